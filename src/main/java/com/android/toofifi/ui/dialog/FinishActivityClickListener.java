/*
 * Click listener that finishes the SelectUvccameraDialogActivity it was constructed with when the
 * attached view is tapped.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    FinishActivityClickListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
