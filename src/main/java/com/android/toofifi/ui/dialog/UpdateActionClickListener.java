/*
 * On click, delegates to the static showExpiredDialog with the activity this listener was created
 * for.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class UpdateActionClickListener implements View.OnClickListener {
    final UpdateDialogActivity activity;

    UpdateActionClickListener(UpdateDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        UpdateDialogActivity.showExpiredDialog(this.activity);
    }
}
