/*
 * Handles the refuse button of the receive exit dialog by closing it, with no further callback.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

class ExitDismissListener implements View.OnClickListener {

    final ReceiveExitDialog dialog;

    ExitDismissListener(ReceiveExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.cancel();
    }
}
