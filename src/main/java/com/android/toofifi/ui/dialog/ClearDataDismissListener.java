/*
 * Closes ClearDataExitAppDialogActivity when its dialog is dismissed, by delegating to the
 * activity's static dismissAndFinish helper.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class ClearDataDismissListener implements DialogInterface.OnDismissListener {
    final ClearDataExitAppDialogActivity activity;

    ClearDataDismissListener(ClearDataExitAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ClearDataExitAppDialogActivity.dismissAndFinish(activity);
    }
}
