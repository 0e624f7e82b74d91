/*
 * Toggles the webcast on click: status 0 creates a room and saves the enable flag as 1, while any
 * other status leaves the room and saves 0, both in the preference and in TorsavelSupport.
 */
package com.android.toofifi.ui.activity;

import android.os.SystemClock;
import android.view.View;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class WebcastToggleClickListener implements View.OnClickListener {
    final HorionSettingsActivity activity;

    WebcastToggleClickListener(HorionSettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks within 1500 ms of the last accepted one are dropped; for example, a second tap
        // after 800 ms does nothing and does not move the timestamp.
        if (SystemClock.uptimeMillis() - this.activity.timestamp < 1500) {
            return;
        }
        this.activity.timestamp = SystemClock.uptimeMillis();
        if (this.activity.webCastStatus == 0) {
            // The room argument is 0 while the activity's enabled flag is true and 1 otherwise;
            // the flag is set true right after, and PressCounterClickListener clears it again
            // after five clicks.
            FtSdkProxy.getInstance().createRoom(this.activity.enabled ? 0 : 1);
            DeviceUtils.savePreference("webcast_enable", 1);
            TorsavelSupport.webcastEnable = 1;
            this.activity.enabled = true;
            return;
        }
        FtSdkProxy.getInstance().exitRoom();
        DeviceUtils.savePreference("webcast_enable", 0);
        TorsavelSupport.webcastEnable = 0;
    }
}
