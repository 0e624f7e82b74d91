/*
 * Cancel listener that closes the exit-play dialog and finishes its activity through
 * ExitPlayDialogActivity.dismissAndFinish when the dialog is cancelled.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class ExitPlayCancelListener implements DialogInterface.OnCancelListener {
    final ExitPlayDialogActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        ExitPlayDialogActivity.dismissAndFinish(activity);
    }

    ExitPlayCancelListener(ExitPlayDialogActivity activity) {
        this.activity = activity;
    }
}
