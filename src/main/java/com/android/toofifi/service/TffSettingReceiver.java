/*
 * Handles the com.quatetor.openTffSetting broadcast. Its "action" extra chooses a device setting,
 * and each of the three recognised values opens SelectUvccameraDialogActivity3 with an "action"
 * extra. Any other broadcast action or extra value does nothing.
 */
package com.android.toofifi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.dialog.SelectUvccameraDialogActivity3;

class TffSettingReceiver extends BroadcastReceiver {
    /**
     * The service argument is not stored; the receiver keeps no state.
     */
    TffSettingReceiver(ExtraService ExtraService) {
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent intentDialog;
        // Calling equals on the constant keeps this from throwing when the intent has no action.
        if ("com.quatetor.openTffSetting".equals(action)) {
            String shortName = intent.getStringExtra("action");
            // A missing "action" extra is null, which matches no branch, so nothing is started.
            if ("byomCamera".equals(shortName)) {
                AppLog.debug("AppServ_Extra", "cameraReceiver open camera");
                intentDialog = new Intent(context, SelectUvccameraDialogActivity3.class);
                // A receiver's context is not an Activity, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentDialog.putExtra("action", "camera");
                context.startActivity(intentDialog);
            } else if ("byomMic".equals(shortName)) {
                AppLog.debug("AppServ_Extra", "cameraReceiver open byomMic");
                intentDialog = new Intent(context, SelectUvccameraDialogActivity3.class);
                intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentDialog.putExtra("action", "mic");
                context.startActivity(intentDialog);
            } else if ("byomSpeaker".equals(shortName)) {
                AppLog.debug("AppServ_Extra", "cameraReceiver open byomSpeaker");
                intentDialog = new Intent(context, SelectUvccameraDialogActivity3.class);
                intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentDialog.putExtra("action", "mic");
                context.startActivity(intentDialog);
            }
        }

    }
}
