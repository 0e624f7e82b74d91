package com.android.toofifi.ui.dialog;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    final ErrorDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    DismissClickListener3(ErrorDialog errorDialog) {
        dialog = errorDialog;
    }
}
