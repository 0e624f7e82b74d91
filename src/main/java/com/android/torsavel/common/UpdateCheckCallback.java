/*
 * Receives the outcome of a scheduled version check; only onError with code 0 acts, by opening the
 * update dialog.
 */
package com.android.torsavel.common;

import android.content.Intent;

import app.download.CodeCallback;
import app.text.LogMessages;

import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.UpdateDialogActivity;

class UpdateCheckCallback implements CodeCallback {
    UpdateCheckCallback(UpdateCheckManager manager) {
    }

    @Override
    public void onResult(int code) {
    }

    @Override
    public void onError(int code) {
        LogMessages.emitClassLog("checkUpdate() code=", code, "ProcCheckUpdateMgr");
        if (0 == code)
        {
            Intent intent = new Intent(ClientApplication.getInstance(), UpdateDialogActivity.class);
            // The activity is started from the application context rather than from an activity,
            // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ClientApplication.getInstance().startActivity(intent);
        }
    }
}
