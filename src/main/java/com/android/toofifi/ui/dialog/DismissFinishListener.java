/*
 * Finishes the owning ScreenShowModeSettingsDialogActivity as soon as its dialog is dismissed, so
 * the activity never outlives the dialog it hosts.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final ScreenShowModeSettingsDialogActivity activity;

    DismissFinishListener(ScreenShowModeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
