/*
 * Clicking the view turns itemSwitches[0] on through setOnAndNotify(true), skipping the call while
 * that slot is null.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class ShowSlot0ClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    ShowSlot0ClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.itemSwitches[0] != null) {
            this.activity.itemSwitches[0].setOnAndNotify(true);
        }
    }
}
