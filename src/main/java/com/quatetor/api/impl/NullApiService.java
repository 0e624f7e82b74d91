/*
 * Supplies one object that implements nineteen service interfaces and does no work behind any of
 * them. Every method ignores its arguments and returns a fixed result: 0 for nearly all int
 * methods, -1 for two of them, false for booleans, and null for objects, strings, lists and
 * arrays. The exceptions are getAllScreen, which returns an empty array, getWzhAllLookType, which
 * echoes its argument, and isNull, which is the one method that returns true. No fields exist, so
 * nothing set through one method is ever seen through another, and calls may come in any order.
 */
package com.quatetor.api.impl;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.media.projection.MediaProjection;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Presenter;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.api.face.AirplayServiceApi;
import com.quatetor.api.face.BallServiceApi;
import com.quatetor.api.face.CastServiceApi;
import com.quatetor.api.face.DorraViaCastServiceApi;
import com.quatetor.api.face.DlnaServiceApi;
import com.quatetor.api.face.ExtraServiceApi;
import com.quatetor.api.face.IjkServiceApi;
import com.quatetor.api.face.MainServiceApi;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.face.MiracastServiceApi;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.api.face.ProcServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.face.RegistServiceApi;
import com.quatetor.api.face.SharefileServiceApi;
import com.quatetor.api.face.SelneLiaServiceApi;
import com.quatetor.api.face.WebCastServiceApi;
import com.quatetor.api.face.WebServiceApi;
import com.quatetor.api.face.WmServiceApi;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.common.WebCastSurfaceView;

import java.util.List;
import java.util.Map;

/**
 * Declares no fields and no constructor, so every instance behaves identically and none carries
 * state between calls, whichever interface type it is reached through.
 */
public class NullApiService implements AirplayServiceApi, BallServiceApi, CastServiceApi, DlnaServiceApi, ExtraServiceApi, IjkServiceApi, MediaServiceApi, MainServiceApi, PairServiceApi, ProcServiceApi, ProtocolServiceApi, RegistServiceApi, WebServiceApi, WmServiceApi, WebCastServiceApi, SharefileServiceApi, MiracastServiceApi, SelneLiaServiceApi , DorraViaCastServiceApi{

    /**
     * This is the only boolean method in the class that answers true. Every other boolean query,
     * such as isActivated, isAirPlayInited or isMiracastInited, answers false.
     */
    @Override
    public boolean isNull() {
        return true;
    }

    /**
     * The strings array is never read, so a null or empty array is accepted. The fixed 0 does not
     * depend on any earlier call.
     */
    @Override
    public int init(String[] strings) {
        return 0;
    }

    /**
     * Nothing was allocated by init, so there is nothing to release. Repeated calls, or a call
     * without init first, have no effect.
     */
    @Override
    public void uninit() {
    }

    /**
     * The listener is neither stored nor invoked, so it never receives a command from this object
     * and is not kept reachable by it.
     */
    @Override
    public void registCmdListener(ProtocolServiceApi.CmdListener cmdListener) {

    }

    /**
     * With no registry kept, there is nothing to remove. Unregistering a listener that was never
     * registered, or passing null, changes nothing.
     */
    @Override
    public void unregistCmdListener(ProtocolServiceApi.CmdListener cmdListener) {

    }

    @Override
    public void registMemCmdListener(ProtocolServiceApi.MemCmdListener memCmdListener) {

    }

    @Override
    public void unregistMemCmdListener(ProtocolServiceApi.MemCmdListener memCmdListener) {

    }

    /**
     * stringBuffer is never appended to or cleared, so the caller finds exactly the text it passed
     * in. The 0 returned does not make isActivated or getActivateStatus change afterwards.
     */
    @Override
    public int activate(String[] strings, StringBuffer stringBuffer) {
        return 0;
    }

    @Override
    public int getActivateStatus() {
        return 0;
    }

    @Override
    public String getCommericalActivatedCode() {
        return null;
    }

    @Override
    public int getTrialRemainTimes() {
        return 0;
    }

    /**
     * Returns null for every address, including ones just passed to addOrRefreshDevice, because no
     * device table exists.
     */
    @Override
    public PapaDevice getPapaDeviceByIp(String s) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so a caller that iterates the result must test for
     * null first. The matching count from getConnectedDeviceCount is 0.
     */
    @Override
    public List<PapaDevice> getDeviceInfoList() {
        return null;
    }

