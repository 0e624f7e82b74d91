/*
 * Finishes the owning webcast settings activity whenever its dialog is dismissed, so closing the
 * dialog by any route also closes the activity.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class WebcastDismissListener implements DialogInterface.OnDismissListener {
    final WebcastSettingsDialogActivity owner;

    WebcastDismissListener(WebcastSettingsDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.finish();
    }
}
