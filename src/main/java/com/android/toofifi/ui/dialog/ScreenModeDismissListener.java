/*
 * Dismiss listener that logs at error level under the screen-mode activity's tag and finishes
 * ScreenModeSettingsDialogActivity, so closing the dialog in any way also closes the activity.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;

class ScreenModeDismissListener implements DialogInterface.OnDismissListener {
    final ScreenModeSettingsDialogActivity activity;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.e(ScreenModeSettingsDialogActivity.TAG, "OnDismissListener callback");
        activity.finish();
    }

    ScreenModeDismissListener(ScreenModeSettingsDialogActivity activity) {
        this.activity = activity;
    }
}
