/*
 * Declares a broad task service on top of BaseTaskApi that handles camera and audio sharing,
 * paperless server screen pulls, presenter settings, mirror control and screen capture. Camera
 * selection is exposed in two forms: as Android UsbDevice objects through getSelectedCameraDevice
 * and getCameraDeviceList, and as string IDs through setCamera2DeviceId, getCamera2IdList and
 * getSelectedCamera2Id. Screen capture hands out Android MediaProjection objects from two calls,
 * one chosen by an int purpose and one with no argument. Many stop and query calls take a sender
 * IP string to say which remote client they act on.
 */
package com.quatetor.api.face;

import android.hardware.usb.UsbDevice;
import android.media.projection.MediaProjection;
import android.view.View;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.Presenter;
import com.quatetor.api.common.CallbackApi;

import java.util.List;

public interface ExtraServiceApi extends BaseTaskApi {
    void setShareCameraSurface(View surfaceView);

    void setCameraParam(int type, int value);

    String getCameraPlayedIp();

    int sharecameraPreviewTest(int isFront);

    /**
     * Unlike setRemoteMotionListener, which returns nothing, registering this listener returns an
     * int to the caller.
     */
    int setScreenRecordRequstListener(CallbackApi.ScreenRecordRequstListener listener);

    void pullPaperlessServerScreen(String senderIp);

    int getByomStatus(String senderIp);

    int getChromecastStatus();

    void updateScreenshotHbtime(String senderIp);

    void sharecameraSwitch(int uvc0Audio1);

    void shareAudioSwitch(int type);

    void shareAudioPrivacySwitch(int type);

    void pullServerScreen(String senderIp);

    void stopPaperlessAllServerScreen();

    void stopServerScreen(String senderIp);

    void stopUVCCameraCmd(String senderIp);

    void stopShareAudioCmd(String senderIp);

    void updatePresenterSettings(int presenterType);

    void savePresenterInfo(Presenter presenter);

    Presenter getPresenterInfo();

    void setCameraDevice(int videoDevice, int airplayPort, boolean bNeedADP);

    String getShareUacAudioIp();

    String getShareUvcCameraIp();

    UsbDevice getSelectedCameraDevice();

    List<UsbDevice> getCameraDeviceList();

    void stopCameraPlay(String senderIp);

    void setRemoteMotionListener(CallbackApi.RemoteMotionListener listener);

    String getCurrentCameraId();

    void setChromecastSwitch(boolean open);

    void sendMarkCleanCmd(String senderIp);

    void checkAndRequstProjectionPermission();

    /**
     * The int argument tells the implementation which purpose the projection is for, while
     * getNewMediaProjection takes no such argument.
     */
    MediaProjection getMediaProjection(int forWhat);

    int getPaperlessDeviceCount();

    void setDeviceName(String name);

    void sendTouchData(String senderIp, byte[] buffer);

    void stopShareCamera();

    void notifyMirrorCtrlInfo(String senderIp);

    int getMirrorControlingCount(int forType);

    boolean isMirrorControling(String senderIp);

    void releasePaperlessSocket(String ip);


    void setCamera2DeviceId(String deviceId);

    List<String> getCamera2IdList();

    String getSelectedCamera2Id();

    int startExtraServices();

    void notifyRemoteControlAskCmd();

    void restartAudioRecord();

    void onStopMirror();

    void onStartMirror();

    MediaProjection getNewMediaProjection();

    void notifySenderStop(String senderIp, int status);

    void rePreviewCamera();
}