    @Override
    public int getConnectedDeviceCount() {
        return 0;
    }

    @Override
    public void addOrRefreshDevice(String s, String s1, int i, int i1, long l) {

    }

    @Override
    public void removeDeviceOfIp(String s, int i) {

    }

    @Override
    public void setPlayTimeout(int i) {

    }

    @Override
    public void setLogLevel(int i) {

    }

    @Override
    public void stopUVCCameraCmd(String s) {

    }

    @Override
    public void stopShareAudioCmd(String s) {

    }

    @Override
    public void stopShareCamera() {

    }

    @Override
    public void rePreviewCamera() {

    }

    @Override
    public void stopCameraPlay(String s) {

    }

    @Override
    public void kickOutAirplay(int i) {

    }

    /**
     * Neither output array is written. A caller that passes {0, 0} and {1, 1} gets back {0, 0} and
     * {1, 1}, so it must check what it passed in rather than assume the arrays were filled.
     */
    @Override
    public void getScreenPlayConfig(String s, int[] ints, int[] ints1) {

    }

    @Override
    public void getScreenPlaySdkConfig(String s, int[] ints, int[] ints1) {

    }

    /**
     * The ints array keeps its prior contents; width and height are not stored into it.
     */
    @Override
    public void getScreenPlayWH(String s, int[] ints) {

    }

    @Override
    public void getVideoDecodeWidthAndHeight(String s, int[] ints) {

    }

    /**
     * Gives -1 here instead of the 0 that most int methods return. Only this method and
     * playMicAudioData use -1.
     */
    @Override
    public int getVideoDecoderMode(String s) {
        return -1;
    }

    @Override
    public boolean isAirplayConfigured() {
        return false;
    }

    @Override
    public int activateAirplay(String[] strings, StringBuffer stringBuffer) {
        return 0;
    }

    @Override
    public void addAirPlayWhiteList(String s) {

    }

    @Override
    public void clearAirPlayWhiteList() {

    }

    /**
     * Returns 0, yet isAirPlayInited keeps returning false afterwards, since no init state is
     * tracked.
     */
    @Override
    public int initAirplay(String[] strings) {
        return 0;
    }

    @Override
    public int reinitAirplay() {
        return 0;
    }

    @Override
    public boolean isAirPlayInited() {
        return false;
    }

    @Override
    public void uninitAirplay() {

    }

    @Override
    public void renameAirplay(String s) {

    }

    @Override
    public void setAirplayLogLevel(int i) {

    }

    @Override
    public void stopServerScreen(String s) {

    }

    @Override
    public void pullSenderPlay(String s) {

    }

    /**
     * Returns 0 for any address and code; no stop request is sent and
     * updateCallSenderPlayStopStatus is not triggered.
     */
    @Override
    public int callSenderPlayStop(String s, int i) {
        return 0;
    }

    @Override
    public int startBallServices() {
        return 0;
    }

    @Override
    public int showStopDialog() {
        return 0;
    }

    @Override
    public void setNextKickedOutIp(String s) {

    }

    /**
     * Stays false even right after activate or activateAirplay has returned 0.
     */
    @Override
    public boolean isActivated() {
        return false;
    }

    @Override
    public String getHostDeviceIp() {
        return null;
    }

    @Override
    public int switchHostDevice(String s, boolean b) {
        return 0;
    }

    @Override
    public int switchLookType(String s, int i) {
        return 0;
    }

    @Override
    public int switchLookState(String s, int i) {
        return 0;
    }

    @Override
    public void switchRenderStateByIp(String s) {

    }

    /**
     * msg is not read, so len is never compared with msg.length. A len larger than the array
     * raises no exception here, and nothing goes to destIp or destPort.
     */
    @Override
    public int sendSync(int opId, String destIp, int destPort, byte[] msg, int len) {
        return 0;
    }

    @Override
    public void onCallbackAudioFormat(String s, int i, int i1, int i2, int i3) {

    }

    /**
     * The frame bytes are not copied or kept, so the caller can reuse the buffer at once. The
     * timestamp and offsets are ignored.
     */
    @Override
    public int writeVideoFrame(String s, byte[] bytes, int i, int i1, long l) {
        return 0;
    }

