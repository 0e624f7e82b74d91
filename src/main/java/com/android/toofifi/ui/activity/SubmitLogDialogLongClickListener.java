/*
 * Long-press handler inside a dialog: it cancels that dialog first, then starts the log-submission
 * dialog activity as a new task from the application context.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.SubmitAppLogDialogActivity;

class SubmitLogDialogLongClickListener implements View.OnLongClickListener {
    final Dialog dialog;

    SubmitLogDialogLongClickListener(HorionSettingsActivity settingsActivity, Dialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        this.dialog.cancel();
        Intent intent = new Intent(ClientApplication.getInstance().getApplicationContext(), SubmitAppLogDialogActivity.class);
        // The new-task flag is needed because the start goes through the application context,
        // which has no activity task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ClientApplication.getInstance().getApplicationContext().startActivity(intent);
        return false;
    }
}
