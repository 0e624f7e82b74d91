/*
 * Consumes the Back key (code 4) while the activity's dialog exists and is showing, returning true
 * so the dialog stays open; other keys, or no showing dialog, return false for default handling.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class LicenseTipKeyListener implements DialogInterface.OnKeyListener {
    final LicenseActivateTipDialogActivity activity;

    LicenseTipKeyListener(LicenseActivateTipDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode != 4 || this.activity.dialog == null || !this.activity.dialog.isShowing()) {
            return false;
        }
        Log.e(LicenseActivateTipDialogActivity.TAG, "Dialog onKey listener key back pressed.");
        return true;
    }
}