    @Override
    public int writeAudioFrame(String s, byte[] bytes, int i, int i1, long l) {
        return 0;
    }

    @Override
    public int writeRemoteTouchData(int x, int y, int type) {
        return 0;
    }

    /**
     * procTaskApi is neither called nor stored, and o is not inspected. The bytes and the i3
     * length are not validated against each other.
     */
    @Override
    public int receiveBus(int i, int i1, String s, int i2, byte[] bytes, int i3, ProcTaskApi procTaskApi, Object o) {
        return 0;
    }

    /**
     * Opening reports 0, but playMicAudioData still reports -1 for every frame, because no player
     * is created.
     */
    @Override
    public int micAudioPlayerOpen(boolean b, int i) {
        return 0;
    }

    @Override
    public int playMicAudioData(AudioBean audioBean) {
        return -1;
    }

    @Override
    public void adjustScreenshotSize(int[] ints) {

    }

    @Override
    public void setShareCameraSurface(View view) {

    }

    @Override
    public void notifyPptOperation(String s, int i) {

    }

    @Override
    public int setPptAnnotationIp(String s) {
        return 0;
    }

    @Override
    public void requestKeyFrame(String s) {

    }

    @Override
    public void setPlayAuthStatus(String s, int i) {

    }

    @Override
    public void updateScreenshotHbtime(String s) {

    }

    /**
     * No Surface is created, so callers get null. The wh and rotations arrays are left as passed,
     * with no size or rotation written into them.
     */
    @Override
    public Surface onScreenPlay(String deviceId, int type, int port, String channelKey, int[] wh, int[] rotations) {
        return null;
    }

    @Override
    public void onScreenStop(String s, boolean b) {

    }

    @Override
    public void onPlayWHChanged(String s, int width, int height) {

    }

    @Override
    public void onStartMirror() {

    }

    @Override
    public void onStopMirror() {

    }

    @Override
    public void onMiracastStatus(int i) {

    }

    @Override
    public void onProcessingStatus(String s, int i) {

    }

    /**
     * No Bitmap is allocated for any size, including zero or negative width and height; the result
     * is always null.
     */
    @Override
    public Bitmap screenShotByApp(int width, int height) {
        return null;
    }

    @Override
    public void onOtmMirrorData(String s, byte[] bytes, int i, int i1, long l) {

    }

    @Override
    public void stopPlayEngine(int i) {

    }

    @Override
    public void setUsbProcType(int i) {

    }

    @Override
    public void updatePresenterSettings(int i) {

    }

    /**
     * Returns null even after savePresenterInfo, which keeps nothing, so a save followed by a get
     * does not round-trip.
     */
    @Override
    public Presenter getPresenterInfo() {
        return null;
    }

    @Override
    public void savePresenterInfo(Presenter presenter) {

    }

    @Override
    public void sendTouchData(String s, byte[] bytes) {

    }

    @Override
    public void sendInterruptRequest(String s, int i, int i1) {

    }

    @Override
    public void setPullAuthWaitIp(String s) {

    }

    /**
     * Pairs with setPullAuthWaitIp, which stores nothing, so this returns null whatever address
     * was set before.
     */
    @Override
    public String getPullAuthWaitIp() {
        return null;
    }

    @Override
    public void updateCallSenderPlayStopStatus(String s, int i) {

    }

    @Override
    public void setFuncItemSwitch(int funcItem, boolean switchOn, boolean uiChanged) {

    }

    @Override
    public void dialogStatusNotify(int i, int i1) {

    }

    @Override
    public void refreshFloatSmallballUi(int i) {

    }

    @Override
    public void refreshRemoteSmallBallUi(int i) {

    }

    @Override
    public void checkActivationCallback(int checkCode, int result, int errorCode, String errorDesc) {

    }

    @Override
    public void requestActivation(String key, int timeout) {

    }

    @Override
    public void onActivatedData(String s) {

    }

    @Override
    public void releasePaperlessSocket(String ip) {

    }

    @Override
    public void pullServerScreen(String s) {

    }

    @Override
    public void pullPaperlessServerScreen(String s) {

    }

    @Override
    public void pullPaperlessClientMirrorControl(String s) {

    }

    @Override
    public void stopPaperlessClientMirrorControl(String s) {

    }

