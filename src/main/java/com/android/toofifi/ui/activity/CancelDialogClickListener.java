/*
 * Click listener that cancels the dialog handed to its constructor; the activity argument is
 * accepted but never stored.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final Dialog dialog;

    CancelDialogClickListener(HorionSettingsActivity settingsActivity, Dialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
