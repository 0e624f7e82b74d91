/*
 * Keeps an application context and a main-looper Handler in static fields, used to post work to
 * the main thread and to read the Wi-Fi address; init must run first, or run and getWifiIP read
 * null fields.
 */
package com.quatetor.extra.multiscreen.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static Context context;
    private static Handler mainHandler;

    public static String getWifiIP() {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()) {
            //已经开启了wifi功能
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
                    + "." + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
            return ip;
        } else {
            return null;
        }
    }

    public static void init(Context ctx) {
        context = ctx;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void run(Runnable r) {
        mainHandler.post(r);
    }
}