    @Override
    public void stopPaperlessAllServerScreen() {

    }

    @Override
    public void clearPaperlessActivated() {

    }

    @Override
    public void updateDeviceInfo(String s, int i) {

    }

    @Override
    public void removeDeviceOfIpNotify(String ip) {

    }

    @Override
    public void addDeviceNotify(PapaDevice device) {

    }

    @Override
    public void refreshDeviceNotify(PapaDevice device) {

    }

    @Override
    public int getWindowsIndex(String s) {
        return 0;
    }

    @Override
    public void onToastCallback(int i, String s) {

    }

    @Override
    public void onDocumentDownloadProgress(String s, int i) {

    }

    /**
     * Returns a null raw Map for every request pair, not an empty map.
     */
    @Override
    public Map onHttpRequestCallback(String s, String s1) {
        return null;
    }

    /**
     * initTask, createTask, createRoom and exitRoom all return 0 without checking order. exitRoom
     * with no room created returns the same 0 as after createRoom.
     */
    @Override
    public int initTask() {
        return 0;
    }

    @Override
    public void destroyTask() {

    }

    @Override
    public int createTask() {
        return 0;
    }

    @Override
    public int createRoom(int i) {
        return 0;
    }

    @Override
    public int exitRoom() {
        return 0;
    }

    @Override
    public void zkFuncItemSwitchNotify(int i, boolean b) {

    }

    @Override
    public void notifyUrlPostion(String s, int i) {

    }

    @Override
    public void notifyUrlPlayState(String s, int i) {

    }

    @Override
    public void onUrlVideoRotate(String s, int i) {

    }

    @Override
    public void onUrlBuffering(String s, int i) {

    }

    @Override
    public void onUrlPlayState(String s, int i) {

    }

    @Override
    public void onUrlSeekTo(String s, int i) {

    }

    @Override
    public void onUrlVolume(String s, int i) {

    }

    /**
     * The three scale values are ignored, so NaN or negative factors cause no error.
     */
    @Override
    public void onUrlPhotoScale(String s, float v, float v1, float v2) {

    }

    @Override
    public void setUrlPlayState(String s, int i) {

    }

    @Override
    public void setUrlSeekTo(String s, int i) {

    }

    @Override
    public void setUrlVolume(String s, int i) {

    }

    @Override
    public void onUrlDataEnded(String s) {

    }

    @Override
    public int notifyWebStop(String s, int i) {
        return 0;
    }

    @Override
    public int startExtraServices() {
        return 0;
    }

    @Override
    public void notifySenderStop(String s, int i) {

    }

    @Override
    public void notifySenderAlive(String s) {

    }

    @Override
    public void notifyMirrorCtrlInfo(String s) {

    }

    @Override
    public void notifySenderDisconnect(String s) {

    }

    @Override
    public void setSpeakerPreferredDevice() {

    }

    @Override
    public void onCameraError(int cameraId, int errorCode) {

    }

    /**
     * Returns 0 while keeping no reference to the listener, so no screen-record request is ever
     * delivered to it.
     */
    @Override
    public int setScreenRecordRequstListener(CallbackApi.ScreenRecordRequstListener listener) {
        return 0;
    }

    @Override
    public void setRemoteMotionListener(CallbackApi.RemoteMotionListener listener) {

    }

    @Override
    public void showPullAuthWaitView(String s) {

    }

    @Override
    public void hidePullAuthWaitView(String s) {

    }

    @Override
    public void updatePullAuthWaitStatus(String s, int i) {

    }

    /**
     * Answers false for any address, including null.
     */
    @Override
    public boolean getDeviceConnectAfterLock(String s) {
        return false;
    }

    @Override
    public int getConnectedPaperlessDeviceCount() {
        return 0;
    }

    /**
     * Reports false regardless of earlier calls to setHdmiTypecIsAutoPlayStatus or
     * setDisableCastStatus, which store nothing.
     */
    @Override
    public boolean getHdmiStatus() {
        return false;
    }

    @Override
    public void setDisableCastStatus(int i) {

    }

    @Override
    public void setHdmiTypecIsAutoPlayStatus(int i) {

    }

    @Override
    public void rename(String s) {

    }

    @Override
    public void setFreqBand(int i) {

    }

    @Override
    public void setPassword(String s) {

    }

