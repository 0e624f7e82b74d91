/*
 * Handles a tap on the second camera source. Every source button is dimmed and disabled, and a
 * re-enable is posted to the activity's handler for two seconds later. Source button 1 is checked
 * at once.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;

class SecondSourceRadioClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    SecondSourceRadioClickListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onClick(View view) {
        // Calls dimAndDisable on every source button.
        for (RadioButton b : this.activity.cameraSourceButtons) {
            MediaSessionCompat.dimAndDisable(b);
        }
        // After 2000 ms, calls undimAndEnable on every button only if currentViewId is not -1 then.
        this.activity.getHandler().postDelayed(() -> {
            // If currentViewId is -1 when this task runs, the task leaves the buttons dimmed and
            // disabled.
            if (this.activity.currentViewId != -1) {
                for (RadioButton b : this.activity.cameraSourceButtons) {
                    MediaSessionCompat.undimAndEnable(b);
                }
            }
        }, 2000);
        // Checking happens right after the dim, so the newly selected button is also disabled for
        // those two seconds.
        this.activity.cameraSourceButtons[1].setChecked(true);
    }
}
