package com.android.toofifi.engine.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.toofifi.engine.ui.CastEnginePlayActivity;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.PlayerClient;
import com.huawei.hisight.hisight.HiSightCore;
import com.huawei.hisight.service.PlayerSinkService;

/**
 * Runs the Cast+ sink for the app: binds PlayerSinkService, hands its IPlayerSink to PlayerClient
 * (which the video views use), listens to the sink's events and makes this TV discoverable to
 * phones. A phone that connects to project is shown on CastEnginePlayActivity. The player views
 * start at videoWidth x videoHeight until their surface reports its size.
 */
public class SinkTesterService extends Service {
    private static final String TAG = "SinkTesterService";
    public static int videoWidth = 1920;
    public static int videoHeight = 1080;

    private final IEventListener eventListener = new IEventListener.Stub() {
        @Override
        public void onEvent(Event event) {
            Log.d(TAG, "onEvent() " + event);
            if (event.getEventId() == HiSightCore.EVENT_CONNECTED) {
                startActivity(new Intent(SinkTesterService.this, CastEnginePlayActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IPlayerSink sink = IPlayerSink.Stub.asInterface(binder);
            PlayerClient.getInstance().setPlayerSink(sink);
            try {
                sink.registerCallback(eventListener);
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
