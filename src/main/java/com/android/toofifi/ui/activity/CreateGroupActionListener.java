/*
 * Reports the outcome of a Wi-Fi P2P group creation request by logging it and writing a support
 * status into the activity's tv_p2p text view.
 */
package com.android.toofifi.ui.activity;

import android.net.wifi.p2p.WifiP2pManager;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;

class CreateGroupActionListener implements WifiP2pManager.ActionListener {
    final TestToolActivity activity;

    CreateGroupActionListener(TestToolActivity activity) {
        this.activity = activity;
    }

    /**
     * reason is the WifiP2pManager failure code; it is both logged and appended to the shown text.
     */
    public void onFailure(int reason) {
        LogMessages.logInfoConcat("createGroup onFailure: ", reason, TestToolActivity.TAG);
        this.activity.tv_p2p.setText("Wi-Fi P2P：不支持 + reason：" + reason);
    }

    public void onSuccess() {
        AppLog.log(TestToolActivity.TAG, "createGroup onSuccess");
        this.activity.tv_p2p.setText("Wi-Fi P2P：支持");
    }
}
