package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.toofifi.common.AppSupport;

/**
 * Closes the screen-mode dialog without applying a selection, then re-hides the activity's
 * navigation bar.
 */
class ScreenModeDismissClickListener implements View.OnClickListener {

    final ScreenModeSettingsDialogActivity activity;

    ScreenModeDismissClickListener(ScreenModeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        AppSupport.hideActivityNavBar(activity);
    }
}
