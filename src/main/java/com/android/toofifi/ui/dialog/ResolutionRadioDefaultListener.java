/*
 * Click handler that checks the first resolution button and dims and disables the whole resolution
 * group for 2000 ms.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;

class ResolutionRadioDefaultListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRadioDefaultListener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        RadioButton[] buttons = this.owner.resolutionButtons;
        for (RadioButton radioButton : buttons) {
            MediaSessionCompat.dimAndDisable(radioButton);
        }
        // After the delay, the buttons are re-enabled only if currentViewId is not -1; otherwise
        // they stay dimmed and disabled.
        this.owner.getHandler().postDelayed(() -> {
            if (this.owner.currentViewId != -1) {
                RadioButton[] buttons1 = this.owner.resolutionButtons;
                for (RadioButton radioButton2 : buttons1) {
                    MediaSessionCompat.undimAndEnable(radioButton2);
                }
            }
        }, 2000L);
        // setChecked works on a disabled button, so the choice still takes effect even though the
        // group was just disabled.
        this.owner.resolutionButtons[0].setChecked(true);
    }
}
