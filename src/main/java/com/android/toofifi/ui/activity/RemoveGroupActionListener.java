/*
 * Logs whether a Wi-Fi P2P group removal request succeeded or failed; it does nothing else.
 */
package com.android.toofifi.ui.activity;

import android.net.wifi.p2p.WifiP2pManager;

import com.android.torsavel.common.AppLog;

class RemoveGroupActionListener implements WifiP2pManager.ActionListener {
    RemoveGroupActionListener(TestToolActivity activity) {
    }

    public void onFailure(int reason) {
        AppLog.log(TestToolActivity.TAG, "removeGroup onFailure");
    }

    public void onSuccess() {
        AppLog.log(TestToolActivity.TAG, "removeGroup onSuccess");
    }
}
