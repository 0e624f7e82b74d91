/*
 * Android Service that hosts the web server. Each start command calls
 * PermissionUtil.startForegroundForAndroid8, runs init when the start_service_flags extra is
 * nonzero, and then asks AndServerManager to start the server. onDestroy asks it to stop. init
 * builds the server at most once per service instance and passes a ServerStateListener that
 * records this service.
 */
package com.quatetor.web.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.PermissionUtil;

public class AndServerService extends Service {

    private boolean initialized = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i("web_andServ", "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a redelivered start, counts as flags 0.
        int  mFlags = intent == null ? 0 :intent.getIntExtra("start_service_flags", 0);
        // Only the low bit is kept, and it is used for logging alone; init depends on the whole
        // value being nonzero.
        int mFlag = mFlags & 1;
        LogUtil.i("web_andServ", "onStartCommand(), mFlags=" + mFlags +  ", mFlag=" + mFlag +  ", intent=" + (intent != null));
        PermissionUtil.startForegroundForAndroid8(this);
        // With flags 0, init is skipped and startServer relies on a server built by an earlier
        // init.
        if (mFlags != 0) {
            // Locking on the service makes the check and set of initialized in init atomic for
            // this instance.
            synchronized (this) {
                init();
            }
        }
        AndServerManager.getInstance().startServer();
        // START_NOT_STICKY means the system does not restart the service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    private void init() {
        LogUtil.i("web_andServ",  "init() enter." );
        if (this.initialized) {
            LogUtil.w("web_andServ",   "init() return by: inited=true" );
            return;
        }
        this.initialized = true;

        AndServerManager.getInstance().initServer(this, new ServerStateListener(this));

        LogUtil.i("web_andServ",  "init() exit." );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndServerManager.getInstance().stopServer();
        LogUtil.i("web_andServ", "onDestroy()");
    }
}
