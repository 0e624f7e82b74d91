/*
 * Finishes SendScreenCountSettingsDialogActivity when the dialog this listener is attached to is
 * dismissed, after logging the callback at info level.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import com.android.torsavel.common.AppLog;

class SendScreenCountDismissListener implements DialogInterface.OnDismissListener {
    final SendScreenCountSettingsDialogActivity activity;
    SendScreenCountDismissListener(SendScreenCountSettingsDialogActivity activity) {
        this.activity = activity;
     }
    @Override
    public void onDismiss(DialogInterface d) {
        AppLog.logInfo(SendScreenCountSettingsDialogActivity.logTag, "OnDismissListener callback");
        activity.finish();
    }
}
