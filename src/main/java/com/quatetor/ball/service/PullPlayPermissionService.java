/*
 * Android service that grants and revokes a device's play permission through EventDispatcher.
 * postPlayEvent turns an event type into handler message 1 (apply) or 2 (revoke), carrying type,
 * level and device. The handler then calls applyPlayPermission or revokePlayPermission, and both
 * record the IP's auth status in ShareConfig. The EventHolder posted on apply has this service as
 * its listener, so onEvent receives the outcome and reports it to the ball or web-cast API. A
 * flagged onStartCommand initialises EventDispatcher once and publishes this instance as
 * BallController.pullPlayService; onDestroy withdraws it.
 */
package com.quatetor.ball.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.device.adapter.EventDispatcher;
import app.device.adapter.EventHolder;
import app.ball.task.BallController;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;

public class PullPlayPermissionService extends Service implements EventHolder.Listener {

    /**
     * Read once by reflection from ApiManager's static field when the service object is
     * constructed; later changes to that field are not seen here.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil
        .getStaticFieldValue(ApiManager.class, "moduleApi");
    /**
     * Guards EventDispatcher.init so that repeated start commands initialise it only once; it is
     * read and written under this service's lock.
     */
    private boolean initialized = false;
    // what 1: show the permission request, what 2: revoke it
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            int eventType = message.arg1;
            int level = message.arg2;
            PapaDevice papaDevice = (PapaDevice) message.obj;
            // For revoke messages a null device is ignored. After revoking, type 5 shows toast
            // 1006 and type 7 shows toast 1008; types 6 and 9 show none.
            if (what != 1) {
                if (what == 2) {
                    if (papaDevice == null) {
                        return;
                    }
                    String ip = papaDevice.getIp();
                    revokePlayPermission(PullPlayPermissionService.this, ip);
                    if (5 == eventType) {
                        moduleApi.mainServiceApi.onToastCallback(
                            1006, null);
                        return;
                    } else if (6 != eventType) {
                        if (7 == eventType) {
                            moduleApi.mainServiceApi.onToastCallback(
                                1008, null);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            if (papaDevice == null) {
                return;
            }
            // Type 8, for example, lands here, because postPlayEvent sends only types 5, 6, 7 and
            // 9 as message 2.
            applyPlayPermission(PullPlayPermissionService.this,
                eventType, level, papaDevice);
        }
    };

    static void applyPlayPermission(PullPlayPermissionService icService,
        int type, int level, PapaDevice papaDevice) {
        // Locks on the service instance, the same lock that revokePlayPermission and the init
        // block in onStartCommand hold, so these steps never interleave.
        synchronized (icService) {
            String name = papaDevice.getName();
            String ip = papaDevice.getIp();
            int eventIndex = papaDevice.getPlayDeviceType();
            EventHolder eventHolder = new EventHolder();
            eventHolder.setLabel(name);
            eventHolder.setName(ip);
            // Type 4 posts size 0; every other type posts size 1.
            eventHolder.setSize(4 == type ? 0 : 1);
            eventHolder.setIndex(eventIndex);
            eventHolder.setLevel(level);
            eventHolder.setListener(icService);
            EventDispatcher.getInstance().post(eventHolder);
            String ip2 = papaDevice.getIp();
            // For type 8 the sender's stop status becomes 6, unless the device's play type is 14,
            // which onEvent routes to the web-cast API.
            if (8 == type && papaDevice
                .getPlayDeviceType() != 14) {
                icService.moduleApi.ballServiceApi.updateCallSenderPlayStopStatus(ip2,
                    6);
            }
            // Marks the IP as authorised (1); revokePlayPermission and onEvent reset it to 0.
            ShareConfig.setCurDevicePlayAuthStatus(ip2, 1);
        }
    }

    static void revokePlayPermission(PullPlayPermissionService icService, String ip) {
        synchronized (icService) {
            EventDispatcher.getInstance().setDeviceName(ip);
            ShareConfig.setCurDevicePlayAuthStatus(ip, 0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int mFlags;
        // A null intent is treated as flags 0, so only the foreground start below runs.
        mFlags = intent == null ? 0
            : intent.getIntExtra("start_service_flags", 0);
        LogUtil.i("ball_pullplayServ", "onStartCommand(), mFlags="
            + mFlags + ", mFlag=" + (mFlags & 0x1) + ", intent="
            + (intent != null));
        // Runs on every start command, whatever the flags.
        PermissionUtil.startForegroundForAndroid8(this);
        if (mFlags != 0) {
            synchronized (this) {
                LogUtil.i("ball_pullplayServ", "init() enter.");
                if (initialized) {
                    LogUtil.w("ball_pullplayServ",
                        "init() return by: inited=" + true);
                } else {
                    initialized = true;
                    EventDispatcher.getInstance().init(this);
                    LogUtil.i("ball_pullplayServ", "init() exit.");
                }
            }
        }
        // Published only on flagged starts; an unflagged start leaves
        // BallController.pullPlayService unchanged.
        if (mFlags != 0) {
            BallController.pullPlayService = this;
        }
        // The system does not recreate this service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Any configuration change stops the EventDispatcher.
        EventDispatcher.getInstance().stop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("ball_pullplayServ", "onCreate() ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued apply and revoke messages, so none of them run on a destroyed service.
        messageHandler.removeCallbacksAndMessages(null);
        // Cleared only while it still points at this instance, so a registration made by another
        // instance survives.
        if (BallController.pullPlayService == this) {
            BallController.pullPlayService = null;
        }
    }

    public void postPlayEvent(int type, int level, PapaDevice papaDevice) {
        Handler handler = messageHandler;
        Message message = handler.obtainMessage();
        // For example, type 5 becomes message 2 (revoke) with arg1 5, while type 8 becomes message
        // 1 (apply) with arg1 8.
        message.what = (5 == type || 6 == type
            || 7 == type || 9 == type) ? 2 : 1;
        message.arg1 = type;
        message.arg2 = level;
        message.obj = papaDevice;
        handler.sendMessage(message);
    }

    @Override
    public void onEvent(int stopStatus, EventHolder eventHolder) {
        // The holder's name is the device IP that applyPlayPermission set.
        String name = eventHolder.getName();
        ShareConfig.setCurDevicePlayAuthStatus(name, 0);
        // The index holds the device's play type: 14 goes to the web-cast API and all others to
        // the ball service. stopStatus 1 maps to 7, 2 to 4 pass through, and any other value only
        // resets the auth status. For example, index 3 with stopStatus 1 calls
        // updateCallSenderPlayStopStatus(ip, 7).
        if (eventHolder.getIndex() != 14) {
            if (1 == stopStatus) {
                moduleApi.ballServiceApi
                        .updateCallSenderPlayStopStatus(name, 7);
            } else if (2 == stopStatus) {
                moduleApi.ballServiceApi
                        .updateCallSenderPlayStopStatus(name, 2);
            } else if (3 == stopStatus) {
                moduleApi.ballServiceApi
                        .updateCallSenderPlayStopStatus(name, 3);
            } else if (4 == stopStatus) {
                moduleApi.ballServiceApi
                        .updateCallSenderPlayStopStatus(name, 4);
            }
        } else if (1 == stopStatus) {
            moduleApi.webCastServiceApi
                    .notifyWebAuthorizeResult(name, 7);
        } else if (2 == stopStatus) {
            moduleApi.webCastServiceApi
                    .notifyWebAuthorizeResult(name, 2);
        } else if (3 == stopStatus) {
            moduleApi.webCastServiceApi
                    .notifyWebAuthorizeResult(name, 3);
        } else if (4 == stopStatus) {
            moduleApi.webCastServiceApi
                    .notifyWebAuthorizeResult(name, 4);
        }
    }
}
