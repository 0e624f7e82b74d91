/*
 * Routes calls between an embedding application and the casting service modules. Listener setters
 * store the application's callbacks, the forward methods push video, audio and remote-touch data
 * to them, and callClientApi2 sends named requests up to the registered SDK listener. In the other
 * direction, callServerApi2 maps a request name to one call on a sub-API of the ModuleApi
 * instance, reads arguments by position, and returns the reply cast to the caller's type. Module
 * access goes through the moduleApi field, and the package-private helpers after callServerApi2
 * hold the cases that need more than one call or a check.
 */
package sdk.bridge;

import android.media.AudioDeviceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import app.service.bridge.ServiceBridge;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Presenter;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgObjs;
import com.quatetor.common.utils.PincodeUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.main.api.FtServiceApi;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one module handle and four optional callbacks. Instances can only be created from this
 * package or from subclasses, because the constructor is protected.
 */
public class ApiBridge {
    /**
     * Read by reflection from ApiManager's static field of the same name while the instance is
     * being constructed. A later change to that static field is not seen by a bridge that already
     * exists, and every module call below goes through this value.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Each callback starts as null. Its setter replaces it, and passing null clears it. Every
     * forward method and callClientApi2 checks for null before using its callback.
     */
    private FtServiceApi.FtSdkListener sdkListener = null;
    private FtServiceApi.FtVideoFrameListener videoFrameListener = null;
    private FtServiceApi.FtAudioFrameListener audioFrameListener = null;
    private FtServiceApi.FtRemoteTouchListener remoteTouchListener = null;
    /**构造函数*/
    protected ApiBridge() {
    }

    /**
     * Stores the listener that callClientApi2 forwards to. Passing null makes later client calls
     * fall back to their last argument. Always returns 0, so the result never signals an error.
     */
    public int setSdkListener(FtServiceApi.FtSdkListener listener) {
        sdkListener = listener;
        LogUtil.i("main_taskProc", "registerFtSdkListener() ftSdkListener=" + listener);
        return 0;
    }

    /**
     * Replaces the target of forwardVideoFrame. Always returns 0.
     */
    public int setVideoFrameListener(FtServiceApi.FtVideoFrameListener listener) {
        this.videoFrameListener = listener;
        LogUtil.i("main_taskProc", "registerFtVideoFrameListener() ftVideoFrameListener=" + listener);
        return 0;
    }

    /**
     * Replaces the target of forwardAudioFrame. Always returns 0.
     */
    public int setAudioFrameListener(FtServiceApi.FtAudioFrameListener listener) {
        this.audioFrameListener = listener;
        LogUtil.i("main_taskProc", "registerFtAudioFrameListener() ftAudioFrameListener=" + listener);
        return 0;
    }

    /**
     * Replaces the target of forwardRemoteTouchData. Always returns 0.
     */
    public int setRemoteTouchListener(FtServiceApi.FtRemoteTouchListener listener) {
        this.remoteTouchListener = listener;
        LogUtil.i("main_taskProc", "registerFtRemoteTouchListener() ftRemoteTouchListener=" + listener);
        return 0;
    }

    /**
     * Passes the IP, buffer, offset, length and timestamp unchanged to the video listener and
     * returns whatever it returns. With no listener the frame is dropped and 0 is returned, the
     * same value a listener itself may return.
     */
    public int forwardVideoFrame(String ip, byte[] frame, int offset, int length, long timestamp) {
        if (videoFrameListener != null) {
            return videoFrameListener.readVideoFrame(ip, frame, offset, length, timestamp);
        }
        return 0;
    }

    /**
     * Passes the three values unchanged to the remote-touch listener and returns its result, or 0
     * when none is registered.
     */
    public int forwardRemoteTouchData(int state, int n, int n2) {
        if (remoteTouchListener != null) {
            return remoteTouchListener.readRemoteTouchData(state,n,n2);
        }
        return 0;
    }

    /**
     * Audio counterpart of forwardVideoFrame: the listener's result is returned, or 0 when no
     * audio listener is registered.
     */
    public int forwardAudioFrame(String ip, byte[] frame, int offset, int length, long timestamp) {
        if (audioFrameListener != null) {
            return audioFrameListener.readAudioFrame(ip, frame, offset, length, timestamp);
        }
        return 0;
    } 

