/*
 * Counts clicks in the settings activity's pendingCount; clicks one to four only count up, and the
 * fifth resets the count to 0 and clears the activity's enabled flag.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class PressCounterClickListener implements View.OnClickListener {
    final HorionSettingsActivity activity;

    PressCounterClickListener(HorionSettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.pendingCount++;
        if (this.activity.pendingCount >= 5) {
            this.activity.enabled = false;
            this.activity.pendingCount = 0;
        }
    }
}
