/*
 * Handles the confirm button of the receive exit dialog: it closes the dialog, then runs the
 * dialog's confirm listener if one was set.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

class ExitAgreeListener implements View.OnClickListener {

    final ReceiveExitDialog dialog;

    ExitAgreeListener(ReceiveExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.cancel();
        if (this.dialog.confirmListener != null) {
            this.dialog.confirmListener.onClick(v);
        }
    }
}
