/*
 * While the service runs, listens for user-switching and user-switched broadcasts and answers
 * either one by running pm clear on this app's own package through ShellExecutor, which wipes the
 * package's stored data.
 */
package com.android.toofifi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.ShellExecutor;

public class PortReleaseService extends Service {
    private BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.trace("PortReleaseService", "User switch detected, enter ");
            String action = intent.getAction();
            // Both actions trigger the same command; the package name comes from the running
            // context, so the command targets this app.
            if ("android.intent.action.USER_SWITCHING".equals(action)
                    || "android.intent.action.USER_SWITCHED".equals(action)) {
                String str = LogMessages.newBuilderFrom("pm clear ").append(getPackageName()).toString();
                AppLog.info("PortReleaseService", "str="+str);
                ShellExecutor.execute(str);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_SWITCHING");
        filter.addAction("android.intent.action.USER_SWITCHED");
        // Registered in onCreate and unregistered in onDestroy, so it is active only while the
        // service exists; above VANILLA_ICE_CREAM RECEIVER_EXPORTED is passed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            registerReceiver(userSwitchReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(userSwitchReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userSwitchReceiver);
    }
}
