package com.android.toofifi.engine.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.PlayerClient;
import com.huawei.hisight.service.PlayerSinkService;

/**
 * Runs the Cast+ sink for the app: binds PlayerSinkService, hands its IPlayerSink to PlayerClient
 * (which the video views use) and makes this TV discoverable to phones. The player views start
 * at videoWidth x videoHeight until their surface reports its size.
 */
public class SinkTesterService extends Service {
    private static final String TAG = "SinkTesterService";
    public static int videoWidth = 1920;
    public static int videoHeight = 1080;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IPlayerSink sink = IPlayerSink.Stub.asInterface(binder);
            PlayerClient.getInstance().setPlayerSink(sink);
            try {
                sink.setDiscoverable(true, new DeviceInfo(android.os.Build.MODEL, DeviceInfo.TYPE_TV));
            } catch (RemoteException e) {
                Log.e(TAG, "setDiscoverable failed: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PlayerClient.getInstance().setPlayerSink(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, PlayerSinkService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        PlayerClient.getInstance().setPlayerSink(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
