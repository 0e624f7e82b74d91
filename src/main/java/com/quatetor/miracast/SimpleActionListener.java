/*
 * Logs the outcome of a Wi-Fi P2P request, tagged with the action name given at construction, and
 * turns failure reasons into readable text.
 */
package com.quatetor.miracast;

import android.net.wifi.p2p.WifiP2pManager;

import com.quatetor.common.log.LogUtil;

class SimpleActionListener implements WifiP2pManager.ActionListener {

    private static final String TAG = SimpleActionListener.class.getSimpleName();
    private String action;

    public SimpleActionListener(String action) {

        this.action = action;
    }

    /**
     * Names P2P_UNSUPPORTED, BUSY and NO_SERVICE_REQUESTS; any other code, including
     * WifiP2pManager.ERROR (0), comes out as "p2p error (0)".
     */
    public static String toErrorString(int erroCode) {
        if (erroCode == WifiP2pManager.P2P_UNSUPPORTED) {
            return "P2P_UNSUPPORTED";
        } else if (erroCode == WifiP2pManager.BUSY) {
            return "BUSY";
        } else if (erroCode == WifiP2pManager.NO_SERVICE_REQUESTS) {
            return "NO_SERVICE_REQUESTS";
        } else {
            return "p2p error (" + erroCode + ")";
        }
    }

    @Override
    public void onFailure(int reason) {
        LogUtil.e(TAG, action + " failed with error: " + toErrorString(reason));
    }

    @Override
    public void onSuccess() {
        LogUtil.i(TAG, action + " completed successfully");
    }
}
