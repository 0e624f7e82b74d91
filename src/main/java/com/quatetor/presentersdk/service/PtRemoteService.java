/*
 * Started service that links the USB presenter to the overlays. onCreate registers the USB
 * receiver and sets up KeyDispatcher with the configured screen size; each start command then
 * looks for the device and opens it.
 */
package com.quatetor.presentersdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.config.UsbDeviceManager;

public class PtRemoteService extends Service {



    private static final String TAG = PtRemoteService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        UsbDeviceManager.getInstance().registerReceiver(this);
        KeyDispatcher.getInstance().init(this, PresenterSettings.getInstance().getScreenMapper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UsbDeviceManager.getInstance().findAndOpenDevice();
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }


}
