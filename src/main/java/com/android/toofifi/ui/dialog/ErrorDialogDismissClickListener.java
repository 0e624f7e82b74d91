/*
 * Click listener that dismisses the ErrorDialog it was built with, whichever view was clicked.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ErrorDialogDismissClickListener implements View.OnClickListener {
    final ErrorDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    ErrorDialogDismissClickListener(ErrorDialog errorDialog) {
        dialog = errorDialog;
    }
}
