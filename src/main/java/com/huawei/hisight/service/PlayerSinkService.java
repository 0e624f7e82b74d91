/*
 * Runs an Android bound service that gives clients a sink-side projection player API over Binder.
 * onCreate builds one DeviceRegistry and one HiSightCore, and every binder returned by onBind
 * shares them. Each incoming call first passes the permission gate in onTransact. Most methods
 * then read the caller's pid, reject bad arguments and hand the work to the core; calls that carry
 * a device id resolve it through the registry first. onUnbind stops the service, and onDestroy
 * releases the core and the registry and then flushes the log recorder.
 */
package com.huawei.hisight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IDisplayInfoChangeProcessor;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.TrackControl;
import com.huawei.hisight.device.DeviceRegistry;
import com.huawei.hisight.log.ByteUtils;
import com.huawei.hisight.log.HiSightLog;
import com.huawei.hisight.log.LogRecorder;
import com.huawei.hisight.hisight.HiSightCore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSinkService extends Service {
    private static final String TAG = "HiSight-SinkService";

    /**
     * Application context set in onCreate; recordLog uses it to turn the caller's pid into a
     * package name.
     */
    private Context context;
    /**
     * Shared device registry; play, pause and disconnectDevice turn a device id into a
     * ProjectionDevice through it and return false when the lookup yields null.
     */
    private DeviceRegistry deviceRegistry;
    /**
     * Core that does the actual work; most binder methods pass it the caller's pid along with
     * their arguments.
     */
    private HiSightCore core;

    /**
     * The core is released before the registry it was built with, and the log recorder is flushed
     * last, so entries written during both releases are part of the flush.
     */
    @Override
    public void onDestroy() {
        HiSightLog.debug(TAG, "onDestroy");
        super.onDestroy();

        core.release();
        deviceRegistry.release();
        LogRecorder.flush();
    }

    /**
     * Each bind creates a new binder, but all binders work on the same core and registry fields,
     * so their state is shared, not per binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        HiSightLog.debug(TAG, "onBind.");
        return new PlayerSinkBinder();
    }

    /**
     * The service stops itself as soon as a client unbinds, and returning false means onRebind
     * will not be called for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        HiSightLog.debug(TAG, "onUnbind. ");
        stopSelf();
        return false;
    }

    /**
     * The fields are set here, before any binder exists, because every binder method uses them.
     * The registry is created first because the core's constructor takes it.
     */
    @Override
    public void onCreate() {
        HiSightLog.debug(TAG, "onCreate.");
        super.onCreate();

        context = getApplicationContext();
        deviceRegistry = new DeviceRegistry();
        core = new HiSightCore(context, deviceRegistry);
        ByteUtils.init(getApplicationContext());
    }

    /**
     * Binder exposing the sink player API to bound clients.
     */
    private class PlayerSinkBinder extends IPlayerSink.Stub {
        /**
         * Every incoming transaction passes through here before it reaches a method below. Only a
         * result other than PERMISSION_DENIED lets the call through; otherwise false is returned
         * and no API method runs.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Reject callers that lack the HiSight access permission
            boolean permissionVerify = checkCallingPermission("com.huawei.permission.HISIGHT_ACCESS") != PackageManager.PERMISSION_DENIED;
            if (!permissionVerify) {
                HiSightLog.debug(TAG, "permission denied.");
                return false;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public boolean setAuthMode(AuthInfo deviceAuthInfo) {
            // Binder.getCallingPid is only meaningful on the binder thread handling the call, so
            // it is read here and handed to the core, not read later.
            int pid = Binder.getCallingPid();
            Log.d(TAG, "setAuthMode");
            return core.setAuthMode(pid, deviceAuthInfo);
        }

        @Override
        public boolean registerCallback(IEventListener listener) {
            Log.d(TAG, "ITaskBinder registerCallback: " + (listener != null));
            // A null listener is refused here and never reaches the core; unregisterCallback does
            // the same.
            if (listener == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return core.registerCallback(pid, listener);
        }

        @Override
        public boolean unregisterCallback(IEventListener listener) {
            Log.d(TAG, "ITaskBinder unregisterCallback: " + (listener != null));
            if (listener == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return core.unregisterCallback(pid, listener);
        }

        @Override
        public boolean setDisplayInfo(DisplayInfo displayInfo) {
            // A null DisplayInfo is refused. Otherwise width, height and rotation are packed into
            // JSON, so a 1920x1080 display with rotation 0 becomes
            // {"width":1920,"height":1080,"rotation":0}, and the string goes to
            // core.inputJsonData.
            if (displayInfo == null) {
                HiSightLog.error(TAG, "setDisplayInfo failed, displayInfo is null");
                return false;
            }
            int pid = Binder.getCallingPid();
            HiSightLog.info(TAG, "setDisplayInfo in, pid is " + pid);
            JSONObject dataForServer = new JSONObject();
            try {
                dataForServer.put("width", displayInfo.getVideoWidth());
                dataForServer.put("height", displayInfo.getVideoHeight());
                dataForServer.put("rotation", displayInfo.getDeviceRotation());
            } catch (JSONException error) {
                HiSightLog.error(TAG, "setDisplayInfo error: " + error.toString());
            }
            return core.inputJsonData(pid, 0, dataForServer.toString());
        }

        @Override
        public boolean setSinkPlayerParameters(int channelId, int displayId, int shareSurface, int streamType) {
            int pid = Binder.getCallingPid();
            return core.setSinkPlayerParameters(pid, channelId, displayId, shareSurface, streamType);
        }

        /**
         * The processor is ignored; the method only logs and keeps no reference.
         */
        @Override
        public void setDisplayInfoChangeProcessor(IDisplayInfoChangeProcessor processor) {
            HiSightLog.info(TAG, "setDisplayInfoChangeProcessor, do not use");
        }

        @Override
        public boolean setHiSightSurface(Surface surface) {
            HiSightLog.debug(TAG, "setHiSightSurface " + surface);
            // A null or no longer valid Surface is refused before the core sees it.
            if (surface == null || !surface.isValid()) {
                HiSightLog.error(TAG, "surface invalid.");
                return false;
            }
            int pid = Binder.getCallingPid();
            return core.setSurface(pid, surface);
        }

        @Override
        public boolean addAvSyncCallback(IAvSyncCallback callback) {
            Log.d(TAG, "ITaskBinder IAvSyncCallback: " + (callback != null));
            if (callback == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return core.addAvSyncCallback(pid, callback);
        }

        @Override
        public boolean removeAvSyncCallback(IAvSyncCallback callback) {
            Log.d(TAG, "ITaskBinder removeAvSyncCallback: " + (callback != null));
            if (callback == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return core.removeAvSyncCallback(pid, callback);
        }

        @Override
        public boolean play(TrackControl playInfo) {
            // Only the target device id matters here. The track flag is logged but not used, and
            // the call fails on a null TrackControl, an empty id or an id the registry does not
            // know.
            if (playInfo == null) {
                HiSightLog.error(TAG, "play error.");
                return false;
            }
            HiSightLog.debug(TAG, "play " + playInfo.getTrackFlag());
            if (TextUtils.isEmpty(playInfo.getTargetDeviceId())) {
                HiSightLog.error(TAG, "id is empty\uff01");
                return false;
            } else {
                int pid = Binder.getCallingPid();
                ProjectionDevice mProjectionDevice = deviceRegistry.getDevice(playInfo.getTargetDeviceId());
                if (mProjectionDevice != null) {
                    return core.play(pid, mProjectionDevice);
                } else {
                    HiSightLog.error(TAG, "not find this device");
                    return false;
                }
            }
        }

        @Override
        public boolean pause(TrackControl playInfo) {
            // Follows the same checks as play: a null TrackControl, an empty device id or an
            // unknown device makes it return false.
            if (playInfo == null) {
                HiSightLog.error(TAG, "pause error.");
                return false;
            }
            HiSightLog.debug(TAG, "pause " + playInfo.getTrackFlag());
            if (TextUtils.isEmpty(playInfo.getTargetDeviceId())) {
                HiSightLog.debug(TAG, "pause device is empty. ");
                return false;
            } else {
                int pid = Binder.getCallingPid();
                ProjectionDevice mProjectionDevice = deviceRegistry.getDevice(playInfo.getTargetDeviceId());
                if (mProjectionDevice != null) {
                    return core.pause(pid, mProjectionDevice);
                } else {
                    HiSightLog.error(TAG, "did not find the device");
                    return false;
                }
            }
        }

        /**
         * The choice goes to the core without the caller's pid and without a null check.
         */
        @Override
        public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
            return core.setConnectRequestChooseResult(choice);
        }

        @Override
        public boolean connectDevice(ProjectionDevice mProjectionDevice) {
            // Unlike play and disconnectDevice, the device object from the caller is used
            // directly, not looked up in the registry, so it must be non-null and pass
            // isValidDevice.
            if (mProjectionDevice == null || !mProjectionDevice.isValidDevice()) {
                HiSightLog.error(TAG, "connect device failed caused by invalid parameter ");
                return false;
            }
            int pid = Binder.getCallingPid();
            int uid = Binder.getCallingUid();
            HiSightLog.performanceLog(TAG, "connectDevice " + mProjectionDevice.getDeviceName() +
                    ", pid " + pid + ", uid " + uid);

            return core.connectDevice(pid, mProjectionDevice);
        }

        @Override
        public boolean disconnectDevice(String id) {
            HiSightLog.debug(TAG, "disconnectDevice .");
            if (TextUtils.isEmpty(id)) {
                HiSightLog.debug(TAG, "id is empty. ");
                return false;
            } else {
                int pid = Binder.getCallingPid();
                ProjectionDevice mProjectionDevice = deviceRegistry.getDevice(id);
                if (mProjectionDevice != null) {
                    return core.disconnectDevice(pid, mProjectionDevice);
                } else {
                    HiSightLog.error(TAG, "did not find the device");
                    return false;
                }
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Remote-control support for this pid is checked before the null check, so an
            // unsupported caller gets false even when the event is null. The motion and
            // remote-control senders below use the same order.
            int pid = Binder.getCallingPid();
            if (!core.isSupportRemoteCtrl(pid)) {
                HiSightLog.error(TAG, "device not support remote control.");
                return false;
            }
            if (event == null) {
                HiSightLog.error(TAG, "event is null.");
                return false;
            }
            HiSightLog.performanceLog(TAG, "sendKeyEvent, timestamp: " + event.getEventTime() + " action: " + event.getAction());
            return core.sendKeyEvent(pid, event);
        }

        @Override
        public boolean sendMotionEvent(MotionEvent event) {
            int pid = Binder.getCallingPid();
            if (!core.isSupportRemoteCtrl(pid)) {
                HiSightLog.error(TAG, "device not support remote control.");
                return false;
            }
            if (event == null) {
                HiSightLog.error(TAG, "event is null.");
                return false;
            }
            HiSightLog.performanceLog(TAG, "sendMotionEvent, timestamp: " + event.getEventTime()
                    + " action: " + event.getAction() + " X: " + event.getX() + " Y: " + event.getY());
            return core.sendMotionEvent(pid, event);
        }

        @Override
        public boolean sendRemoteCtrlEvent(RemoteCtrlEvent event) {
            int pid = Binder.getCallingPid();
            if (!core.isSupportRemoteCtrl(pid)) {
                HiSightLog.error(TAG, "device not support remote control.");
                return false;
            }
            if (event == null) {
                HiSightLog.error(TAG, "sendInputMethodEvent event is null");
                return false;
            }
            HiSightLog.debug(TAG, "sendRemoteCtrlEvent");
            return core.sendRemoteCtrlEvent(pid, event);
        }

        /**
         * A null processor is not rejected but passed on to the core as is.
         */
        @Override
        public void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor processor) {
            Log.d(TAG, "setRemoteCtrlEventProcessor processor is null:" + (processor == null));
            int pid = Binder.getCallingPid();
            core.setRemoteCtrlEventProcessor(pid, processor);
        }

        @Override
        public boolean setDiscoverable(boolean discoverable, DeviceInfo deviceInfo) {
            int pid = Binder.getCallingPid();
            Log.d(TAG, "setDiscoverable " + discoverable);
            return core.setDiscoverable(pid, discoverable, deviceInfo);
        }

        /**
         * Always returns null.
         */
        @Override
        public List<ProjectionDevice> getTrustedDevices() {
            HiSightLog.info(TAG, "getTrustedDevices, do not use");
            return null;
        }

        /**
         * Always returns false without touching any device.
         */
        @Override
        public boolean deleteTrustedDevice(ProjectionDevice device) {
            HiSightLog.info(TAG, "deleteTrustedDevice, do not use");
            return false;
        }

        /**
         * Gated by the caller's package name, not by the core. Comparing from the constant side
         * makes a null package name simply fail the check.
         */
        @Override
        public boolean recordLog(boolean isEnable) {
            // The package name comes from the calling pid, so it must be read on the binder thread
            // handling this call.
            String packageName = ByteUtils.getPackageNameByPid(context, Binder.getCallingPid());
            if (!"com.huawei.hdpartner".equals(packageName)) {
                HiSightLog.info(TAG, "record log: permission denied");
                return false;
            }
            return HiSightLog.setRecordEnabled(isEnable);
        }

        @Override
        public boolean setCapability(final HiSightCapability capability) {
            int pid = Binder.getCallingPid();
            return core.setCapability(pid, capability);
        }

        /**
         * The index goes to the core unchecked; this layer sets no range for it.
         */
        @Override
        public long[] readAvSyncData(final int index) {
            int pid = Binder.getCallingPid();
            return core.readAvSyncData(pid, index);
        }

        @Override
        public boolean writeAvSyncData(final int index, final long[] data) {
            int pid = Binder.getCallingPid();
            return core.writeAvSyncData(pid, index, data);
        }

        /**
         * Always returns false and ignores both arguments.
         */
        @Override
        public boolean inputJsonDataForCast(int castID, String jsonData) {
            HiSightLog.info(TAG, "inputJsonDataForCast, do not use");
            return false;
        }

        /**
         * Answers with the same per-pid check that the event-sending methods use as their gate.
         */
        @Override
        public boolean getIsSupportRemoteCtrl() {
            int pid = Binder.getCallingPid();
            return core.isSupportRemoteCtrl(pid);
        }
    }
}
