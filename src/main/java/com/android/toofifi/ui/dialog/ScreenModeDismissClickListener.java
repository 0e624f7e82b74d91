/*
 * Closes the screen-mode dialog without applying any selection, then hides the activity's
 * navigation bar again, as the confirm path does after applying.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.TorsavelSupport;
import android.view.View;


class ScreenModeDismissClickListener implements View.OnClickListener {

    final ScreenModeSettingsDialogActivity activity;

    ScreenModeDismissClickListener(ScreenModeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(activity);
    }
}
