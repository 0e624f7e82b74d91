package app.activation;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import app.screen.ScreenManager;
import app.screen.ScreenManager.Screen2;
import app.transfer.TransferManager;

import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.service.PairService;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MultiScreenActivity;
import com.android.toofifi.ui.activity.OpenTxtDocActivity;
import com.android.toofifi.ui.dialog.PINCodeDisplayDialog;
import com.android.toofifi.utils.AssetNetUtils;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.ProgressHolder;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.main.api.FtServiceApi;
import com.quatetor.main.api.ServerApiMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's door to the SDK: registers it, initialises it with the app's config map, and turns each
 * call into callServerApi(subAction, args..., default). The SDK answers the last argument when it
 * has no result, so every getter passes its default last.
 */
public class FtSdkProxy {
    private static final FtSdkProxy INSTANCE = new FtSdkProxy();

    public static FtSdkProxy getInstance() {
        return INSTANCE;
    }

    private FtSdkProxy() {
    }

    private static FtServiceApi api() {
        return ServerApiMgr.getFtServiceApi();
    }

    private static <T> T call(String subAction, Object... args) {
        return api().callServerApi(subAction, args);
    }

    /**
     * Registers the SDK modules, hands the SDK's client calls on to the app (onClientApi) and to the
     * player callback of FtPlayerInterfaceService, and initialises the SDK with the config map; the
     * initSdk code.
     */
    public int initialize(Map<String, Object> config) {
        ServerApiMgr.register();
        api().registerFtSdkListener(FtSdkProxy::onClientApi);
        int ret = api().initSdk(config);
        initialized = ret == 0;
        refreshActivated();
        return ret;
    }

