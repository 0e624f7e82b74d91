/*
 * Drives CastPlus device discovery through NearbyManager with a small state machine: IDLE,
 * INITIALIZED after init, READY once the bind-success event arrives, and ADVERTISING while a
 * listen is active. Events arrive on a binder thread and are reposted to a private HandlerThread,
 * whose handler moves the state and replays a pending startAdvertise. Found and lost devices go
 * straight into DeviceCache. Callers run init, set deviceInfo, then startAdvertise.
 */
package com.huawei.hisight.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.text.LogMessages;

import com.huawei.connection.nearby.DeviceInfo;
import com.huawei.connection.nearby.Event;
import com.huawei.connection.nearby.IEventListener;
import com.huawei.connection.nearby.INearbyListener;
import com.huawei.connection.nearby.NearbyManager;
import com.huawei.connection.nearby.ScanOption;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.hisight.hisight.connection.DeviceCache;
import com.huawei.hisight.log.HiSightLog;

import java.util.List;

public class CastPlusDiscovery {
    private static final String TAG = "HiSight-Discovery";

    private static final String MODULE_NAME = "CastPlusDiscoveryModule";
    private static final int START_STATE_IDLE = 0;
    private static final int START_STATE_INITIALIZED = 1;
    private static final int START_STATE_READY = 2;
    private static final int START_STATE_ADVERTISING = 3;
    /**
     * Event ids from NearbyManager become Message.what unchanged, so these constants must equal
     * the ids it sends; 3200 is handled as the binder dying.
     */
    private static final int REQUEST_CODE_REGEDIT_BIND_TIME_OUT = 3200;
    private static final int MSG_BIND_SUCCESS = 4001;
    private static final int MSG_BIND_FAILED = 4002;

    private Context context;
    private DiscoveryHandler handler;
    private HandlerThread handlerThread = null;
    private NearbyManager nearbyManager;
    private com.huawei.castpluskit.DeviceInfo deviceInfo;
    /**
     * Set by startAdvertise and read on the handler thread at bind success, so an advertise
     * requested while INITIALIZED is started once the state is READY.
     */
    private volatile boolean advertising = false;
    private int state = START_STATE_IDLE;
    private IEventListener eventListener = new IEventListener.Stub() {
        @Override
        public boolean onEvent(Event event) {
            if (event == null) {
                return false;
            }
            HiSightLog.debug(TAG, "eventId: " + event.getEventId());
            Message msg = handler.obtainMessage();
            msg.what = event.getEventId();
            msg.obj = event;
            // Moves processing off the binder thread onto handlerThread, where state changes and
            // startAdvertise replays run one at a time.
            msg.sendToTarget();
            return true;
        }
    };
    private INearbyListener scanListener = new INearbyListener.Stub() {
        @Override
        public void onStarted(String module) {

        }

        @Override
        public void onDeviceLost(String deviceId) {
            DeviceCache.getInstance().removeDevice(deviceId);
        }

        @Override
        public void onDeviceFound(String deviceId, int deviceType, byte[] data, int rssi, String macAddress) {
            DeviceCache.getInstance().addDevice(deviceId, data);
        }

        @Override
        public String getExtraInfo(String deviceId) {
            return "";
        }

        @Override
        public void onDeviceListUpdated(List<DeviceInfo> list) {
        }
    };

    public void init() {
        nearbyManager = NearbyManager.getInstance();
        nearbyManager.init(context);
        state = START_STATE_INITIALIZED;
        // Quitting an earlier thread keeps a re-init, such as after the bind-died event, from
        // leaving an old looper running.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new DiscoveryHandler(handlerThread.getLooper());
        // Registered last, so the handler that eventListener posts to already exists when events
        // can arrive.
        nearbyManager.registerEventListener(eventListener);
    }

    public CastPlusDiscovery(Context appContext) {
        context = appContext;
    }

