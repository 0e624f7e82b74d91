/*
 * Click handler that checks the camera source button at index 2 and dims and disables every camera
 * source button for 2000 ms.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;

class ResolutionRadioResetListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRadioResetListener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        RadioButton[] buttons = this.owner.cameraSourceButtons;
        for (RadioButton radioButton : buttons) {
            MediaSessionCompat.dimAndDisable(radioButton);
        }
        // After the delay, the buttons are re-enabled only if currentViewId is not -1; otherwise
        // they stay dimmed and disabled.
        this.owner.getHandler().postDelayed(() -> {
            if (this.owner.currentViewId != -1) {
                RadioButton[] buttons1 = this.owner.cameraSourceButtons;
                for (RadioButton radioButton2 : buttons1) {
                    MediaSessionCompat.undimAndEnable(radioButton2);
                }
            }
        }, 2000L);
        // setChecked works on a disabled button, so index 2 is checked even though the group was
        // just disabled.
        this.owner.cameraSourceButtons[2].setChecked(true);
    }
}
