/*
 * Clicking the view turns itemSwitches[5] on through setOnAndNotify(true), skipping the call while
 * that slot is null.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class ShowSlot5ClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    ShowSlot5ClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.itemSwitches[5] != null) {
            this.activity.itemSwitches[5].setOnAndNotify(true);
        }

    }
}
