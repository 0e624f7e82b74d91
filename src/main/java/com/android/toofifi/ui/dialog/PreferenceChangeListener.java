/*
 * Listens for shared preference changes and reloads a device list on the owner when a preferred
 * mic or speaker key changes. The camera key is only logged, and every other key is ignored.
 */
package com.android.toofifi.ui.dialog;

import android.content.SharedPreferences;

import com.android.torsavel.common.AppLog;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SelectUvccameraDialogActivity3 owner;

    PreferenceChangeListener(SelectUvccameraDialogActivity3 activity) {
        this.owner = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared as literal strings, so a key saved under any other name triggers no
        // reload.
        if ("preferred_mic_device".equals(key)) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "Mic sp on change");
            this.owner.speakerViewModel.loadDevices();
        } else if ("preferred_speaker_device".equals(key)) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "speaker sp on change");
            this.owner.micViewModel.loadDevices();
        } else if ("preferred_camera_device".equals(key)) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "camera sp on change");
        }
    }
}
