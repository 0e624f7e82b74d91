/*
 * Blocks the Back key for the activity's update dialog: while that dialog exists and is showing,
 * Back is logged and consumed by returning true, so Back does not close it.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final UpdateDialogActivity activity;

    UpdateKeyListener(UpdateDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Keys other than Back, or no dialog showing, fall through with false.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.activity.dialog == null || !this.activity.dialog.isShowing()) {
            return false;
        }
        Log.e(UpdateDialogActivity.logTag, "Dialog onKey listener key back pressed.");
        return true;
    }
}