    @Override
    public void setIsDHCP(int i) {

    }

    @Override
    public void setChromecastSwitch(boolean b) {

    }

    @Override
    public void setPapaCustomFunctionType(int i) {

    }

    @Override
    public void setPairCustomerTag(int i) {

    }

    @Override
    public void setSupportPairPapaList(String s) {

    }

    @Override
    public void setSeizeMode(int i) {

    }

    @Override
    public void pullSenderPlay(String s, int i) {

    }

    @Override
    public void notifyAllPaperlessDevices(int i) {

    }

    @Override
    public void sendMarkCleanCmd(String s) {

    }

    @Override
    public void setCamera2DeviceId(String s) {

    }

    /**
     * Returns null, not an empty list, and getSelectedCamera2Id stays null even after
     * setCamera2DeviceId.
     */
    @Override
    public List<String> getCamera2IdList() {
        return null;
    }

    @Override
    public String getSelectedCamera2Id() {
        return null;
    }

    @Override
    public UsbDevice getSelectedCameraDevice() {
        return null;
    }

    @Override
    public int getSelneLiaStatus() {
        return 0;
    }

    @Override
    public String getShareUvcCameraIp() {
        return null;
    }

    @Override
    public String getShareUacAudioIp() {
        return null;
    }

    @Override
    public String getMacAddress(int i) {
        return null;
    }

    @Override
    public int getChromecastStatus() {
        return 0;
    }

    /**
     * A null array, so reading its length without a check throws NullPointerException in the
     * caller.
     */
    @Override
    public String[] getGooglecastActivatedInfo() {
        return null;
    }

    @Override
    public int getWebCastStatus() {
        return 0;
    }

    @Override
    public void onWebCastStatusCallback(int i, String s) {

    }

    /**
     * The WebCastSurfaceView is not touched or attached, and 0 is returned for any key.
     */
    @Override
    public int initWebcastSurfaceView(String s, WebCastSurfaceView webCastSurfaceView) {
        return 0;
    }

    /**
     * The MotionEvent is neither consumed nor modified, and false is returned for any screen size.
     */
    @Override
    public boolean touchControlPC(String deviceIp, MotionEvent motionEvent, int screenWidth, int screenHeight) {
        return false;
    }

    @Override
    public void setOnTouchByMiracast(String ip, MotionEvent motionEvent, int x, int y) {
    }

    @Override
    public int notifyWebAuthorizeResult(String s, int i) {
        return 0;
    }

    @Override
    public int sharecameraPreviewTest(int i) {
        return 0;
    }

    @Override
    public void sharecameraSwitch(int i) {

    }

    @Override
    public void shareAudioSwitch(int i) {

    }

    @Override
    public void shareAudioPrivacySwitch(int i) {

    }

    @Override
    public void airplayPincodeChanged(String s) {

    }

    @Override
    public void onDisplayPinCode(boolean b) {

    }

    /**
     * All six getScreenBy lookups return null for every key, including id 0, a zero native handle
     * and a null Consumer.
     */
    @Override
    public Screen getScreenByIp(String s) {
        return null;
    }

    @Override
    public Screen getScreenById(int i) {
        return null;
    }

    @Override
    public Screen getScreenByPlayerId(int i) {
        return null;
    }

    @Override
    public Screen getScreenByConsumer(Consumer consumer) {
        return null;
    }

    @Override
    public Screen getScreenByNativeObj(long l) {
        return null;
    }

    @Override
    public Screen getScreenByIpTemp(String s) {
        return null;
    }

    @Override
    public void setPaPaCustomer(String customer) {

    }

    @Override
    public void setDLNASwitch(boolean isEnable) {
    }

    @Override
    public String getActivatedMacAddress() {
        return null;
    }

    @Override
    public int getByomStatus(String s) {
        return 0;
    }

    @Override
    public void onByomCallback(int i, String s) {

    }

    @Override
    public void kickOutAllPaperlessClient() {

    }

    @Override
    public void initIjkVideoViews(int i) {

    }

    @Override
    public int startPlayEngine(int i, String[] strings, int i1) {
        return 0;
    }

    @Override
    public List<UsbDevice> getCameraDeviceList() {
        return null;
    }

    @Override
    public void setSoundOnByIp(String s, boolean b) {
    }

