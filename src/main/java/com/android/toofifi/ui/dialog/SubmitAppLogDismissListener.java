/*
 * Dismiss listener that logs under SubmitAppLogDialogActivity.logTag and finishes that activity,
 * so dismissing the submit dialog also ends the activity.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;

class SubmitAppLogDismissListener implements DialogInterface.OnDismissListener {
    final SubmitAppLogDialogActivity activity;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e(SubmitAppLogDialogActivity.logTag, "OnDismissListener callback");
        activity.finish();
    }

    SubmitAppLogDismissListener(SubmitAppLogDialogActivity activity) {
        this.activity = activity;
    }
}
