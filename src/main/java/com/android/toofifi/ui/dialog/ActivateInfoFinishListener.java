/*
 * Click listener that finishes the ActivateInfoDialogActivity it was built with whenever the
 * attached view is tapped.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ActivateInfoFinishListener implements View.OnClickListener {
    final ActivateInfoDialogActivity activity;

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    ActivateInfoFinishListener(ActivateInfoDialogActivity activity) {
        this.activity = activity;
    }
}
