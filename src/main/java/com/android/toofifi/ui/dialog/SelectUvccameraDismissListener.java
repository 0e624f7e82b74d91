/*
 * Dismiss listener that finishes SelectUvccameraDialogActivity whenever its dialog is dismissed,
 * so the activity does not outlive the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class SelectUvccameraDismissListener implements DialogInterface.OnDismissListener {
    final SelectUvccameraDialogActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

    SelectUvccameraDismissListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
