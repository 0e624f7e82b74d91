/*
 * Click handler for the send-screen-count settings that closes the activity's dialog and then
 * hides its navigation bar. Unlike SendScreenCountClickListener, it writes no preference and
 * leaves sendscreenCount unchanged.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.torsavel.common.TorsavelSupport;

/** Share dismiss click listener */
class ShareDismissClickListener implements View.OnClickListener {

    /** The Activity */
    final SendScreenCountSettingsDialogActivity activity;

    /**
     * Constructor
     */
    ShareDismissClickListener(SendScreenCountSettingsDialogActivity sendScreenCountSettingsDialogActivity) {

        /** The Activity */
        activity = sendScreenCountSettingsDialogActivity;
    }

    @Override
    public void onClick(View arg0) {

        activity.dialog.dismiss();

        TorsavelSupport.hideActivityNavBar(activity);
    }
}
