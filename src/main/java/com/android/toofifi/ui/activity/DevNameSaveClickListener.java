/*
 * Handles the save button of a device-name dialog. A non-blank entry becomes the new name in the
 * shared config, in Settings.Global under dev_name and in the activity's label; the dialog is
 * cancelled in every case.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;

class DevNameSaveClickListener implements View.OnClickListener {
    final Dialog dialog;
    final HorionSettingsActivity activity;
    final EditText nameInput;

    DevNameSaveClickListener(HorionSettingsActivity activity, EditText nameInput, Dialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        String name = String.valueOf(this.nameInput.getText());
        // Whitespace-only input is ignored, but the untrimmed text is what gets saved, so " Room 1
        // " keeps its spaces.
        if (!name.trim().isEmpty()) {
            TorsavelSupport.defaultConfig.devName = name;
            Settings.Global.putString(ClientApplication.getInstance().getContentResolver(), "dev_name", name);
            TorsavelSupport.setDeviceName(TorsavelSupport.defaultConfig.devName);
            // Message 1078 is broadcast with no payload only after the config and global setting
            // hold the new name.
            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
            this.activity.deviceName = name;
            this.activity.deviceNameText.setText(this.activity.deviceName);
        }

        this.dialog.cancel();
    }
}
