/*
 * Handles a click on a resolution control by disabling every button in the activity's
 * resolutionButtons, scheduling their re-enable on the activity handler and checking the second
 * button.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;

class ResolutionClickListener implements View.OnClickListener {

    final SelectUvccameraDialogActivity activity;

    ResolutionClickListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }


    /**
     * Runs dimAndDisable on every button now and undimAndEnable after 2000 ms, skipped if
     * currentViewId is -1 by then.
     */
    public void onClick(View v) {
        for (RadioButton radioButton : activity.resolutionButtons) {
            MediaSessionCompat.dimAndDisable(radioButton);
        }

        activity.getHandler().postDelayed(
                () -> {
                    if (activity.currentViewId != -1) {
                        for (RadioButton radioButton : activity.resolutionButtons) {
                            MediaSessionCompat.undimAndEnable(radioButton);
                        }
                    }
                },
                2000L);

        // Button 1 is checked right away on every click, whichever view was tapped, so
        // resolutionButtons needs at least two entries.
        activity.resolutionButtons[1].setChecked(true);
    }
}
