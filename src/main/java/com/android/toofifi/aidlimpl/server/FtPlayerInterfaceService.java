/*
 * Exposes a bound-service AIDL interface through which a client process drives the casting SDK and
 * receives media frames. Requests arrive at the binder's handleRequest as a method name plus an
 * argument map. dispatchMethod routes them to FtSdkProxy, to TorsavelSupport statics and to
 * persisted preferences, and the result goes back as a string. The reverse direction goes through
 * the static callback the client registers: invokeCallback queries it by event name and converts
 * its string reply, and the SDK's video and audio frame listeners push frames into it.
 * registerCallback must run before frames flow, because it stores the callback and allocates the
 * chunk buffer that pushVideoFrame writes into.
 */
package com.android.toofifi.aidlimpl.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import app.ipc.FtPlayerCallback;
import app.ipc.FtPlayerInterface;
import app.screen.ScreenManager;
import app.activation.FtSdkProxy;
import app.download.UpdateInfoCallback;

import com.android.toofifi.R;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.VersionBean;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.google.gson.Gson;
import com.quatetor.common.utils.ArgMap;
import com.quatetor.common.utils.ArgObjs;
import com.quatetor.main.api.FtServiceApi;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FtPlayerInterfaceService extends Service {

    private static final String TAG_AIDL_SERV = "ft_aidl_serv";
    /**
     * Audio timing logs in pushAudioFrame are written only when Android reports this tag loggable
     * at VERBOSE.
     */
    private static final String TAG_AUDIO = "debug.aidl_audio";

    /**
     * Preference keys under which switch states are persisted through DeviceUtils; the matching
     * TorsavelSupport statics hold the live values.
     */
    private static final String SP_SUPPORT_DLNA = "support_dlna_device";
    private static final String SP_SUPPORT_UVCCAMERA = "support_uvccamera";
    private static final String SP_SUPPORT_AUDIO = "support_share_audio";
    private static final String SP_LOCAT_BYOM_PREVIEW_MIRROR = "locatByomPreview_mirror";
    private static final String SP_SHOW_MASTER_CONTROL = "show_master_control";
    private static final String SP_SUPPORT_AIRPLAY = "support_airplay";

    /**
     * Switch values written to those keys and statics; startByom writes SET_ON and stopByom writes
     * ON, so stopping leaves the switches at 1 rather than 0.
     */
    private static final int VAL_SWITCH_OFF = 0;
    private static final int VAL_SWITCH_ON = 1;
    private static final int VAL_SWITCH_SET_ON = 2;

    /**
     * Static, so a callback registered through the binder is shared by invokeCallback and both
     * frame pushers; it stays null until registerCallback runs.
     */
    private static FtPlayerCallback playerCallback;
    /**
     * Only decides whether a call made with no callback registered is logged as an error.
     */
    private static boolean serviceCreated = false;
    /**
     * Capacity of viewBuffer, cached as the chunk size for pushVideoFrame; both stay unset until
     * registerCallback.
     */
    private int bufferSize;
    private ByteBuffer viewBuffer;

    /**
     * Sends an event to the client callback and converts its string reply to the type of the last
     * argument, which doubles as the default value. All arguments, the default included, go into
     * an ordered map as arg0, arg1 and so on. Example: invokeCallback("onGetVideoPositionMSec",
     * 0L) sends {arg0=0}; a reply of "1234" becomes 1234L, while a reply of "abc" fails
     * Long.parseLong and yields the default 0L.
     */
    public static <T> T invokeCallback(String event, Object... values) {
        T ret = null;
        T defaultValue = null;
        Class clazz = String.class;

        Map<String, Object> map = new LinkedHashMap<>();

        // With no arguments there is no default, so a failure returns null.
        if (values.length > 0) {
            defaultValue = (T) values[values.length - 1];
        }

        // Frequently polled events are not logged
        boolean isKeyEvent = "callbackMethod".equals(event);
        isKeyEvent |= "onGetVideoPositionMSec".equals(event);
        isKeyEvent |= "onGetVideoDurationMSec".equals(event);
        // Inverted so the flag is true only for events outside the three polled ones, gating the
        // enter and exit logs.
        isKeyEvent = !isKeyEvent;

        // Without a callback the default comes back at once; the error is logged only once
        // onCreate has run.
        if (null == playerCallback) {
            if (serviceCreated) {
                AppLog.logError(TAG_AIDL_SERV,
                        new StringBuilder().append("callbackMethod(").append(event)
                                .append(") failed, cause by: (iFtPlayerCallback == null), args=")
                                .append(Arrays.toString(values)).toString());
            }
            return defaultValue;
        }

        try {
            if (isKeyEvent) {
                AppLog.logDebug(TAG_AIDL_SERV,
                        "callbackMethod(" + event + ") enter, args=" + Arrays.toString(values));
            }

            for (int i = 0; i < values.length; i++) {
                map.put("arg" + i, values[i]);
            }
            // Blocking call into the client process; a RemoteException lands in the catch below,
            // and the default is returned.
            String result = playerCallback.queryMetadata(event, map);
            ret = (T) result;

            // Copy array arguments filled in by the callback back into the caller's arrays
            for (int i = 0; i < values.length; i++) {
                boolean isOutParam = values[i] != null && values[i].getClass().isArray();
                boolean isReturnArray =
                        map.get("arg" + i) != null && map.get("arg" + i).getClass().isArray();
                // Elements are copied back only when both the caller's argument and the map entry
                // are arrays of the same nonzero length; a length mismatch or a copy failure
                // leaves the caller's array untouched.
                if (isOutParam && isReturnArray) {
                    try {
                        int length = Array.getLength(values[i]);
                        int returnLength = Array.getLength(map.get("arg" + i));
                        if (length == returnLength && length > 0) {
                            System.arraycopy(map.get("arg" + i), 0, values[i], 0, length);
                        }
                    } catch (Exception e1) {
                    }
                }
            }

            // A null reply is replaced by the default's text, so with a default of 5 the string
            // "5" is parsed back to 5 below.
            if (ret == null) {
                result = String.valueOf(defaultValue);
                ret = (T) result;
            }

            // The default's runtime class picks the conversion; with no default, or a default of
            // another type, the reply stays a String.
            if (defaultValue != null) {
                clazz = defaultValue.getClass();
            }

            // Convert the returned string into a specified class
            if (defaultValue instanceof String) {
                ret = (T) clazz.cast(result);
            } else if (defaultValue instanceof Integer) {
                // Parse failures throw NumberFormatException, which the catch below turns into the
                // default.
                ret = (T) clazz.cast(Integer.parseInt(result));
            } else if (defaultValue instanceof Byte) {
                ret = (T) clazz.cast(Byte.parseByte(result));
            } else if (defaultValue instanceof Boolean) {
                // Boolean.parseBoolean does not throw: any reply other than "true", ignoring case,
                // becomes false rather than the default.
                ret = (T) clazz.cast(Boolean.parseBoolean(result));
            } else if (defaultValue instanceof Long) {
                ret = (T) clazz.cast(Long.parseLong(result));
            } else if (defaultValue instanceof Float) {
                ret = (T) clazz.cast(Float.parseFloat(result));
            }
        } catch (final Exception e) {
            AppLog.logError(TAG_AIDL_SERV,
                    new StringBuilder().append("callbackMethod(").append(event).append(") failed, e=")
                            .append(e.toString()).toString());
            ret = null;
        }

        // Covers both a caught exception and a null result from the conversion.
        if (ret == null) {
            ret = defaultValue;
        }

        if (isKeyEvent) {
            AppLog.logDebug(TAG_AIDL_SERV,
                    "callbackMethod(" + event + ") exit, ret=" + ret + ", clazz=" + clazz);
        }

        return ret;
    }

    /**
     * Parameters for FtSdkProxy.initialize. The map is public and static, so other code can add
     * entries before initSDK's background thread adds oem_name and passes the map on.
     */
    public static Map<String, Object> initParams = new HashMap<>();

    /**
     * Binder returned to every client from onBind.
     */
    private IBinder binder = new FtPlayerInterface.Stub() {
        @Override
        public String handleRequest(String methodName, Map args) {
            // ArgMap turns the argument map into an object array that dispatchMethod reads by
            // position, with the last element as the default; the result goes back as its string
            // form, or null when there is none.
            Object obj = dispatchMethod(methodName, new ArgMap(args).getObjs());
            if (obj == null) {
                return null;
            }
            return obj + "";
        }

        @Override
        public void registerCallback(FtPlayerCallback iFtPlayerCallback) {
            // Replaces any earlier callback. Each registration also allocates a fresh buffer, and
            // the SDK listeners are attached here, so frames start flowing without a separate
            // registerVideoCallback.
            playerCallback = iFtPlayerCallback;
            // Frames are forwarded to the callback in chunks of at most this size
            viewBuffer = ByteBuffer.allocate(131072);
            bufferSize = viewBuffer.capacity();
            FtSdkProxy.getInstance().registerVideoFrameListener(videoFrameListener);
            FtSdkProxy.getInstance().registerAudioFrameListener(audioFrameListener);
        }
    };

    /**
     * Adapter handed to FtSdkProxy by registerCallback and registerVideoCallback; each SDK video
     * frame goes straight to pushVideoFrame.
     */
    public FtServiceApi.FtVideoFrameListener videoFrameListener =
            new FtServiceApi.FtVideoFrameListener() {
                @Override
                public int readVideoFrame(String ip, byte[] data, int len, int type, long audioDataPts) {
                    return pushVideoFrame(ip, data, len, type, audioDataPts);
                }
            };

    /**
     * Audio counterpart of the video adapter; each SDK audio frame goes straight to
     * pushAudioFrame.
     */
    public FtServiceApi.FtAudioFrameListener audioFrameListener =
            new FtServiceApi.FtAudioFrameListener() {
                @Override
                public int readAudioFrame(String ip, byte[] data, int len, int type,
                                          long videoDataPts) {
                    return pushAudioFrame(ip, data, len, type, videoDataPts);
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG_AIDL_SERV, "onBind: ");
        // The same binder instance serves every intent, so all clients share the static callback.
        return binder;
    }

    @Override
    public void onCreate() {
        AppLog.logDebug(TAG_AIDL_SERV, "onCreate()");
        super.onCreate();
        // Marks the service live, so invokeCallback starts logging calls made without a callback.
        serviceCreated = true;
    }

    /**
     * Routes a named request to the SDK, to TorsavelSupport statics or to preferences, and returns
     * its result, falling back to the last argument. Commands that set no result therefore echo
     * their last argument: setRenderResolutionMax(1920, 1080) returns 1080, and an unknown name
     * returns its last argument, or null when there is none.
     */
    public <T> T dispatchMethod(String name, Object... args) {
        T defaultValue = null;
        T ret = null;

        ArgObjs obj = new ArgObjs(args);
        if (args != null && args.length > 0) {
            defaultValue = (T) args[args.length - 1];
        }

        // Only requests literally named callMethod are kept out of the enter and exit logs.
        boolean isKeyEvent = !"callMethod".equals(name);

        if (isKeyEvent) {
            AppLog.logDebug(TAG_AIDL_SERV, "callMethod(" + name + ") enter, args=" + obj);
        }

        try {
            String result = "";
            switch (name) {
                case "initSDK": {
                    ret = null;
                    // A repeat call after initialization returns at once without reloading.
                    if (FtSdkProxy.initialized) {
                        AppLog.logDebug(TAG_AIDL_SERV, "case initSDK, already inited, return directly.");
                        break;
                    }
                    FtSdkProxy.getInstance().reloadApi();
                    // Initialization runs on a new thread after a 2-second pause, so initSDK
                    // returns before initialize is called; an interrupt only shortens the wait.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AppLog.logDebug(TAG_AIDL_SERV,
                                    "case initSDK. before call initSDK()");
                            // oem_name is written just before initialize, overwriting any
                            // caller-supplied entry under that key.
                            initParams.put("oem_name", TorsavelSupport
                                    .encodeWithSuffix("LG00"));
                            FtSdkProxy.getInstance().initialize(initParams);
                            AppLog.logDebug(TAG_AIDL_SERV,
                                    "case initSDK. after call initSDK()");
                        }
                    }.start();
                    break;
                }
                case "unInitSDK":
                    ret = null;
                    FtSdkProxy.getInstance().release();
                    break;
                case "isSdkInited":
                    ret = (T) (Boolean) FtSdkProxy.initialized;
                    break;

                case "disableCast": {
                    // Turns Miracast, AirPlay and DLNA off together. Unlike setAirPlayEnabled,
                    // AirPlay is switched on the calling thread and its result is not checked, and
                    // only the DLNA switch is persisted here.
                    TorsavelSupport.setMiracastEnabled(false);
                    FtSdkProxy.getInstance().setAirPlayEnabled(false);
                    DeviceUtils.savePreference(SP_SUPPORT_DLNA, VAL_SWITCH_OFF);
                    TorsavelSupport.castEnabled = VAL_SWITCH_OFF;
                    FtSdkProxy.getInstance().setDlnaSwitch(false);
                    AppLog.logDebug(TAG_AIDL_SERV, "case disableCast");
                    break;
                }
                case "enableCast": {
                    // Mirror of disableCast, with every switch turned on.
                    TorsavelSupport.setMiracastEnabled(true);
                    FtSdkProxy.getInstance().setAirPlayEnabled(true);
                    DeviceUtils.savePreference(SP_SUPPORT_DLNA, VAL_SWITCH_ON);
                    TorsavelSupport.castEnabled = VAL_SWITCH_ON;
                    FtSdkProxy.getInstance().setDlnaSwitch(true);
                    AppLog.logDebug(TAG_AIDL_SERV, "case enableCast");
                    ret = null;
                    break;
                }

                case "registerVideoCallback":
                    ret = null;
                    // Re-attaches the listeners only after registerCallback has stored a callback
                    // and allocated the buffer, because pushVideoFrame writes into that buffer.
                    if (playerCallback != null && viewBuffer != null) {
                        FtSdkProxy.getInstance().registerVideoFrameListener(videoFrameListener);
                        FtSdkProxy.getInstance().registerAudioFrameListener(audioFrameListener);
                    }
                    break;
                case "unregisterVideoCallback":
                    ret = null;
                    // Passing null detaches the listeners; the callback and buffer stay as they
                    // are, so registerVideoCallback can attach them again.
                    FtSdkProxy.getInstance().registerVideoFrameListener(null);
                    FtSdkProxy.getInstance().registerAudioFrameListener(null);
                    break;

                case "getActivateStatus":
                    ret = (T) (Integer) FtSdkProxy.getInstance().getActivateStatus();
                    break;
                case "requestActivation":
                    FtSdkProxy.getInstance().requestActivation(obj.s(0),obj.i(1));
                    break;
                case "getPapaDeviceList":
                    // Serializes the SDK's device list to JSON with Gson, so it fits the string
                    // return of handleRequest.
                    ret = (T) new Gson().toJson(FtSdkProxy.getInstance().getDevices());
                    break;
                case "callSenderPlayStop": {
                    Log.d(TAG_AIDL_SERV, "callMethod: callSenderPlayStop " + obj.toString());
                    String ip = obj.s(0);
                    int flag =  obj.i(1);
                    ret = (T)(Integer)FtSdkProxy.getInstance().callSenderPlayStop(ip,flag);
                    break;
                }
                case "requestIFrame":
                    ret = (T)(Integer)FtSdkProxy.getInstance().requestKeyFrame(obj.s(0));
                    break;
                case "getByomCameraStatus":
                    ret = (T)(Integer)TorsavelSupport.byomCameraStatus;
                    break;
                case "getByomAudioStatus":
                    ret = (T)(Integer)TorsavelSupport.byomAudioStatus;
                    break;
                case "setByomCameraStatus":
                    // Each Byom status setter applies the same value to the live static, the
                    // persisted preference and the SDK switch.
                    TorsavelSupport.byomCameraStatus = obj.i(0);
                    DeviceUtils.savePreference(SP_SUPPORT_UVCCAMERA, obj.i(0));
                    FtSdkProxy.getInstance().setSharecameraSwitch(obj.i(0));
                    break;
                case "setByomAudioStatus":
                    TorsavelSupport.byomAudioStatus = obj.i(0);
                    DeviceUtils.savePreference(SP_SUPPORT_AUDIO, obj.i(0));
                    FtSdkProxy.getInstance().setShareAudioSwitch(obj.i(0));
                    break;
                case "startByom":
                    // startByom sets camera and audio sharing to 2 and stopByom sets them to 1;
                    // neither writes 0, which only setByomCameraStatus or setByomAudioStatus can
                    // pass through.
                    TorsavelSupport.byomCameraStatus = VAL_SWITCH_SET_ON;
                    DeviceUtils.savePreference(SP_SUPPORT_UVCCAMERA, VAL_SWITCH_SET_ON);
                    FtSdkProxy.getInstance().setSharecameraSwitch(VAL_SWITCH_SET_ON);
                    TorsavelSupport.byomAudioStatus = VAL_SWITCH_SET_ON;
                    DeviceUtils.savePreference(SP_SUPPORT_AUDIO, VAL_SWITCH_SET_ON);
                    FtSdkProxy.getInstance().setShareAudioSwitch(VAL_SWITCH_SET_ON);
                    break;
                case "stopByom":
                    TorsavelSupport.byomCameraStatus = VAL_SWITCH_ON;
                    DeviceUtils.savePreference(SP_SUPPORT_UVCCAMERA, VAL_SWITCH_ON);
                    FtSdkProxy.getInstance().setSharecameraSwitch(VAL_SWITCH_ON);
                    TorsavelSupport.byomAudioStatus = VAL_SWITCH_ON;
                    DeviceUtils.savePreference(SP_SUPPORT_AUDIO, VAL_SWITCH_ON);
                    FtSdkProxy.getInstance().setShareAudioSwitch(VAL_SWITCH_ON);
                    break;
                case "getByomMirrorStatus":
                    // Defaults to 0 when nothing has been saved.
                    ret = (T)DeviceUtils.getPreference(SP_LOCAT_BYOM_PREVIEW_MIRROR, 0);
                    break;
                case "setByomMirrorStatus":
                    DeviceUtils.savePreference(SP_LOCAT_BYOM_PREVIEW_MIRROR, obj.i(0));
                    FtSdkProxy.getInstance().setCameraParam(1,obj.i(0));
                    break;
                case "cameraPreviewTest":
                    FtSdkProxy.getInstance().sharecameraPreviewTest(obj.i(0));
                    break;
                case "setCamera2DeviceId": {
                    ByomDeviceBean deviceBean = new ByomDeviceBean();
                    deviceBean.setId(obj.s(0));
                    // An empty or missing id selects the automatic entry: an empty id, the
                    // localized mic_auto label and type -1.
                    if (TextUtils.isEmpty(deviceBean.getId())) {
                        deviceBean.setId("");
                        deviceBean.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
                        deviceBean.setType(-1);
                    }

                    MediaSessionCompat.saveSelectedCamera(deviceBean);
                    break;
                }
                case "setSpeakerPreferredDevice": {
                    ByomDeviceBean deviceBean = new ByomDeviceBean();
                    // The numeric id is stored as its decimal string, so 3 becomes "3".
                    deviceBean.setId(obj.i(0) + "");
                    deviceBean.setType(obj.i(1));
                    deviceBean.setName(obj.s(2));
                    MediaSessionCompat.saveSelectedSpeaker(deviceBean);
                    break;
                }
                case "setMicPreferredDevice": {
                    ByomDeviceBean deviceBean = new ByomDeviceBean();
                    deviceBean.setId(obj.i(0) + "");
                    deviceBean.setType(obj.i(1));
                    deviceBean.setName(obj.s(2));
                    MediaSessionCompat.saveSelectedMic(deviceBean);
                    break;
                }

                case "getDeviceName":
                    ret = (T) TorsavelSupport.getDeviceName();
                    break;
                case "setDeviceName": {
                    String deviceName = obj.s(0);
                    AppLog.logError(TAG_AIDL_SERV, "setDeviceName() enter. deviceName=" + deviceName);
                    // An empty name is logged and ignored, leaving the current name unchanged.
                    if (android.text.TextUtils.isEmpty(deviceName)) {
                        AppLog.logError(TAG_AIDL_SERV,
                                "setDeviceName() failed. deviceName is empty");
                    } else {
                        TorsavelSupport.setDeviceName(deviceName);
                    }
                    break;
                }
                case "getQrURL":
                    ret = (T) TorsavelSupport.buildQrUrl("http://cast-link.example", TorsavelSupport.getDefaultDevName(), TorsavelSupport.getBoardInfo());
                    break;
                case "getPinCode":
                    // An empty string is returned when the pin code is not in use
                    ret = (T) result;
                    // The device id is returned as the pin only while the pin code is in use.
                    if (TorsavelSupport.defaultConfig.isUsePinCode) {
                        ret = (T) TorsavelSupport.defaultConfig.devId;
                    }
                    break;
                case "setPinCodeStatus": {
                    // Only the value 1 turns each option on; 0, 2 or any other int turns it off.
                    // Both flags are stored as 1 or 0.
                    boolean usepinCode = 1 == obj.i(0);
                    boolean floatWindow = 1 == obj.i(1);
                    TorsavelSupport.defaultConfig.isUsePinCode = usepinCode ? true : false;
                    DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isUsePinCode ? 1 : 0);
                    TorsavelSupport.defaultConfig.isShowFloat = floatWindow ? true : false;
                    DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
                    // The refresh is skipped when no pin-code service is set; the broadcast after
                    // it goes out either way.
                    if (ClientApplication.pincodeService != null) {
                        ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinCodeMode, false);
                    }
                    HandlerBroadcaster.getInstance().broadcastEmpty(1078);
                    break;
                }
                case "setRenderResolutionMax": {
                    int w = obj.i(0);
                    int h = obj.i(1);
                    TorsavelSupport.renderWidth = w;
                    TorsavelSupport.renderHeight = h;
                    break;
                }
                case "setRotationAngle":
                    AppLog.logVerbose(TAG_AIDL_SERV, "setRotationAngle = " + obj.i(0));
                    TorsavelSupport.rotationAngle = obj.i(0);
                    break;
                case "setAirPlayEnabled":
                    AppLog.logVerbose(TAG_AIDL_SERV,
                            "setAirPlayEnabled flag = " + obj.z(0));
                    // Applied on a new thread, so the call returns before the SDK answers, and the
                    // preference changes only if the SDK reports success.
                    setAirPlayEnabledAsync(obj.z(0));
                    break;
                case "checkAppVersion":
                    AppLog.logVerbose(TAG_AIDL_SERV, "checkAppVersion");
                    // The version answer arrives later and is pushed to the client as the
                    // checkAppVersionResult event, with the JSON text also serving as
                    // invokeCallback's default.
                    AppUpdater.getInstance().checkNewVersionAsync(new UpdateInfoCallback() {
                        @Override
                        public void onInfoReceived(VersionBean versionBean) {
                            String jsonString = versionBean.toJsonString2();
                            AppLog.logVerbose(TAG_AIDL_SERV,
                                    "checkAppVersion jsonString = " + jsonString);
                            FtPlayerInterfaceService
                                    .invokeCallback("checkAppVersionResult",
                                            jsonString);
                        }
                    });
                    break;
                case "getConnectedPaperlessDeviceCount":
                    ret = (T) (Integer)FtSdkProxy.getInstance().getConnectedPaperlessDeviceCount();
                    break;
                case "pullPaperlessClientMirrorControl":
                    FtSdkProxy.getInstance().pullPaperlessClientMirrorControl(obj.s(0));
                    break;
                case "stopPaperlessClientMirrorControl":
                    FtSdkProxy.getInstance().stopPaperlessClientMirrorControl(obj.s(0)); 
                    break;
                case "enableMasterControl":
                    DeviceUtils.savePreference(SP_SHOW_MASTER_CONTROL, VAL_SWITCH_ON);
                    TorsavelSupport.showMasterControl = VAL_SWITCH_ON;
                    FtSdkProxy.getInstance().refreshFloatSmallballUi(TorsavelSupport.showMasterControl);
                    break;
                case "disableMasterControl":
                    DeviceUtils.savePreference(SP_SHOW_MASTER_CONTROL, VAL_SWITCH_OFF);
                    TorsavelSupport.showMasterControl = VAL_SWITCH_OFF;
                    FtSdkProxy.getInstance().refreshFloatSmallballUi(TorsavelSupport.showMasterControl);
                    break;
                case "getMasterControlStatus":
                    // Defaults to 1, so master control reads as shown until it is disabled.
                    ret = (T) DeviceUtils.getPreference(SP_SHOW_MASTER_CONTROL, VAL_SWITCH_ON);
                    break;
                case "getScreenShowMode":
                    ret = (T) (Integer)TorsavelSupport.screenShowMode;
                    break;
                case "setScreenShowMode": {
                    // The mode is persisted and applied to ScreenManager before the static is
                    // updated, so getScreenShowMode reports the new mode only after setDisplayMode
                    // returns.
                    int mode = obj.i(0);
                    DeviceUtils.savePreference("screen_show_mode", mode);
                    ScreenManager.getInstance().setDisplayMode(mode);
                    TorsavelSupport.screenShowMode = mode;
                    break;
                }
                case "switchLookType" :{
                    String ip = obj.s(0);
                    int lookType = obj.i(1);
                    FtSdkProxy.getInstance().switchLookType(ip,lookType);
                    break;
                }
                case "setWzhAllLookType" :{
                    int wzhAllLookStatus = obj.i(0);
                    FtSdkProxy.getInstance().setWzhAllLookType(wzhAllLookStatus);
                    break;
                }
                case "getWzhAllLookType" :{
                    int wzhAllLookStatus = obj.i(0);
                    // The argument read here is passed on to the getter as well.
                    ret = (T) (Integer)FtSdkProxy.getInstance().getWzhAllLookType(wzhAllLookStatus);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad argument type, ends the switch; the default is
            // returned and the exit log is suppressed.
            AppLog.logError(TAG_AIDL_SERV,
                    new StringBuilder().append("callMethod(").append(name).append(") failed, cause by: exception, e=").append(e.toString()).toString());
            e.printStackTrace();
            isKeyEvent = false;
        }

        if (ret == null) {
            ret = defaultValue;
        }

        if (isKeyEvent) {
            AppLog.logDebug(TAG_AIDL_SERV,
                    "callMethod(" + name + ") exit, rst=" + ret);
        }

        return ret;
    }

    /**
     * Sends one frame to the client in chunks no larger than the buffer, copying each into the
     * shared viewBuffer array. Every chunk but the last carries the negative total length as its
     * timestamp, and the last carries the real one. Example with the 131072-byte buffer: 300000
     * bytes go as 131072, 131072 and 37856, stamped -300000, -300000 and videoDataPts. Returns the
     * length sent, or 0 after a RemoteException; a zero length sends nothing.
     */
    int pushVideoFrame(String ip, byte[] data, int offset, int len, long videoDataPts) {
        int ret = len;

        int tmpOffset = offset;
        int tmpLen = len;
        
        try {
            while (tmpLen > 0) {
        
                viewBuffer.clear();
                int size = (tmpLen > bufferSize) ? bufferSize : tmpLen;
                viewBuffer.limit(size);
        
                // A chunk is last when what remains fits in one buffer, including an exact fit of
                // 131072 bytes.
                int isEnd = (tmpLen <= bufferSize) ? 1 : 0;
        
                // The backing array is reused for every chunk, so each copy overwrites the
                // previous chunk once its call has been made.
                System.arraycopy(data, tmpOffset, viewBuffer.array(),0 , size);        
                playerCallback.onVideoFrame(ip, viewBuffer.array(), 0, size, isEnd == 1 ? videoDataPts : -1 * ret);
        
                tmpOffset += size;
                tmpLen -= size;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            AppLog.logError(TAG_AIDL_SERV,
                    new StringBuilder().append("setFtPlayerCallback() e = ")
                            .append(e.getMessage()).toString());
            // Chunks already sent are not recalled; the caller only sees 0.
            ret = 0;
        }

        return ret;
    }

    /**
     * Runs the AirPlay change off the binder thread, so the request returns immediately.
     */
    private void setAirPlayEnabledAsync(final boolean enabled) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                applyAirPlayEnabled(enabled);
            }
        });
        thread.start();
    }

    /**
     * Synchronized on the service, so overlapping toggles from several threads apply one after
     * another. The preference and TorsavelSupport.supportAirplay change only when the SDK returns
     * 0; on any other code they keep their previous state.
     */
    synchronized void applyAirPlayEnabled(final boolean enabled) {
        AppLog.logInfo(TAG_AIDL_SERV,
                new StringBuilder().append("setAirPlayEnabled() enter, isOn=")
                        .append(enabled).toString());
        int errCode = FtSdkProxy.getInstance().setAirPlayEnabled(enabled);
        if (errCode == 0) {
            DeviceUtils.savePreference(SP_SUPPORT_AIRPLAY, enabled ? 1 : 0);
            TorsavelSupport.supportAirplay = enabled ? 1 : 0;
        }
        AppLog.logInfo(TAG_AIDL_SERV,
                new StringBuilder().append("setAirPlayEnabled() exit, isOn=")
                        .append(enabled).toString());
    }

    /**
     * Forwards an audio frame to the client in one call, without chunking, and returns the
     * client's result, or 0 after a RemoteException. The timestamp sent is the uptime in
     * milliseconds taken just before the call, not the passed-in value.
     */
    int pushAudioFrame(String ip, byte[] data, int offset, int len, long videoDataPts) {
        int ret = 0;

        try {
            long time1 = SystemClock.uptimeMillis();
            ret = playerCallback.onAudioFrame(ip, data, offset, len, time1);
            // The loggable check runs after the call, so the logged difference covers only the
            // binder round trip to the client.
            boolean debugAudio = Log.isLoggable(TAG_AUDIO, Log.VERBOSE);
            if (debugAudio) {
                Log.v(TAG_AUDIO, "onMirrorAudioData time diff: " + (SystemClock.uptimeMillis() - time1));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
