/*
 * Closes the update dialog: pending tickRunnable posts are removed from tickHandler first, then
 * the dialog is dismissed and the activity's navigation bar hidden.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.torsavel.common.TorsavelSupport;

class UpdateDismissClickListener implements View.OnClickListener {
    final UpdateDialogActivity activity;

    UpdateDismissClickListener(UpdateDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        // Removing before dismissing keeps a queued tick from running after the dialog is gone.
        this.activity.tickHandler.removeCallbacks(this.activity.tickRunnable);
        this.activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(this.activity);
    }
}