    /**
     * The SDK's client calls that the app's own screens and services wait for, handed to their
     * handlers with the message codes and keys that each reads: the web cast status becomes message
     * 1188 ("status", "roomId"), pairing goes to the running PairService, a play to the play screen,
     * a file offer and its files to the transfer dialogs, an activation answer sets the screens to
     * the split that it leaves and goes to LicenseCheckService, PIN events to PincodeService. Every
     * call goes on to the player callback too; a query that the app answers itself (shown screens,
     * window index, full-screen sender, file sharing) returns the app's value.
     */
    @SuppressWarnings("unchecked")
    static <T> T onClientApi(String event, Object... args) {
        PairService pair = ClientApplication.pairService;
        PincodeService pincode = ClientApplication.pincodeService;
        ExtraService extra = ClientApplication.extraService;
        ScreenManager screens = ScreenManager.getInstance();
        Object answer = null;
        switch (event) {
            case "onWebCastStatusCallback": {
                Message msg = Message.obtain();
                msg.what = 1188;
                msg.getData().putInt("status", (Integer) args[0]);
                msg.getData().putString("roomId", (String) args[1]);
                HandlerBroadcaster.getInstance().broadcast(msg);
                break;
            }
            case "onPairCallback":
                if (pair != null) {
                    pair.onPairCallback2((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                }
                break;
            case "onPairProgress":
                if (pair != null) {
                    pair.updateProgress((Integer) args[1]);
                }
                break;
            case "onScreenPlay":
                answer = showOnPlayScreen((String) args[0], (Integer) args[1], (Integer) args[2], (String) args[3]);
                break;
            case "onScreenStop": {
                Screen2 screen = screens.getScreenByIp((String) args[0]);
                // A sender stopped for another on its window leaves that window to the new one.
                if (screen != null && (Boolean) args[1]) {
                    screens.removeScreen(screen);
                    HandlerBroadcaster.getInstance().broadcastEmpty(screens.getShownCount() == 0 ? 1098 : 1097);
                }
                break;
            }
            case "onProcessingStatus":
                broadcast(106, "ip", args[0], "status", args[1]);
                break;
            case "onPlayWHChanged":
                broadcast(107, "ip", args[0], "width", args[1], "height", args[2]);
                break;
            case "onPptStatusNotify":
                broadcast(112, "ip", args[0], "pptStatus", args[1]);
                break;
            case "onUrlPlayState":
                broadcast(113, "ip", args[0], "state", args[1]);
                break;
            case "onUrlSeekTo":
                broadcast(114, "ip", args[0], "sec", args[1]);
                break;
            case "onUrlDataEnded":
                broadcast(115, "ip", args[0]);
                break;
            case "onUrlVolume":
                broadcast(116, "ip", args[0], "volumePercent", args[1]);
                break;
            case "onUrlVideoRotate":
                broadcast(117, "ip", args[0], "angle", args[1]);
                break;
            case "onUrlPhotoScale":
                broadcast(118, "ip", args[0], "scalePer", args[1], "scaleX", args[2], "scaleY", args[3]);
                break;
            case "onUrlBuffering":
                // The value is the loading view's visibility (0 shown, 8 gone).
                broadcast(136, "ip", args[0], "state", args[1]);
                break;
            case "onPingStatus":
                HandlerBroadcaster.getInstance().broadcast(Message.obtain(null, 1210, (Integer) args[0], 0));
                break;
            case "onRefreshCoverArtFromBuffer":
                HandlerBroadcaster.getInstance().broadcastMessage(1329, args[1]);
                break;
            case "onLouderSpeakerImgStatus":
                broadcast(1201, "status", args[0]);
                break;
            case "onCameraError":
                HandlerBroadcaster.getInstance().broadcast(Message.obtain(null, 1222, (Integer) args[0], (Integer) args[1]));
                break;
            case "onFileTransferRequest":
                TransferManager.getInstance().pendingFileLists.put((String) args[0], (List<FileInfo>) args[1]);
                broadcast(150, "senderIp", args[0]);
                break;
            case "onFileTransferStatus":
                TransferManager.getInstance().onTransferStatus((Integer) args[0], (Integer) args[1], (String) args[2],
                        (String) args[3], (Integer) args[4], (String) args[5]);
                break;
            case "onFileTransferProgress":
                // Receiving (type 0): the file's progress in hundredths of a percent.
                if ((Integer) args[0] == 0) {
                    HandlerBroadcaster.getInstance().broadcast(Message.obtain(null, 159, (Integer) args[4], (Integer) args[1], args[5]));
                }
                break;
            case "onTransferStatus":
                // A refused or cancelled send (code 1) goes on as file id 0, the whole transfer to that receiver; a send
                // exception (1106) needs a non-zero file id to reach the send-exception handling, which ignores the id.
                if ((Integer) args[1] != 0) {
                    TransferManager.getInstance().onTransferStatus((Integer) args[0], (Integer) args[1], null, null,
                            (Integer) args[1] == 1106 ? -1 : 0, (String) args[2]);
                }
                break;
            case "onFileClientStatusChanged":
                HandlerBroadcaster.getInstance().broadcastMessage((Integer) args[1] == 1 ? 1197 : 1198, args[0]);
                break;
            case "onDocumentDownloadProgress":
                if (extra != null) {
                    extra.onTransferStatus((String) args[0], (Integer) args[1]);
                }
                break;
            case "onOpenTxtDocument": {
                Intent intent = new Intent(ClientApplication.getInstance(), OpenTxtDocActivity.class);
                intent.putExtra("path", (String) args[0]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().startActivity(intent);
                break;
            }
            case "checkActivationCallback":
                refreshActivated();
                screens.initScreens(TorsavelSupport.getEffectiveScreenMode());
                broadcast(101, "requestMode", args[0], "status", args[1], "code", args[2], "msg", args[3]);
                break;
            case "onActivatedData":
                TorsavelSupport.saveActivatedData((String) args[0]);
                break;
            case "onDisplayPinCode":
                if (pincode != null && pincode.dialogButton != null) {
                    final boolean show = (Boolean) args[0];
                    pincode.dialogButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PINCodeDisplayDialog) pincode.dialogButton.getContentView())
                                    .setPinCode(TorsavelSupport.defaultConfig.devId);
                            pincode.dialogButton.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                }
                break;
            case "airplayPincodeChanged":
                if (pincode != null) {
                    pincode.showAirplayPincode2((String) args[0]);
                }
                break;
            case "getShowScreenCount":
                answer = screens.getShownCount();
                break;
            case "getWindowsIndex":
                answer = screens.getScreenIndex(screens.getScreenByIp((String) args[0]));
                break;
            case "getFullScreenIp": {
                Screen2 only = screens.getOnlyShownScreen();
                answer = only != null ? only.getIp() : null;
                break;
            }
            case "isFileSharing":
                answer = TransferManager.getInstance().isReceiving() || TransferManager.getInstance().isSending();
                break;
        }
        T forwarded = FtPlayerInterfaceService.invokeCallback(event, args);
        return answer != null ? (T) answer : forwarded;
    }

    /** Sends message what with the given keys and values (ints, floats, strings) to the app's handlers. */
    private static void broadcast(int what, Object... keysAndValues) {
        Message msg = Message.obtain();
        msg.what = what;
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) {
                msg.getData().putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                msg.getData().putFloat(key, (Float) value);
            } else {
                msg.getData().putString(key, (String) value);
            }
        }
        HandlerBroadcaster.getInstance().broadcast(msg);
    }

    /**
     * Gives the sender at ip a window and shows it on the play screen: MultiScreenActivity starts
     * with it, or, while the play screen is up, message 1190 hands it the same intent. Waits as long
     * as the SDK waits for the surface (5 s) until the play screen has resumed with it; the
     * window's surface so far, which the screen sends the SDK (setScreenSurface) once it exists.
     */
    private static Surface showOnPlayScreen(String ip, int devType, int playMode, String url) {
        Screen2 screen = ScreenManager.getInstance().allocateScreenByIp(ip);
        if (screen == null) {
            return null;
        }
        screen.setDevType(devType);
        screen.setPlayMode(playMode);
        screen.setTag(url);
        screen.setName(url);
        ClientApplication app = ClientApplication.getInstance();
        Intent intent = new Intent(app, MultiScreenActivity.class);
        intent.putExtra("onPlay_ip", ip);
        intent.putExtra("extra_refresh_id", AssetNetUtils.counter.incrementAndGet());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ProgressHolder resumed = ProgressHolder.getInstance();
        AssetNetUtils.started.set(true);
        try {
            synchronized (resumed) {
                resumed.setValue(0);
                if (AssetNetUtils.paused.get()) {
                    HandlerBroadcaster.getInstance().broadcastMessage(1190, intent);
                } else {
                    app.startActivity(intent);
                }
                long end = System.currentTimeMillis() + 5000;
                for (long left = 5000; resumed.value == 0 && left > 0; left = end - System.currentTimeMillis()) {
                    resumed.wait(left);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            AssetNetUtils.started.set(false);
        }
        return screen.surface;
    }

    public void release() {
        ServerApiMgr.unregister();
        initialized = false;
    }

    /** Whether the last initialize succeeded and release has not run since. */
    public static volatile boolean initialized;

    /** The SDK's own isActivated, as of the last initialize or activation answer. */
    public static volatile boolean isActivated;

    private static void refreshActivated() {
        isActivated = Boolean.TRUE.equals(call("isActivated", false));
    }

    /** Has the SDK apply the log level of the current settings. */
    public void applyLogLevel() {
        call("applyLogLevel");
    }

    /** Registers the SDK modules again, ahead of initialize. */
    public void reloadApi() {
        ServerApiMgr.register();
    }

    /** 1 when the sender at ip was asked for a key frame, else 0. */
    public int requestKeyFrame(String ip) {
        Boolean requested = call("requestKeyFrame", ip, false);
        return Boolean.TRUE.equals(requested) ? 1 : 0;
    }

    public void sendKeyEvent(String ip, int keyCode) {
        call("sendKeyEvent", ip, keyCode);
    }

    public List<PapaDevice> getDevices() {
        List<PapaDevice> devices = api().getDeviceInfoList();
        return devices != null ? devices : new ArrayList<PapaDevice>();
    }

    public int registerVideoFrameListener(FtServiceApi.FtVideoFrameListener listener) {
        return api().registerFtVideoFrameListener(listener);
    }

    public int registerAudioFrameListener(FtServiceApi.FtAudioFrameListener listener) {
        return api().registerFtAudioFrameListener(listener);
    }

    public int callSenderPlayStop(String ip, int stopType) {
        return call("callSenderPlayStop", ip, stopType, 1);
    }

    public void notifyOtherSenderStop(String ip) {
        call("notifyOtherSenderStop", ip);
    }

    public String getSenderDeviceName(String ip) {
        return call("getSenderDeviceName", ip, "");
    }

    public void refreshFloatSmallballUi(int show) {
        call("refreshFloatSmallballUi", show);
    }

    public void setFloatSmallballPosition(int x, int y, int gravity, int floatArea) {
        call("setFloatSmallballPostion", x, y, gravity, floatArea);
    }

    public int startCanDrawOverlaysServices() {
        return call("startCanDrawOverlaysServices", 1);
    }

    public void setDeviceName(String name) {
        call("setDeviceName", name);
    }

    public void sendPptOperation(String ip, int operation) {
        call("notifyPptOperation", ip, operation);
    }

    public boolean touchControlPc(String ip, MotionEvent event, int width, int height) {
        return call("touchControlPC", ip, event, width, height, false);
    }

    public void setDlnaSwitch(boolean on) {
        call("setDLNASwitch", on);
    }

    public void setMiracastSwitch(boolean on, boolean restart) {
        call("setMiracastSwitch", on, restart);
    }

    public void setSharecameraSwitch(int state) {
        call("sharecameraSwitch", state);
    }

    public void setShareAudioSwitch(int state) {
        call("shareAudioSwitch", state);
    }

    public int sharecameraPreviewTest(int mode) {
        return call("sharecameraPreviewTest", mode, 1);
    }

    public void setSharecameraSurface(View view) {
        call("setSharecameraSurface", view);
    }

    public void setCameraParam(int type, int value) {
        call("setCameraParam", type, value);
    }

    public void setShareAudioPrivacySwitch(int state) {
        call("shareAudioPrivacySwitch", state);
    }

    public void switchToNativeCamera() {
        call("switchToNativeCamera");
    }

    public List<UsbDevice> getCameraDeviceList() {
        return call("getCameraDeviceList", new ArrayList<UsbDevice>());
    }

    public void setCameraDevice(int vendorId, int productId, boolean autoMode) {
        call("setCameraDevice", vendorId, productId, autoMode);
    }

    public List<String> getCamera2IdList() {
        return call("getCamera2IdList", new ArrayList<String>());
    }

    public String getSelectedCamera2Id() {
        return call("getSelectedCamera2Id", "");
    }

    public void setCamera2DeviceId(String id) {
        call("setCamera2DeviceId", id);
    }

    public void stopShareCamera() {
        call("stopShareCamera");
    }

    public UsbDevice getSelectedCameraDevice() {
        return call("getSelectedCameraDevice", (UsbDevice) null);
    }

    public void setSoundOnByIp(String ip, int fromType) {
        call("setSoundOnByIp", ip, fromType);
    }

    public void setUrlSeekTo(String ip, int position) {
        call("setUrlSeekTo", ip, position);
    }

    public void setUrlVolume(String ip, int volume) {
        call("setUrlVolume", ip, volume);
    }

    public void setUrlPlayState(String ip, int state) {
        call("setUrlPlayState", ip, state);
    }

    public void requestReportPushedUsbDevices(int type) {
        call("requestReportPushedUsbDevices", type);
    }

    public int startPair(int deviceId, int pairType) {
        return call("startPair", deviceId, pairType, 1);
    }

    public String getSupportPairPapaList() {
        return call("getSupportPairPapaList", "");
    }

    public void setSupportPairPapaList(String list) {
        call("setSupportPairPapaList", list);
    }

    public void setIsDhcp(int isDhcp) {
        call("setIsDHCP", isDhcp);
    }

    public void setNfc2Ini(int value) {
        call("setNfc2Ini", value);
    }

    public void setPaPaPid(int pid) {
        call("setPaPaPID", pid);
    }

    public void setHdmiTypecIsAutoPlayStatus(int status) {
        call("setHdmiTypecIsAutoPlayStatus", status);
    }

    public void setPairCustomerTag(int tag) {
        call("setPairCustomerTag", tag);
    }

    public int getActivateStatus() {
        return call("getActivateStatus", 0);
    }

    public int getWzAuthStatus() {
        return call("getWzAuthStatus", 0);
    }

    public String getCommericalActivatedCode() {
        return call("getCommericalActivatedCode", "");
    }

    public String getActivatedMacAddress() {
        return call("getActivatedMacAddress", "");
    }

    public String getMacAddress(int type) {
        return call("getMacAddress", type, "");
    }

    public void requestActivation(String code, int mode) {
        call("requestActivation", code, mode);
    }

    public void setNextKickedOutIp(String ip) {
        call("setNextKickedOutIp", ip);
    }

    public void setScreenSplit(int split) {
        call("setScreenSplit", split);
    }

    public void setSeizeMode(int mode) {
        call("setSeizeMode", mode);
    }

    public int getUrlPosition(String ip) {
        return call("getUrlPosition", ip, 0);
    }

    public int getUrlDuration(String ip) {
        return call("getUrlDuration", ip, 0);
    }

    public String[] getUrlMediaInfo(String ip) {
        return call("getUrlMediaInfo", ip, (String[]) null);
    }

    public void setScreenSurface(String ip, Surface surface) {
        call("setScreenSurface", ip, surface);
    }

    public int getActivatedScreenSplitNum() {
        return call("getActivatedScreenSplitNum", 0);
    }

    public String getRandomPinCodeByIp(String ip, int mode) {
        return call("getRandomPinCodeByIp", ip, mode, "");
    }

    public void setPlatformWidthHeight(int width, int height) {
        call("setPlatformWidthHeight", width, height);
    }

    public void setHdmiOutWidthHeight(int width, int height) {
        call("setHdmiOutWidthHeight", width, height);
    }

    public void setUrlVolumeDefault(int volume) {
        call("setUrlVolumeDefault", volume);
    }

    public void setPinCode(String pinCode, int type) {
        call("setPlatformPINCode", pinCode, type);
    }

    public int getUrlVolume(String ip) {
        return call("getUrlVolume", ip, 0);
    }

    public int getPlayCount() {
        return call("getPlayCount", 0);
    }

    public boolean isSupportPairMasterPapa(int papaType) {
        return call("isSupportPairMasterPapa", papaType, false);
    }

    public int setAirplayUrlMode(int mode) {
        return call("setAirplayUrlMode", mode, 1);
    }

    public int setPptAnnotationIp(String ip) {
        return call("setPptAnnotationIp", ip, 1);
    }

    public int getWebCastStatus() {
        return call("getWebCastStatus", 0);
    }

    public int initWebcastSurfaceView(String ip, WebCastSurfaceView view) {
        return call("initWebcastSurfaceView", ip, view, 1);
    }

    public int createRoom(int type) {
        return call("createRoom", type, 1);
    }

    public int exitRoom() {
        return call("exitRoom", 1);
    }

    public int setSourcePlayerCallback(ISourcePlayer.SourcePlayerCallback callback) {
        return call("setSourcePlayerCallback", callback, 1);
    }

    public int getChromecastStatus() {
        return call("getChromecastStatus", 0);
    }

    public void setMirrorPermissionStatus(int status) {
        call("setMirrorPermissionStatus", status);
    }

    public void setDisableCastStatus(int status) {
        call("setDisableCastStatus", status);
    }

    public List<String> getAllFileClients() {
        return call("getAllFileClients", new ArrayList<String>());
    }

    public int startSend(String ip, List<FileInfo> files) {
        return call("startSend", ip, files, 1);
    }

    public int procFileRequest(String ip, int answer) {
        return call("procFileRequest", ip, answer, 1);
    }

    public void sendInterruptRequest(String ip, int type, int fileId) {
        call("sendInterruptRequest", ip, type, fileId);
    }

    public void setChromecastSwitch(boolean on) {
        call("setChromecastSwitch", on);
    }

    public void notifyMiracastStop(String ip, int stopType) {
        call("notifyMiracastStop", ip, stopType);
    }

    public int getAirPlayEnabled() {
        return call("getAirPlayEnabled", 0);
    }

    public int setAirPlayEnabled(boolean enabled) {
        return call("setAirPlayEnabled", enabled, 1);
    }

    public void setPlayTimeout(int timeout) {
        call("setPlayTimeout", timeout);
    }

    public void setPapaCustomFunctionType(int type) {
        call("setPapaCustomFunctionType", type);
    }

    public void disableH265Decoder(boolean disable) {
        call("disableH265Decoder", disable);
    }

    public int getConnectedPaperlessDeviceCount() {
        return call("getConnectedPaperlessDeviceCount", 0);
    }

    public void pullPaperlessClientMirrorControl(String ip) {
        call("pullPaperlessClientMirrorControl", ip);
    }

    public void stopPaperlessClientMirrorControl(String ip) {
        call("stopPaperlessClientMirrorControl", ip);
    }

    public int getPaperlessActivatedNum() {
        return call("getPaperlessActivatedNum", 0);
    }

    public void clearPaperlessActivated() {
        call("clearPaperlessActivated");
    }

    public void switchLookType(String ip, int lookType) {
        call("switchLookType", ip, lookType);
    }

    public void setWzhAllLookType(int lookType) {
        call("setWzhAllLookType", lookType);
    }

    public int getWzhAllLookType(int defaultType) {
        return call("getWzhAllLookType", defaultType, defaultType);
    }

    public void kickOutAllPaperlessClients() {
        call("kickOutAllPaperlessClient");
    }
}
