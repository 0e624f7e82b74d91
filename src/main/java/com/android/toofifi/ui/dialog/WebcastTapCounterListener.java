/*
 * Counts clicks in the owner's pendingState. The fifth click since the last reset sets enabled to
 * false and returns the count to 0.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class WebcastTapCounterListener implements View.OnClickListener {
    final WebcastSettingsDialogActivity owner;

    WebcastTapCounterListener(WebcastSettingsDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        this.owner.pendingState++;
        if (this.owner.pendingState >= 5) {
            this.owner.enabled = false;
            this.owner.pendingState = 0;
        }
    }
}
