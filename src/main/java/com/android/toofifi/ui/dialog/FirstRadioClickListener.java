package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;

/**
 * Checks camera source 0 immediately.
 */
class FirstRadioClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    FirstRadioClickListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onClick(View view) {
        // Calls dimAndDisable on every source button.
        for (RadioButton b : this.activity.cameraSourceButtons) {
            MediaSessionCompat.dimAndDisable(b);
        }
        // 2000 ms later, undimAndEnable is called on them, but only if currentViewId is not -1 by
        // then.
        this.activity.getHandler().postDelayed(() -> {
            if (this.activity.currentViewId != -1) {
                for (RadioButton b : this.activity.cameraSourceButtons) {
                    MediaSessionCompat.undimAndEnable(b);
                }
            }
        }, 2000);
        this.activity.cameraSourceButtons[0].setChecked(true);
    }
}
