/*
 * Finishes the host activity whenever its dialog is dismissed, so the activity does not stay open
 * behind a closed dialog.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class LicenseTipDismissListener implements DialogInterface.OnDismissListener {
    final LicenseActivateTipDialogActivity activity;

    LicenseTipDismissListener(LicenseActivateTipDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