    @Override
    public void setMirrorPermissionStatus(int i) {

    }

    @Override
    public void onControlIjk(String s, int i) {

    }

    @Override
    public int onStartUrlPlaybackForIjk(String playUrl, int forwardPort, int screenWidth, int screenHeight, String receiverIp) {
        return 0;
    }

    @Override
    public void onStopUrlPlaybackForIjk(String s) {

    }

    /**
     * The file list is not read, so null is accepted. Afterwards isFileSharing stays false and
     * getAllFileClients stays null.
     */
    @Override
    public int startSendFile(String s, List<FileInfo> list) {
        return 0;
    }

    @Override
    public int procFileRequest(String s, int i) {
        return 0;
    }

    @Override
    public void onFileClientStatusChanged(String s, int i) {

    }

    @Override
    public void onFileTransferProgress(int i, int i1, String s, String s1, int i2, String s2) {

    }

    @Override
    public void onFileTransferRequest(String s, List<FileInfo> list) {

    }

    @Override
    public void onFileTransferStatus(int i, int i1, String s, String s1, int i2, String s2) {

    }

    @Override
    public String getSenderDeviceName(String s) {
        return null;
    }

    /**
     * The callback is not kept, so it is never called, yet 0 is still returned.
     */
    @Override
    public int setSourcePlayerCallback(ISourcePlayer.SourcePlayerCallback sourcePlayerCallback) {
        return 0;
    }

    @Override
    public String getApSsidPwdIp(int i) {
        return null;
    }

    @Override
    public void restartAudioRecord() {

    }

    @Override
    public void onPairCallback(int i, int i1, int i2) {

    }

    @Override
    public boolean isMirrorControling(String s) {
        return false;
    }

    @Override
    public void setAudioVolume(String s, int i) {

    }

    @Override
    public void setPapaDeviceEnvByIp(String s, int i) {

    }

    @Override
    public void notifyRemoteControlAskCmd() {
    }

    @Override
    public void setMirrorPermissionLayout(int x, int y, int dw, int dh) {
    }

    @Override
    public List<String> getAllFileClients() {
        return null;
    }

    @Override
    public String getSupportPairPapaList() {
        return null;
    }

    @Override
    public boolean isFileSharing() {
        return false;
    }

    @Override
    public void setFloatSmallballPostion(int i, int i1, int i2) {

    }

    @Override
    public int getShowScreenCount() {
        return 0;
    }

    @Override
    public void setMiracastSwitch(boolean enable, boolean isActivated) {
    }

    @Override
    public void setNfc2Ini(int isNfc2Iso) {
    }

    @Override
    public String getPapaSoftVersionContent() {
        return null;
    }

    @Override
    public boolean isSupportPairIso() {
        return false;
    }

    @Override
    public boolean isSupportPairMasterPapa(int i) {
        return false;
    }

    @Override
    public boolean isPapaDevice(int port, int id) {
        return false;
    }

    /**
     * Returns 0 for every registration and device type. onPairProgress and onPairCallback receive
     * nothing from it.
     */
    @Override
    public int startPair(int regType, int deviceType) {
        return 0;
    }

    @Override
    public String getLockDeviceIp() {
        return null;
    }

    @Override
    public String getFullScreenIp() {
        return null;
    }

    @Override
    public int switchLockDevice(String ip, boolean b) {
        return 0;
    }

    @Override
    public int onNotify(int msgId, String[] args, long ret) {
        return 0;
    }

    @Override
    public int setAirplayPassword(String passWord, int passwordMode) {
        return 0;
    }

    @Override
    public int setAirPlayEnabled(boolean airPlayEnable) {
        return 0;
    }

    @Override
    public int initMiracast(String peiceName, boolean isActivated) {
        return 0;
    }

    @Override
    public boolean isMiracastInited() {
        return false;
    }

    @Override
    public void uninitMiracast() {

    }

    @Override
    public void resetMiracast() {

    }

    @Override
    public void renameMiracast(String name) {

    }

    @Override
    public void setDeviceName(String name) {

    }

    @Override
    public void onPairProgress(int fileId, int progress) {

    }

    /**
     * strbuf is not written, so the range from byteOffset to byteOffset + len keeps its previous
     * bytes. Neither bound is checked against the buffer length.
     */
    @Override
    public int onPairFileRead(byte[] strbuf, int byteOffset, int len, int fileid) {
        return 0;
    }

