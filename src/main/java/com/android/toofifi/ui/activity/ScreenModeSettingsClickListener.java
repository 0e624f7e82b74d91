/*
 * Click handler that opens ScreenModeSettingsDialogActivity from the Settings3200Activity it
 * holds.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.view.View;

import com.android.toofifi.ui.dialog.ScreenModeSettingsDialogActivity;

class ScreenModeSettingsClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    ScreenModeSettingsClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, ScreenModeSettingsDialogActivity.class);
        // setFlags leaves FLAG_ACTIVITY_NEW_TASK as the intent's only flag, so the dialog activity
        // may start in a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
