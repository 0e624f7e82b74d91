/*
 * Finishes PINTypeSettingsDialogActivity when the dialog this listener is registered on is
 * dismissed, after logging the callback at error level.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;

class PinTypeSettingsDismissListener implements DialogInterface.OnDismissListener {
    final PINTypeSettingsDialogActivity activity;
    PinTypeSettingsDismissListener(PINTypeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        Log.e(PINTypeSettingsDialogActivity.TAG, "OnDismissListener callback");
        activity.finish();
    }
}