    /**
     * Sends a named request to the SDK listener and returns its reply as whatever type the caller
     * assigns. Because of type erasure the cast is unchecked here, so a wrong expected type fails
     * with ClassCastException at the caller, not inside this method. With no listener, the last
     * argument is the default: callClientApi2("getWindowsIndex", ip, -1) yields -1, and a call
     * with no arguments yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T callClientApi2(String name, Object... params) {
        // The eight names listed are logged with the flag false, and every other name with true. A
        // null name throws NullPointerException here, before anything is logged.
        boolean isImportant = !name.equals("onPairProgress") 
                && !name.equals("onPptStatusNotify")
                && !name.equals("onDocumentDownloadProgress")
                && !name.equals("refreshDeviceNotify")
                && !name.equals("getScreenPlayConfig")
                && !name.equals("getScreenPlaySdkConfig")
                && !name.equals("getWindowsIndex")
                && !name.equals("getScreenPlayWH");

        // Arrays.toString prints "null" when the array itself is null, so the log line is still
        // written.
        LogUtil.vh(isImportant, "main_taskProc", "callClientApi("+name+") enter, args="+Arrays.toString(params));

        T result = null;
        if (sdkListener == null) {
            // params is null only when a caller passes a null array explicitly. Both a null and an
            // empty array leave the default as null.
            if (params != null) {
                if (params.length > 0) {
                    // The last argument is returned as the default without any type check, so it
                    // must match the type the caller expects.
                    result = (T)params[params.length-1];
                }
            }
            LogUtil.e("main_taskProc", "callClientApi("+name+") failed, cause by: (ftSdkListener == null), return defValue="+result);
            return result;
        }
        
        // The listener's reply is returned unchanged. A null reply looks the same to the caller as
        // the no-listener case with no default.
        result = (T)sdkListener.callClientApi(name, params);
        LogUtil.vh(isImportant, "main_taskProc", "callClientApi("+name+") exit, rst="+result);
        return result;
    }

    /**
     * Maps a request name to one module call and returns the boxed reply. The result is null for
     * calls with no reply, for unknown names and for any exception. Integer and Boolean replies
     * are boxed before the unchecked cast, so callers must expect the boxed type. Any exception is
     * logged and becomes null, including ClassCastException from explicit casts such as
     * (MotionEvent) or (Surface), so a failure looks like a call with no reply.
     */
    @SuppressWarnings("unchecked")
    public <T> T callServerApi2(String name, Object... params) {
        // Wraps the raw arguments once; every case reads from this wrapper by zero-based position.
        ArgObjs oj = new ArgObjs(params);
        T result = null;
        // The ten names listed are logged with the flag false on entry and exit, and the catch
        // block also clears the flag. As in callClientApi2, a null name throws here, before the
        // try block, so that exception is not caught.
        boolean isImportant = !name.equals("getUrlPosition")
                && !name.equals("getUrlDuration")
                && !name.equals("getUrlMediaInfo")
                && !name.equals("getUrlVolume")
                && !name.equals("getConnectedDeviceCount")
                && !name.equals("getActivatedScreenSplitNum")
                && !name.equals("getCameraDeviceList")
                && !name.equals("getSelectedCameraDevice")
                && !name.equals("getCamera2IdList")
                && !name.equals("getSelectedCamera2Id");

        LogUtil.vi(isImportant, "main_taskProc", "callServerApi("+name+") enter, args="+oj);
        
        try {
            // A string switch matches names exactly and is case-sensitive. Unknown names reach
            // default, call nothing and return null.
            switch (name) {
                case "serverApiTest": {
                    serverApiTest2(oj.i(0), oj.s(1));
                    // The helper's return value is ignored, so this case replies 0 whenever the
                    // helper returns normally.
                    result = (T)(Integer)0;
                } break;
                case "callSenderPlayStop": {
                    // Unless the second argument is 2, the device lock is released by passing null
                    // and false. This happens before the stop request is sent, and the stop result
                    // is the reply.
                    if (oj.i(1) != 2) {
                        moduleApi.ballServiceApi.switchLockDevice(null, false);
                    }
                    result = (T)(Integer)moduleApi.ballServiceApi.callSenderPlayStop(oj.s(0), oj.i(1));
                } break;
                case "notifyOtherSenderStop": {
                    // The ShareConfig flag is set just before the notify call and cleared right
                    // after it. This case has no reply.
                    ShareConfig.set_allStopingNowByUser(true);
                    CommApiProc.notifyOtherSenderStop(moduleApi, oj.s(0), 4);
                    ShareConfig.set_allStopingNowByUser(false);
                } break;
                case "getSenderDeviceName":
                    result = (T)moduleApi.ballServiceApi.getSenderDeviceName(oj.s(0));
                    break;
                case "refreshFloatSmallballUi":
                	moduleApi.ballServiceApi.refreshFloatSmallballUi(oj.i(0));
                    break;
                case "setFloatSmallballPostion":
                	// The fourth argument is stored in UserConfig before the first three are
                	// passed on as the ball position.
                	UserConfig.setPlatformFloatarea(oj.i(3));
                	moduleApi.ballServiceApi.setFloatSmallballPostion(oj.i(0), oj.i(1), oj.i(2));
                    break;
                case "startCanDrawOverlaysServices":
                    // Replies with the code built by startServices: -1, 0, 1, 10 or 11.
                    result = (T)(Integer)startServices();
                    break;
                case "switchLockDevice":
                    // The first argument is the device IP and the second the lock state. The
                    // helper's integer result is the reply.
                    result = (T)(Integer)CommApiProc.switchLockDeviceByUser(moduleApi, oj.s(0), oj.z(1));
                    break;
                case "setDeviceName":
                	moduleApi.castServiceApi.setDeviceName(oj.s(0));
                    break;
                case "notifyPptOperation":
                	moduleApi.castServiceApi.notifyPptOperation(oj.s(0), oj.i(1));
                    break;
                case "touchControlPC":
                    // The second argument must be a MotionEvent, or the cast fails and the reply
                    // is null.
                    result = (T)(Boolean)moduleApi.castServiceApi.touchControlPC(oj.s(0), (MotionEvent)oj.v(1), oj.i(2), oj.i(3));
                    break;
                case "setDLNASwitch":
                	moduleApi.dlnaServiceApi.setDLNASwitch(oj.z(0));
                    break;
                case "setHWCastIsPlaying":
                	ShareConfig.setHWCastIsPlaying(oj.z(0));
                    break;
                case "setMiracastSwitch":
                	moduleApi.miracastServiceApi.setMiracastSwitch(oj.z(0), oj.z(1));
                    break;
                case "sharecameraSwitch":
                	moduleApi.extraServiceApi.sharecameraSwitch(oj.i(0));
                    break;
                case "shareAudioSwitch":
                	moduleApi.extraServiceApi.shareAudioSwitch(oj.i(0));
                    break;
                case "restartAudioRecord":
                	moduleApi.extraServiceApi.restartAudioRecord();
                    break;
                case "sharecameraPreviewTest":
                    result = (T)(Integer)moduleApi.extraServiceApi.sharecameraPreviewTest(oj.i(0));
                    break;
                case "setSharecameraSurface":
                	moduleApi.extraServiceApi.setShareCameraSurface((View)oj.v(0));
                    break;
                case "setCameraParam":
                	moduleApi.extraServiceApi.setCameraParam(oj.i(0), oj.i(1));
                    break;
                case "shareAudioPrivacySwitch":
                	moduleApi.extraServiceApi.shareAudioPrivacySwitch(oj.i(0));
                    break;
                case "getCameraDeviceList":
                    result = (T)moduleApi.extraServiceApi.getCameraDeviceList();
                    break;
                case "setCameraDevice":
                	moduleApi.extraServiceApi.setCameraDevice(oj.i(0), oj.i(1), oj.z(2));
                    break;
                case "getCamera2IdList":
                    result = (T)moduleApi.extraServiceApi.getCamera2IdList();
                    break;
                case "getSelectedCamera2Id":
                    result = (T)moduleApi.extraServiceApi.getSelectedCamera2Id();
                    break;
                case "setCamera2DeviceId":
                	moduleApi.extraServiceApi.setCamera2DeviceId(oj.s(0));
                    break;
                case "rePreviewCamera":
                	moduleApi.extraServiceApi.rePreviewCamera();
                    break;
                case "stopShareCamera":
                	moduleApi.extraServiceApi.stopShareCamera();
                    break;
                case "getSelectedCameraDevice":
                    result = (T)moduleApi.extraServiceApi.getSelectedCameraDevice();
                    break;
                case "setSoundOnByIp":
                    CommApiProc.setSoundOnByIp(moduleApi, oj.s(0), oj.i(1));
                    break;
                case "setUrlSeekTo":
                	moduleApi.ijkServiceApi.setUrlSeekTo(oj.s(0), oj.i(1));
                    break;
                case "setUrlVolume":
                	moduleApi.ijkServiceApi.setUrlVolume(oj.s(0), oj.i(1));
                    break;
                case "setUrlPlayState":
                	moduleApi.ijkServiceApi.setUrlPlayState(oj.s(0), oj.i(1));
                    // The player state is changed first, then the same IP and state are reported
                    // to the cast service.
                    moduleApi.castServiceApi.notifyUrlPlayState(oj.s(0), oj.i(1));
                    break;
                case "requestReportPushedUsbDevices":
                	moduleApi.pairServiceApi.requestReportPushedUsbDevices(oj.i(0));
                    break;
                case "startPair":
                    result = (T)(Integer)moduleApi.pairServiceApi.startPair(oj.i(0), oj.i(1));
                    break;
                case "getSupportPairPapaList":
                    result = (T)moduleApi.pairServiceApi.getSupportPairPapaList();
                    break;
                case "setSupportPairPapaList":
                	moduleApi.pairServiceApi.setSupportPairPapaList(oj.s(0));
                    break;
                case "setIsDHCP":
                	moduleApi.pairServiceApi.setIsDHCP(oj.i(0));
                    break;
                case "setNfc2Ini":
                	moduleApi.pairServiceApi.setNfc2Ini(oj.i(0));
                    break;
                case "setApHiddenState":
                	moduleApi.pairServiceApi.setApHiddenState(oj.i(0));
                    break;
                case "setFreqBand":
                	moduleApi.pairServiceApi.setFreqBand(oj.i(0));
                    break;
                case "setUsbProcType":
                	moduleApi.pairServiceApi.setUsbProcType(oj.i(0));
                    break;
                case "setPaPaPID":
                	moduleApi.pairServiceApi.setPaPaPID(oj.i(0));
                    break;
                case "setHdmiTypecIsAutoPlayStatus":
                	moduleApi.pairServiceApi.setHdmiTypecIsAutoPlayStatus(oj.i(0));
                    break;
                case "setPairCustomerTag":
                	moduleApi.pairServiceApi.setPairCustomerTag(oj.i(0));
                    break;
                case "setPaPaCustomer":
                	moduleApi.pairServiceApi.setPaPaCustomer(oj.s(0));
                    break;
                case "setFuncItemSwitch":
                	moduleApi.ballServiceApi.setFuncItemSwitch(oj.i(0), oj.z(1), oj.z(2));
                    break;
                case "getActivateStatus":
                    result = (T)(Integer)moduleApi.registServiceApi.getActivateStatus();
                    break;
                case "isActivated":
                    result = (T)(Boolean)moduleApi.registServiceApi.isActivated();
                    break;
                case "getWzAuthStatus":
                    result = (T)(Integer)moduleApi.registServiceApi.getWzAuthStatus();
                    break;
                case "getCommericalActivatedCode":
                    result = (T)moduleApi.registServiceApi.getCommericalActivatedCode();
                    break;
                case "getActivatedMacAddress":
                    result = (T)moduleApi.registServiceApi.getActivatedMacAddress();
                    break;
                case "getMacAddress":
                    result = (T)moduleApi.registServiceApi.getMacAddress(oj.i(0));
                    break;
                case "getTrialRemainTimes":
                    result = (T)(Integer)moduleApi.registServiceApi.getTrialRemainTimes();
                    break;
                case "requestActivation":
                	moduleApi.registServiceApi.requestActivation(oj.s(0), oj.i(1));
                    break;
                case "setNextKickedOutIp":
                	moduleApi.wmServiceApi.setNextKickedOutIp(oj.s(0));
                    // The same IP is also written to the first slot of ShareConfig.playTraces,
                    // replacing any earlier value.
                    ShareConfig.playTraces[0] = oj.s(0);
                    break;
                case "setScreenSplit":
                    // setScreenSplit2 validates the value and rejects it only through its log. The
                    // reply is null whether or not the split was applied.
                    setScreenSplit2(oj.i(0));
                    break;
                case "getScreenSplit":
                    result = (T)(Integer)moduleApi.wmServiceApi.getScreenSplit();
                    break;
                case "setSeizeMode":
                	moduleApi.wmServiceApi.setSeizeMode(oj.i(0));
                    break;
                case "stopServerScreen":
                	moduleApi.extraServiceApi.stopServerScreen(oj.s(0));
                    break;
                case "getUrlPosition":
                    result = (T)(Integer)getScreenUrlPosition(oj.s(0));
                    break;
                case "getUrlDuration":
                    result = (T)(Integer)getScreenUrlDuration(oj.s(0));
                    break;
                case "getUrlMediaInfo":
                    result = (T)getScreenMediaInfo(oj.s(0));
                    break;
                case "setScreenSurface":
                    // Handled by the static ServiceBridge rather than by moduleApi. The second
                    // argument must be a Surface.
                    ServiceBridge.setScreenSurface2(oj.s(0), (Surface)oj.v(1));
                    break;
                case "getActivatedScreenSplitNum":
                    // Queried with 0 as the argument, while setScreenSplit2 passes 1 when it reads
                    // its upper bound.
                    result = (T)(Integer)moduleApi.registServiceApi.getActivatedScreenSplitNum(0);
                    break;
                case "getRandomPinCodeByIp":
                    result = (T)PincodeUtil.getRandomPinCodeByIp(oj.s(0), oj.i(1));
                    break;
                case "setPlatformWidthHeight":
                    UserConfig.setPlatformWidthHeight(oj.i(0), oj.i(1));
                    break;
                case "setHdmiOutWidthHeight":
                    UserConfig.setHdmiOutWidthHeight(oj.i(0), oj.i(1));
                    break;
                case "setUrlVolumeDefault":
                    UserConfig.setUrlVolumeDefault(oj.i(0));
                    break;
                case "setPlatformIp":
                    UserConfig.setPlatformIp(oj.s(0));
                    break;
                case "setPlatformPINCode":
                    // When the second argument is 0, the code is stored in UserConfig and set as
                    // the AirPlay service password. Any other value only hands it to the media
                    // service's AirPlay password setter, and UserConfig stays unchanged.
                    if (oj.i(1) == 0) {
                        UserConfig.setPlatformPINCode(oj.s(0));
                        moduleApi.airplayServiceApi.setPassword(oj.s(0));
                    } else {
                        moduleApi.mediaServiceApi.setAirplayPassword(oj.s(0), 1);
                    }
                    break;
                case "getUrlVolume":
                    result = (T)(Integer)getScreenUrlVolume(oj.s(0));
                    break;
                case "setAppBlackList":
                    UserConfig.setAppBlackList(oj.s(0));
                    break;
                case "setMovieVideoExclusiveMode":
                    UserConfig.setMovieVideoExclusiveMode(oj.z(0));
                    break;
                case "requestKeyFrame":
                    result = (T)(Boolean)CommApiProc.requestKeyFrame(moduleApi, oj.s(0));
                    break;
                case "getConnectedDeviceCount":
                    result = (T)(Integer)moduleApi.ballServiceApi.getConnectedDeviceCount();
                    break;
                case "getPlayCount":
                    // Counts playing screens, with the camera fallback described at
                    // getPlayingScreenCount.
                    result = (T)(Integer)getPlayingScreenCount();
                    break;
                case "isSupportPairMasterPapa":
                    result = (T)(Boolean)moduleApi.pairServiceApi.isSupportPairMasterPapa(oj.i(0));
                    break;
                case "getPresenterInfo":
                    result = (T)moduleApi.extraServiceApi.getPresenterInfo();
                    break;
                case "savePresenterInfo":
                    moduleApi.extraServiceApi.savePresenterInfo((Presenter)oj.v(0));
                    break;
                case "updatePresenterSettings":
                    moduleApi.extraServiceApi.updatePresenterSettings(oj.i(0));
                    break;
                case "setAirplayUrlMode":
                    // Replies 0 when the mode changed, 1 when it was already set, and 2 when
                    // AirPlay could not be reinitialised.
                    result = (T)(Integer)setAirplayUrlMode2(oj.i(0));
                    break;
                case "setPptAnnotationIp":
                    result = (T)(Integer)moduleApi.castServiceApi.setPptAnnotationIp(oj.s(0));
                    break;
                case "getWebCastStatus":
                    result = (T)(Integer)moduleApi.webCastServiceApi.getWebCastStatus();
                    break;
                case "initWebcastSurfaceView":
                    result = (T)(Integer)moduleApi.webCastServiceApi.initWebcastSurfaceView(oj.s(0), (WebCastSurfaceView)oj.v(1));
                    break;
                case "createRoom":
                    result = (T)(Integer)moduleApi.webCastServiceApi.createRoom(oj.i(0));
                    break;
                case "exitRoom":
                    result = (T)(Integer)moduleApi.webCastServiceApi.exitRoom();
                    break;
                case "setRemoteMotionListener":
                    moduleApi.extraServiceApi.setRemoteMotionListener((CallbackApi.RemoteMotionListener)oj.v(0));
                    break;
                case "setScreenRecordRequstListener":
                    result = (T)(Integer)moduleApi.extraServiceApi.setScreenRecordRequstListener((CallbackApi.ScreenRecordRequstListener)oj.v(0));
                    break;
                case "setSourcePlayerCallback":
                    result = (T)(Integer)moduleApi.selneLiaServiceApi.setSourcePlayerCallback((ISourcePlayer.SourcePlayerCallback)oj.v(0));
                    break;
                case "getChromecastStatus":
                    result = (T)(Integer)moduleApi.extraServiceApi.getChromecastStatus();
                    break;
                case "setMirrorPermissionStatus":
                    moduleApi.ballServiceApi.setMirrorPermissionStatus(oj.i(0));
                    break;
                case "setDisableCastStatus":
                    moduleApi.ballServiceApi.setDisableCastStatus(oj.i(0));
                    break;
                case "setMirrorPermissionLayout":
                	moduleApi.ballServiceApi.setMirrorPermissionLayout(oj.i(0), oj.i(1), oj.i(2), oj.i(3));
                    break;
                case "getAllFileClients":
                    result = (T)moduleApi.sharefileServicecApi.getAllFileClients();
                    break;
                case "startSend":
                    // The list is passed as a raw List, so its element types are not checked here.
                    result = (T)(Integer)moduleApi.sharefileServicecApi.startSendFile(oj.s(0), (List)oj.v(1));
                    break;
                case "procFileRequest":
                    result = (T)(Integer)moduleApi.sharefileServicecApi.procFileRequest(oj.s(0), oj.i(1));
                    break;
                case "sendInterruptRequest":
                	moduleApi.sharefileServicecApi.sendInterruptRequest(oj.s(0), oj.i(1), oj.i(2));
                    break;
                case "setChromecastSwitch":
                    moduleApi.extraServiceApi.setChromecastSwitch(oj.z(0));
                    break;
                case "notifyMiracastStop":
                	moduleApi.miracastServiceApi.notifySenderStop(oj.s(0), oj.i(1));
                    break;
                case "getAirPlayEnabled":
                    // Replies -1, 0 or 1 as computed by getAirplayStatus.
                    result = (T)(Integer)getAirplayStatus();
                    break;
                case "setAirPlayEnabled":
                    result = (T)(Integer)moduleApi.registServiceApi.setAirPlayEnabled(oj.z(0));
                    break;
                case "checkAndRequstProjectionPermission":
                	moduleApi.extraServiceApi.checkAndRequstProjectionPermission();
                    break;
                case "setPlayTimeout":
                	moduleApi.castServiceApi.setPlayTimeout(oj.i(0));
                    break;
                case "getMediaProjection":
                    result = (T)moduleApi.extraServiceApi.getMediaProjection(oj.i(0));
                    break;
                case "getNewMediaProjection":
                    result = (T)moduleApi.extraServiceApi.getNewMediaProjection();
                    break;
                case "buryingPoint":
                	moduleApi.registServiceApi.buryingPoint(oj.i(0));
                    break;
                case "setSpeakerPreferredDevice":
                    // AudioDeviceInfo exists only from API level 23 (M). On older systems nothing
                    // is stored or applied, and the reply is null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ShareConfig.set_speakerPreferredDevice((AudioDeviceInfo) oj.v(0));
                        moduleApi.mediaServiceApi.setSpeakerPreferredDevice();
                    }
                    break;
                case "setMicPreferredDevice":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The device is stored in ShareConfig before audio recording is restarted.
                        ShareConfig.set_micPreferredDevice((AudioDeviceInfo) oj.v(0));
                        moduleApi.extraServiceApi.restartAudioRecord();
                    }
                    break;
                case "setPapaCustomFunctionType":
                    moduleApi.castServiceApi.setPapaCustomFunctionType(oj.i(0));
                    break;
                case "disableH265Decoder":
                    moduleApi.castServiceApi.disableH265Decoder(oj.z(0));
                    break;
                case "getCurrentCameraId":
                    result = (T)moduleApi.extraServiceApi.getCurrentCameraId();
                    break;
                case "getConnectedPaperlessDeviceCount":
                    result = (T)(Integer)moduleApi.ballServiceApi.getConnectedPaperlessDeviceCount();
                    break;
                case "pullPaperlessClientMirrorControl":
                	moduleApi.ballServiceApi.pullPaperlessClientMirrorControl(oj.s(0));
                    break;
                case "stopPaperlessClientMirrorControl":
                	moduleApi.ballServiceApi.stopPaperlessClientMirrorControl(oj.s(0));
                    break;
                case "getPaperlessActivatedNum":
                    result = (T)(Integer)moduleApi.registServiceApi.getPaperlessActivatedNum();
                    break;
                case "clearPaperlessActivated":
                    moduleApi.registServiceApi.clearPaperlessActivated();
                    break;
                case "switchLookType":
                	moduleApi.ballServiceApi.switchLookType(oj.s(0), oj.i(1));
                	break;
                case "setWzhAllLookType":
                	moduleApi.ballServiceApi.setWzhAllLookType(oj.i(0));
                	break;
                case "getWzhAllLookType":
                	result = (T)(Integer)moduleApi.ballServiceApi.getWzhAllLookType(oj.i(0));
                	break;
                case "kickOutAllPaperlessClient":
                	moduleApi.ballServiceApi.kickOutAllPaperlessClient();
                	break;
                // Explicit no-op, so unknown names return null instead of throwing.
                default:
                    break;
            }
        } catch (Exception e) {
            // Covers every case above. Any exception is logged and the reply becomes null.
            LogUtil.e("main_taskProc", "callServerApi("+name+") failed, cause by: exception, e="+e.toString());
            // Forces the exit log to use false, even for names that are normally logged with true.
            isImportant = false;
            result = null;
        }

        // The exit log shows the reply, which is null for void calls, unknown names and failures
        // alike.
        LogUtil.vi(isImportant, "main_taskProc", "callServerApi("+name+") exit, rst="+result);

        return result;
    }

	/**
	 * Plain pass-through outside callServerApi2, so exceptions from the ball service reach the
	 * caller and nothing is logged.
	 */
	public List<PapaDevice> getDeviceInfoList(){
		return moduleApi.ballServiceApi.getDeviceInfoList();
	}
    
    /**
     * Applies a split count only when it is at least 1 and no larger than the activated limit.
     * With a limit of 4, the values 0 and 6 are rejected with a warning and nothing changes, while
     * 2 is applied. An accepted value goes first to ShareConfig, then to the window manager, then
     * to initIjkVideoViews.
     */
    void setScreenSplit2(int screenSplit) {
        if (screenSplit <= 0) {
            LogUtil.w("main_taskProc", "setScreenSplit() failure, because: (screenSplit <= 0).");
            return;
        }

        // The limit is read fresh on every call, so a change in activation applies to the next
        // request.
        int activatedScreenSplitNum = moduleApi.registServiceApi.getActivatedScreenSplitNum(1);
        if (screenSplit > activatedScreenSplitNum) {
            LogUtil.w("main_taskProc", "setScreenSplit() failure, because: (screenSplit > getActivatedScreenSplitNum()), screenSplit="+screenSplit);
            return;
        }

        LogUtil.i("main_taskProc", "setScreenSplit() screenSplit=" + screenSplit);
        // The value reaches ShareConfig only after both checks have passed.
        ShareConfig.set_screenSplitNumByUser(screenSplit);
        moduleApi.wmServiceApi.setScreenSplit(screenSplit);
        moduleApi.ijkServiceApi.initIjkVideoViews(screenSplit);
    }

    /**
     * Returns {title, artist, album} for the screen matched by castIp, or null when no screen
     * matches.
     */
    String[] getScreenMediaInfo(String castIp) {
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(castIp);
        return screen != null ? new String[]{screen.getUrlTitle(), screen.getUrlArtist(), screen.getUrlAlbum()} : null;
    }

    /**
     * Returns 0 when no screen matches, which is the same value as a real position of 0.
     */
    int getScreenUrlPosition(String castIp) {
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(castIp);
        return screen != null ? screen.getUrlPosition() : 0;
    }

    /**
     * Returns 0 when no screen matches, the same as a zero duration.
     */
    int getScreenUrlDuration(String castIp) {
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(castIp);
        return screen != null ? screen.getUrlDuration() : 0;
    }

    /**
     * Returns 0 when no screen matches, the same as a volume of 0.
     */
    int getScreenUrlVolume(String castIp) {
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(castIp);
        return screen != null ? screen.getUrlVolume() : 0;
    }

    /**
     * Counts screens whose status is 1. When none match, a non-empty IP from the camera service
     * counts as one. Statuses 1, 0, 1 give 2; all-zero statuses with a camera IP give 1; a null
     * array with no camera IP gives 0.
     */
    int getPlayingScreenCount() {
        Screen[] screens = moduleApi.wmServiceApi.getAllScreen();
        // A null array is treated as zero screens, so the loop does not run.
        int screenNum = screens != null ? screens.length : 0;

        int num = 0;
        for (int i = 0; i < screenNum; i++) {
            Screen screen = screens[i];
            if (screen.getStatus() == 1) {
                num++;
            }
        }
        // The camera IP is only checked when no screen is playing, so the result is never larger
        // than the screen count because of it.
        if (num == 0) {
            String castIp = moduleApi.extraServiceApi.getCameraPlayedIp();
            if (!TextUtils.isEmpty(castIp)) {
                num = 1;
            }
        }
        return num;
    }
    
    /**
     * Returns -1 before the SDK is initialised. Otherwise it starts both service groups, trying
     * each even if the other fails, and encodes failures as decimal digits: 1 for the ball
     * services and 10 for the extra services. So 0 means both started, 1 or 10 means one failed,
     * and 11 means both failed.
     */
    int startServices() {
        if (!ShareConfig.is_sdkInited()) return -1;
        int rstCode = 0;

        int callCode = moduleApi.ballServiceApi.startBallServices();
        if (callCode != 0) rstCode += 1;

        callCode = moduleApi.extraServiceApi.startExtraServices();
        if (callCode != 0) rstCode += 10;

        return rstCode;
    }

    /**
     * Changes the stored AirPlay URL mode and, if AirPlay is initialised, reinitialises it.
     * Returns 1 and changes nothing when the requested mode is already stored, 2 when
     * reinitialising fails, and 0 otherwise.
     */
    int setAirplayUrlMode2(int airUrlMode) {
        int mode = UserConfig.getAirplayUrlMode();
        LogUtil.i("main_taskProc", "setAirplayUrlMode() enter, airUrlMode=" + airUrlMode+", mode="+mode);
        if (mode == airUrlMode) {
            LogUtil.w("main_taskProc", "setAirplayUrlMode() failure, becasue: (mode == airUrlMode), rstCode="+1);
            return 1;
        }

        // Saved before reinitialising. When AirPlay is not initialised, saving is the whole change
        // and the result is 0.
        UserConfig.setAirplayUrlMode(airUrlMode);
        int callCode = 0;
        if (moduleApi.mediaServiceApi.isAirPlayInited()) {
            callCode = moduleApi.mediaServiceApi.reinitAirplay();
        }

        // On failure the previous mode is restored. For example, with 0 stored and 1 requested, a
        // non-zero reinit code puts the mode back to 0 and returns 2.
        if (callCode != 0) {
            UserConfig.setAirplayUrlMode(mode);
            LogUtil.w("main_taskProc", "setAirplayUrlMode() failure, becasue: (callCode != 0), rstCode="+2+", callCode="+callCode);
            return 2;
        }
        LogUtil.i("main_taskProc", "setAirplayUrlMode() exit, rstCode="+0);
        return 0;
    }

    /**
     * Returns -1 when AirPlay is not configured; otherwise 1 if it is initialised and 0 if not.
     */
    int getAirplayStatus() {
        if (moduleApi.registServiceApi.isAirplayConfigured()) {
            return moduleApi.mediaServiceApi.isAirPlayInited() ? 1 : 0;
        } else {
            return -1;
        }
    }

    /**
     * Only logs its two arguments and returns 0. It has no other effect.
     */
    int serverApiTest2(int arg0, String arg1) {
        LogUtil.i("main_taskProc", "serverApiTest() arg0="+arg0+",arg1="+arg1);
        return 0;
    }
}
