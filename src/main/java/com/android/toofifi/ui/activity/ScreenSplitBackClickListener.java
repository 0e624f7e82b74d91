/*
 * Clicking the view runs the activity's back handling, just as the system back key would.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

class ScreenSplitBackClickListener implements View.OnClickListener {
    final ScreenSplitSettingActivity activity;

    ScreenSplitBackClickListener(ScreenSplitSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
