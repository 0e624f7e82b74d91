/*
 * Handles toggles of the adaptive-speed checkbox in FuncSettingFragment. Unchecking asks for
 * confirmation through showResetDialog. Checking restores the default move speed on both the speed
 * setting and its seek bar, and stores "sensorAuto" as true.
 */
package com.android.toofifi.ui.presenter;

import com.android.toofifi.R;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.view.widget.CheckBoxCtrl;

class AdaptiveCheckListener implements CheckBoxCtrl.CheckedChangeListener {
    final FuncSettingFragment owner;

    AdaptiveCheckListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public boolean onToggle(CheckBoxCtrl checkBoxCtrl, boolean isChecked) {
        if (!isChecked) {
            owner.showResetDialog(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    owner.adaptiveCheckBox.setChecked(false);
                    DeviceUtils.savePreferenceSync("sensorAuto", false);
                }

                @Override
                public void onCancel() {

                }
            }, R.string.str_adaptive_tip);
            // False is returned before the user answers the dialog; the box is cleared and
            // "sensorAuto" stored as false only inside onConfirm.
            return false;
        } else {
            FuncSettingFragment.applyMoveSpeed(owner, FuncSettingFragment.defaultMoveSpeed);
            owner.sensorFactorSeek.setProgress(FuncSettingFragment.defaultMoveSpeed);
            DeviceUtils.savePreferenceSync("sensorAuto", true);
            return true;
        }
    }
}
