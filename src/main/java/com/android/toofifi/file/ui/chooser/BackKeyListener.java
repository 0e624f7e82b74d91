/*
 * Reads the canGoUp flag that listFolder sets again for each folder it shows. At the root this
 * listener calls dismiss, so unlike the cancel button it neither rolls back this session's
 * selections nor calls the finish listener.
 */
package com.android.toofifi.file.ui.chooser;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import app.text.LogMessages;

/**
 * Handles the back key press: navigate up the directory tree, or dismiss if at root.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final FileChooseDialog dialog;

    BackKeyListener(FileChooseDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Key-down events and all other keys return false, which leaves them to default handling.
        // Only the release of back is acted on and consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        Log.d("FileChooseDialog", LogMessages.newBuilder("onKey: canGoUp=").append(this.dialog.canGoUp).toString());
        if (this.dialog.canGoUp) {
            this.dialog.goUp();
        } else {
            this.dialog.dismiss();
        }

        return true;
    }
}
