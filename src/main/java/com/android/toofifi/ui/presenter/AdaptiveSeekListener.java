/*
 * Reacts to user moves of the move-speed seek bar. With adaptive mode off, the new progress is
 * applied directly. With it on, a confirmation dialog decides: confirming turns adaptive off and
 * applies the chosen value, and cancelling puts both speed and bar back to the default.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

import com.android.toofifi.R;
import com.android.toofifi.utils.DeviceUtils;

class AdaptiveSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment owner;

    AdaptiveSeekListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as the one in onCancel, arrive with fromUser false
        // and are skipped, so resetting the bar does not open the dialog again.
        if (fromUser) {
            if (owner.adaptiveCheckBox.isChecked()) {
                owner.showResetDialog(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        owner.adaptiveCheckBox.setChecked(false);
                        DeviceUtils.savePreference("sensorAuto", false);
                        // Reads the bar's progress at the moment of confirmation rather than the
                        // progress value passed when the dialog was opened.
                        FuncSettingFragment.applyMoveSpeed(owner, seekBar.getProgress());
                    }

                    @Override
                    public void onCancel() {
                        FuncSettingFragment.applyMoveSpeed(owner, FuncSettingFragment.defaultMoveSpeed);
                        owner.sensorFactorSeek.setProgress(FuncSettingFragment.defaultMoveSpeed);
                    }
                }, R.string.str_adaptive_tip);
            } else {
                FuncSettingFragment.applyMoveSpeed(owner, seekBar.getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