    private boolean startListen(String moduleName, int type, int capability) {
        HiSightLog.debug(TAG, "nearFieldStartListen deviceType " + type);
        ServiceFilter filter = new ServiceFilter(null, "castPlus");
        ScanOption scanOption = new ScanOption(2, "CoAP");

        // Each listen first pushes the current deviceInfo fields to NearbyManager, so a changed
        // deviceInfo takes effect on the next startListen.
        nearbyManager.setDeviceId(deviceInfo.getDeviceId());
        nearbyManager.setDeviceNameAndType(moduleName, type);
        nearbyManager.setCapability("" + capability);
        nearbyManager.setNetworkPriority(deviceInfo.getNetworkPortPriority());
        // On success state becomes ADVERTISING; on failure state keeps whatever the preceding
        // stopAdvertise left.
        boolean result = nearbyManager.startListen(MODULE_NAME, filter, scanOption, scanListener);
        if (result) {
            state = START_STATE_ADVERTISING;
            return true;
        }

        HiSightLog.error(TAG, "start listen failed.");
        return false;
    }

    // stops listening; the result tells whether the engine is still ready
    private void syncState() {
        boolean alive = nearbyManager.stopListen(MODULE_NAME);
        // A false result drops to IDLE, so the next startAdvertise releases and re-inits
        // NearbyManager instead of listening.
        state = alive ? START_STATE_READY : START_STATE_IDLE;
    }


    public synchronized void setDeviceInfo(com.huawei.castpluskit.DeviceInfo deviceInfo) {
        // deviceInfo must be non-null: it is dereferenced here before any check.
        HiSightLog.debug(TAG, "set deviceInfo type:" + deviceInfo.getDeviceType());
        if (this.deviceInfo == null || !this.deviceInfo.equals(deviceInfo)) {
            this.deviceInfo = deviceInfo;
            //only update if advertisement has started before
            if (state == START_STATE_ADVERTISING) {
                startAdvertise();
            }
        }
    }

    public synchronized boolean startAdvertise() {
        HiSightLog.debug(TAG, "startAdvertise " + state);
        boolean result = false;
        advertising = true;
        // INITIALIZED means the bind is pending; returning true with advertising set lets the
        // MSG_BIND_SUCCESS handler start the listen later.
        if (state == START_STATE_INITIALIZED) {
            return true;
        } else if (state == START_STATE_IDLE) {
            release();
            init();
            return true;
        }

        // From READY or ADVERTISING, an active listen is stopped first so startListen restarts it
        // with the current deviceInfo.
        stopAdvertise();

        if (deviceInfo == null) {
            return result;
        }

        return startListen(deviceInfo.getDeviceName(), deviceInfo.getDeviceType(),
            deviceInfo.getCapability());
    }

    public synchronized void stopAdvertise() {
        HiSightLog.debug(TAG, "stopAdvertise.");
        if (state == START_STATE_ADVERTISING) {
            syncState();
        }
        advertising = false;
    }

    public void release() {

        if (nearbyManager != null) {
            nearbyManager.unregisterEventListener(eventListener);
            nearbyManager.release();
            state = START_STATE_IDLE;
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private class DiscoveryHandler extends Handler {
        DiscoveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogMessages.appendIntAndLog(LogMessages.newBuilderFrom("msg "), msg.what, TAG);
            switch (msg.what) {
                //binder died
                case REQUEST_CODE_REGEDIT_BIND_TIME_OUT:
                    HiSightLog.debug(TAG, "bind died.");
                    // init quits this very HandlerThread and starts a new one; the current message
                    // finishes, but messages still queued on the old looper are discarded.
                    init();
                    break;
                case MSG_BIND_SUCCESS:
                    HiSightLog.debug(TAG, "bind success, status Ready");
                    // Locked on the outer instance because state and advertising are also changed
                    // by the synchronized public methods on other threads.
                    synchronized (CastPlusDiscovery.this) {
                        state = START_STATE_READY;
                        if (advertising) {
                            startAdvertise();
                        }
                        DeviceCache.getInstance().setLocalDeviceId(nearbyManager.getDeviceId());
                    }
                    break;
                case MSG_BIND_FAILED:
                    HiSightLog.debug(TAG, "bind failed.");
                    state = START_STATE_IDLE;
                    break;
                default:
                    break;

            }
        }
    }
}
