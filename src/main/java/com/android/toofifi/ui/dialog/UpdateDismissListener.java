/*
 * Finishes the owning update activity whenever its dialog is dismissed, logging the callback
 * first, so the activity closes together with the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import com.android.torsavel.common.AppLog;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final UpdateDialogActivity owner;

    UpdateDismissListener(UpdateDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.logInfo(UpdateDialogActivity.logTag, "OnDismissListener callback");
        this.owner.finish();
    }
}
