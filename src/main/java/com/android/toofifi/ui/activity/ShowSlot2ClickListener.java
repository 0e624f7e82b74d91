/*
 * Clicking the view turns itemSwitches[2] on through setOnAndNotify(true), skipping the call while
 * that slot is null.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class ShowSlot2ClickListener implements View.OnClickListener {
    ShowSlot2ClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    final Settings3200Activity activity;

    public void onClick(View view) {
        if (this.activity.itemSwitches[2] != null) {
            this.activity.itemSwitches[2].setOnAndNotify(true);
        }

    }
}