    @Override
    public String getPairMd5Content(int fileId) {
        return null;
    }

    /**
     * Reports size 0 for any file and type, while getPairMd5Content gives null for the same id.
     */
    @Override
    public int getPairFileSize(int fileId, int type) {
        return 0;
    }

    /**
     * Both projection getters return null, so a caller receives no MediaProjection through this
     * object.
     */
    @Override
    public MediaProjection getNewMediaProjection() {
        return null;
    }

    @Override
    public MediaProjection getMediaProjection(int i) {
        return null;
    }

    @Override
    public void onTransferStatus(int i, int i1, String s) {

    }

    @Override
    public void requestReportPushedUsbDevices(int usage) {

    }

    @Override
    public void showPlayAuthWaitView(String ip, int code) {

    }

    @Override
    public void checkAndRequstProjectionPermission() {

    }

    @Override
    public void buryingPoint(int i) {

    }

    @Override
    public void setPaPaPID(int pid) {

    }

    @Override
    public String getCameraPlayedIp() {
        return null;
    }

    @Override
    public int getPaperlessDeviceCount() {
        return 0;
    }

    @Override
    public void setApHiddenState(int i) {

    }

    /**
     * Like sendSync, the data array is not read and length is not checked, so nothing reaches ip.
     */
    @Override
    public int sendAsync(int cmd, String ip, int type, byte[] data, int length) {
        return 0;
    }

    @Override
    public int getMirrorControlingCount(int type) {
        return 0;
    }

    @Override
    public void disableH265Decoder(boolean disable) {

    }

    @Override
    public int checkLockedPlayPermit(String ip, int type) {
        return 0;
    }

    @Override
    public void openDocumentByWPSAndroid(String pdfPath) {

    }

    @Override
    public void modifyMirrorAudioParam(String ip, int type, int samplerate, int sampFormat, int channelCount) {

    }

    @Override
    public int getMiracastTouchType(String ip) {
        return 0;
    }

    @Override
    public void onOpenTxtDocument(String pdfPath) {

    }

    @Override
    public int getActivatedPaperlessConnectedNum() {
        return 0;
    }

    @Override
    public int getPaperlessActivatedNum() {
        return 0;
    }

    @Override
    public String getCurrentCameraId() {
        return null;
    }

    @Override
    public String getWzLicenseKey(String key) {
        return null;
    }

    @Override
    public int setWzhAllLookType(int flag) {
        return 0;
    }

    /**
     * The only result that is not a constant: the argument comes back unchanged.
     * getWzhAllLookType(3) returns 3, even after setWzhAllLookType(5), which stores nothing.
     */
    @Override
    public int getWzhAllLookType(int flag) {
        return flag;
    }

    @Override
    public int getWzAuthStatus() {
        return 0;
    }

    /**
     * Reports 0, which matches the length of the array that getAllScreen returns.
     */
    @Override
    public int getScreenCount() {
        return 0;
    }

    /**
     * Unlike the other object getters, this returns an empty array rather than null, so callers
     * can loop over it without a null check. A new array is built on each call.
     */
    @Override
    public Screen[] getAllScreen() {
        return new Screen[0];
    }

    @Override
    public void setCameraDevice(int facing, int orientation, boolean isMirror) {

    }

    @Override
    public void setCameraParam(int type, int value) {

    }

    /**
     * Stays 0 after setScreenSplit, because the chosen mode is not kept.
     */
    @Override
    public int getScreenSplit() {
        return 0;
    }

    @Override
    public int getActivatedScreenSplitNum(int i) {
        return 0;
    }

    @Override
    public void setScreenSplit(int mode) {

    }

    @Override
    public void onLouderSpeakerImgStatus(int i) {

    }

    @Override
    public void onPingStatus(int i) {

    }

    @Override
    public void onRefreshCoverArtFromBuffer(String moviePath, byte[] imgBuffer, int imageId) {

    }

    @Override
    public void onPptStatusNotify(String ip, int cmd) {
    }

    @Override
    public void onPresenterUsbStatus(int type) {

    }

    /**
     * The Object argument is not inspected or cast, so a null or any type is accepted for every
     * notification type.
     */
    @Override
    public void onCommonNotify(int type, Object o) {

    }
}
