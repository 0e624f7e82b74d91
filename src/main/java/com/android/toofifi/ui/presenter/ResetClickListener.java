/*
 * Handles the reset button of FuncSettingFragment. After confirmation in the dialog, the presenter
 * SDK config is reset, adaptive mode is stored as on, the views are rebuilt, the device vibrates
 * and a toast reports completion. A running clock timer is stopped too.
 */
package com.android.toofifi.ui.presenter;

import android.os.SystemClock;
import android.view.View;

import com.android.toofifi.R;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.quatetor.presentersdk.PresenterHelper;

class ResetClickListener implements View.OnClickListener {
    final FuncSettingFragment owner;

    ResetClickListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onClick(View v) {
        // uptimeMillis is monotonic, so wall-clock changes do not affect the gap; with a last
        // click at 10000 and this one at 11200, the 1200 ms gap is under 1500 and the click is
        // dropped.
        if (SystemClock.uptimeMillis() - owner.lastClickTime < 1500) {
            return;
        }

        // Stored before the dialog opens, so a cancelled dialog still starts a fresh 1500 ms
        // window.
        owner.lastClickTime = SystemClock.uptimeMillis();
        owner.showResetDialog(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                PresenterHelper.getInstance().resetConfig();
                DeviceUtils.savePreference("sensorAuto", true);
                owner.initViews();
                PresenterHelper.getInstance().vibrate(20);
                owner.showToast3(owner.activity.getString(R.string.str_reset_finished));

                // The timer is stopped only when the service exists and a clock is running;
                // endTime is then set to now, marking the countdown as ended at reset.
                if (ClientApplication.getInstance().remoteService != null) {
                    if (RemoteService.hasClock) {
                        ClientApplication.getInstance().remoteService.stopClockTimer();
                        TimerState.endTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        }, R.string.reset_hint_msg);
    }
}
