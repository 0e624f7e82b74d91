package com.android.toofifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.common.TorsavelSupport;

/**
 * Watches network changes while the pincode service runs: each change refreshes the pin code
 * windows and, a second later, hands the device name to the SDK again.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangedReceiver";
    private static NetworkChangedReceiver instance;

    private final DeviceNameHandler handler = new DeviceNameHandler(this, Looper.getMainLooper());

    public static String getTag() {
        return TAG;
    }

    public static synchronized void register(Context context) {
        if (instance != null) {
            return;
        }
        instance = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(instance, filter);
    }

    public static synchronized void unregister(Context context) {
        if (instance == null) {
            return;
        }
        context.unregisterReceiver(instance);
        instance.handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "onReceive() action=" + intent.getAction());
        if (ClientApplication.pincodeService != null) {
            ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinCodeMode, false);
        }
        handler.removeMessages(1316);
        handler.sendEmptyMessageDelayed(1316, 1000);
    }
}
