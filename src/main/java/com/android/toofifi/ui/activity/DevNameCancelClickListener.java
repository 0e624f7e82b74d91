/*
 * Cancels the dialog it was given when the view is clicked; the activity argument is accepted but
 * never stored.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.view.View;

class DevNameCancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    DevNameCancelClickListener(HorionSettingsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.cancel();
    }
}
