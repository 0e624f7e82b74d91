/*
 * Clicking the view turns itemSwitches[1] on through setOnAndNotify(true), skipping the call while
 * that slot is null.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class ShowSlot1ClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    ShowSlot1ClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.itemSwitches[1] != null) {
            this.activity.itemSwitches[1].setOnAndNotify(true);
        }
    }
}
