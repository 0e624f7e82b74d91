package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener2 implements View.OnClickListener {
    final Dialog dialog;

    CancelDialogClickListener2(HorionSettingsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.cancel();
    }
}
