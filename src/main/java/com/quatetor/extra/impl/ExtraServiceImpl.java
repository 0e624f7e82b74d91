/*
 * Implements ExtraServiceApi as a front over one ExtraTaskManager held in the task field:
 * createTask builds it, initTask starts it once, and destroyTask releases it. When the
 * delayCreateTask build flag is 1, creation and initialization are deferred through a Handler, so
 * initTask can be called before the task exists and keeps retrying. Most other methods first check
 * that task is non-null and then forward to the manager, to its static shareCameraService or
 * chromecastService, or to singletons such as ScreenshotTcpManager, PaperlessStreamManager,
 * TouchManager and OTMHelper. Shared state is kept in GlobalState and ShareConfig statics, which
 * several methods read or write directly.
 */
package com.quatetor.extra.impl;

import android.hardware.usb.UsbDevice;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.text.LogMessages;
import app.screenshot.MirrorController;
import app.screenshot.PaperlessStreamManager;
import app.screenshot.ScreenshotTcpManager;
import app.screenshot.TouchManager;
import app.state.GlobalState;
import app.extra.task.ExtraTaskManager;

import com.quatetor.api.bean.Presenter;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.face.ExtraServiceApi;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.extra.multiscreen.sdk.OTMHelper;
import com.quatetor.extra.service.ChromecastService;
import com.quatetor.extra.sharecamera.ShareCameraService;

import java.util.List;

public class ExtraServiceImpl implements ExtraServiceApi {

    /**
     * Null until createTask or its delayed message builds it, and null again after destroyTask;
     * while it is null most methods return a fallback value or do nothing.
     */
    private ExtraTaskManager task;
    /**
     * Bound in the constructor to the Looper of the constructing thread, so that thread needs a
     * Looper, and the delayed creation and initialization messages run on it.
     */
    private Handler messageHandler;
    /**
     * Guards initTask so that start5 runs only once per task; destroyTask resets it.
     */
    private boolean taskInitialized;

    private ExtraServiceImpl() {
        task = null;
        taskInitialized = false;
        // what == 1: delayed task creation, what == 2: delayed task initialization
        messageHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Re-checking task here means that two delayed createTask calls, or a direct
                    // creation in between, still build only one manager.
                    if (task == null) {
                        task = new ExtraTaskManager();
                    }
                } else if (msg.what == 2) {
                    // Re-enters initTask, which either starts the task or posts this message again
                    // 15 seconds later.
                    initTask();
                }
            }
        };
    }

    @Override
    public int createTask() {
        if (this.task != null) {
            return 1004;
        }
        if (BuiltConfig.i("delayCreateTask") == 1) {
            this.messageHandler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            this.task = new ExtraTaskManager();
        }
        return 0;
    }

    @Override
    public int startExtraServices() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            return extraTaskManager.startExtraServices2();
        }
        return 1002;
    }

    @Override
    public int initTask() {
        if (BuiltConfig.i("delayCreateTask") == 1) {
            ExtraTaskManager extraTaskManager = this.task;
            if (extraTaskManager == null) {
                this.messageHandler.sendEmptyMessageDelayed(2, 15000L);
                return 0;
            }
            if (extraTaskManager == null || this.taskInitialized) {
                return 1004;
            }
        } else if (this.task == null || this.taskInitialized) {
            return 1004;
        }
        LogUtil.i("ExtraServiceImpl", "EXTRA_BUILD_TIME=20260127-17:39:55");
        // The flag is set before start5, so any later call sees the task as initialized and
        // returns 1004.
        this.taskInitialized = true;
        this.task.start5();
        return 0;
    }

    @Override
    public void destroyTask() {
        // Cancels a pending delayed creation, so an old message cannot recreate a destroyed
        // service; this step runs even when no task exists yet.
        this.messageHandler.removeMessages(1);
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.release();
            this.task = null;
            // Clearing the flag lets a later createTask and initTask pair start a fresh manager.
            this.taskInitialized = false;
        }
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public Presenter getPresenterInfo() {
        // Hands back the GlobalState object itself, so edits the caller makes on it are what
        // updatePresenterSettings later saves.
        return this.task != null ? GlobalState.currentPresenter : null;
    }

    /**
     * The settings become the current ones and are kept under presenter_info, where the task's
     * start reads them back.
     */
    @Override
    public void savePresenterInfo(Presenter presenter) {
        // Nothing is stored or persisted while no task exists.
        if (this.task != null) {
            GlobalState.currentPresenter = presenter;
            PersistUtil.putObj(SpKey.PRESENTER_INFO, presenter);
        }
    }

    /**
     * Keeps the current settings, as changed on the object that getPresenterInfo returned.
     */
    @Override
    public void updatePresenterSettings(int type) {
        // The type argument is not used; the whole current presenter is saved, under the same task
        // check as savePresenterInfo.
        savePresenterInfo(GlobalState.currentPresenter);
    }

    @Override
    public void onStartMirror() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Mirror start is forwarded only when a task exists and the supportOtm build flag is
            // nonzero; otherwise the call has no effect.
            if (BuiltConfig.i("supportOtm") != 0) {
                LogUtil.i("extra_task", "onStartMirror() call OTMHelper.getInstance().onStartMirror()");
                OTMHelper.getInstance().startMirror();
            }
        }
    }

    @Override
    public void onStopMirror() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Gated the same way as onStartMirror.
            if (BuiltConfig.i("supportOtm") != 0) {
                LogUtil.i("extra_task", "onStopMirror() call OTMHelper.getInstance().onStopMirror()");
                OTMHelper.getInstance().stopMirror();
            }
        }
    }

    @Override
    public int setScreenRecordRequstListener(CallbackApi.ScreenRecordRequstListener screenRecordRequstListener) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            GlobalState.screenRecordListener = screenRecordRequstListener;
            return 1;
        }
        return 0;
    }

    @Override
    public String getShareUvcCameraIp() {
        // Reads the global directly, without the task check, so it answers even before createTask.
        return GlobalState.cameraIp;
    }

    @Override
    public String getShareUacAudioIp() {
        return ShareConfig.get_shareAudioIp();
    }

    @Override
    public int getByomStatus(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        int i = 0;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                boolean cameraOpened = shareCameraService.isCameraOpened();
                boolean cameraShared = ExtraTaskManager.shareCameraService.isShareCameraEnabled();
                // Camera state in the low bits, audio sharing state from 0x10 upwards
                int cameraStatus;
                if (!cameraOpened && !cameraShared && !ShareCameraService.forcedSharing
                        && !ShareCameraService.forcedPreview) {
                    cameraStatus = 0;
                } else if (!ShareCameraService.forcedSharing && !ShareCameraService.forcedPreview) {
                    // Without forcing, the result is 7 when the asking ip holds the camera, 3 when
                    // another ip holds it, and 1 when the camera is active but no holder ip is
                    // recorded.
                    if (!TextUtils.isEmpty(GlobalState.cameraIp)) {
                        if (ip.equals(GlobalState.cameraIp)) {
                            cameraStatus = 7;
                        } else {
                            cameraStatus = 3;
                        }
                    } else {
                        cameraStatus = 1;
                    }
                } else {
                    cameraStatus = 5;
                }
                // Audio adds 0x10 when audioState is 1, plus 0x60 for the ip that owns shared
                // audio or 0x20 for any other ip. For example, camera status 7 for an asking ip
                // that also owns the audio gives 7 | 0x10 | 0x60 = 0x77, logged as 1110111.
                if (GlobalState.audioState == 1) {
                    int audioStatus = cameraStatus | 0x10;
                    if (ip.equals(ShareConfig.get_shareAudioIp())) {
                        i = audioStatus | 0x60;
                    } else {
                        i = audioStatus | 0x20;
                    }
                } else {
                    i = cameraStatus;
                }
            }
            LogUtil.v("byomStatus", LogMessages.newBuilderThree("getByomStatus() ip=", ip, ", byomStatus=").
                    append(Integer.toBinaryString(i)).toString());
        }
        return i;
    }

    @Override
    public String getCameraPlayedIp() {
        ExtraTaskManager extraTaskManager = this.task;
        // Null when no task exists.
        return extraTaskManager != null ? extraTaskManager.getPlayingIp() : null;
    }

    @Override
    public int getPaperlessDeviceCount() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // The count comes from the PaperlessStreamManager singleton; the task only gates the
            // call, and 0 is returned without one.
            return PaperlessStreamManager.getInstance().getClientCount();
        }
        return 0;
    }

    @Override
    public boolean isMirrorControling(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            return extraTaskManager.isMirrorControlling(ip);
        }
        return false;
    }

    @Override
    public void notifyMirrorCtrlInfo(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.notifyMirrorCtrlInfo2(ip);
        }
    }

    @Override
    public void notifySenderStop(String ip, int i) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.notifySenderStop6(ip, i);
        }
    }

    @Override
    public void pullPaperlessServerScreen(String ip) {
        // Does nothing in this implementation
    }

    @Override
    public void pullServerScreen(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.pullServerScreen2(ip);
        }
    }

    @Override
    public void releasePaperlessSocket(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // The client is released through the singleton by ip, and the call is ignored while no
            // task exists.
            PaperlessStreamManager.getInstance().releaseClientByIp(ip);
        }
    }

    @Override
    public void sendMarkCleanCmd(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.sendMarkClean(ip);
        }
    }

    @Override
    public void sendTouchData(String ip, byte[] data) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // IPv4 addresses go to TouchManager. Any other address goes to OTMHelper only when
            // supportOtm is nonzero, and the data is dropped otherwise.
            if (NetworkUtil.isIpv4Address(ip)) {
                TouchManager.getInstance().sendData(ip, data);
            } else if (BuiltConfig.i("supportOtm") != 0) {
                LogUtil.i("extra_task", "sendTouchData() call OTMHelper.getInstance().sendTouchData()");
                OTMHelper.getInstance().sendTouchData(ip, data);
            }
        }
    }

    @Override
    public void stopPaperlessAllServerScreen() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.stopPaperlessDevices();
        }
    }

    @Override
    public void stopServerScreen(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.stopServerScreen2(ip);
        }
    }

    @Override
    public int getMirrorControlingCount(int type) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            int count;
            // type 2 counts both type 0 and type 1
            if (type == 2) {
                int firstCount = ScreenshotTcpManager.getInstance().getCountByType(0) + 0;
                count = ScreenshotTcpManager.getInstance().getCountByType(1) + firstCount;
            } else {
                count = ScreenshotTcpManager.getInstance().getCountByType(type);
            }
            return count;
        }
        return 0;
    }

    @Override
    public void notifyRemoteControlAskCmd() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.notifyRemoteControlAsk();
        }
    }

    @Override
    public void setRemoteMotionListener(CallbackApi.RemoteMotionListener remoteMotionListener) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            GlobalState.motionListener = remoteMotionListener;
        }
    }

    @Override
    public void sharecameraSwitch(int type) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Camera calls go to the static service on ExtraTaskManager, and they are ignored when
            // either the task or that service is missing.
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.switchCameraDevice2(type);
            }
        }
    }

    @Override
    public void shareAudioSwitch(int type) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.switchShareAudio(type);
            }
        }
    }

    @Override
    public void shareAudioPrivacySwitch(int type) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Only records the value in GlobalState; the camera service is checked for presence
            // but not called.
            if (ExtraTaskManager.shareCameraService != null) {
                GlobalState.shareAudioPrivacy = type;
            }
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // The name goes to the cast service and to OTM independently, so either one can apply
            // it when the other is absent or disabled.
            ChromecastService chromecastService = ExtraTaskManager.chromecastService;
            if (chromecastService != null) {
                chromecastService.updateNickname(deviceName);
            }
            if (BuiltConfig.i("supportOtm") != 0) {
                LogUtil.i("extra_task", "setDeviceName() call OTMHelper.getInstance().setDeviceName(), deviceName=" + deviceName);
                OTMHelper.getInstance().setDeviceName(deviceName);
            }
        }
    }

    @Override
    public void setShareCameraSurface(View view) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.setPreviewView(view);
            }
        }
    }

    @Override
    public void restartAudioRecord() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.restartAudioRecord2();
            }
        }
    }

    @Override
    public void rePreviewCamera() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.rePreviewCamera2();
            }
        }
    }

    @Override
    public void stopShareCamera() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Stops the camera for whichever ip GlobalState records as its holder; with no
            // recorded ip, nothing is stopped.
            if (ExtraTaskManager.shareCameraService != null && !TextUtils.isEmpty(GlobalState.cameraIp)) {
                extraTaskManager.stopUVCCamera(GlobalState.cameraIp);
            }
        }
    }

    @Override
    public String getCurrentCameraId() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            return shareCameraService != null ? shareCameraService.getLocalCameraId() : null;
        }
        return null;
    }

    @Override
    public MediaProjection getNewMediaProjection() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // The projection comes from static MirrorController; the task check only chooses
            // between that projection and null.
            return MirrorController.getNewMediaProjection2();
        }
        return null;
    }

    @Override
    public MediaProjection getMediaProjection(int type) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            return MirrorController.getMediaProjection2(type);
        }
        return null;
    }

    @Override
    public void setCameraDevice(int vendorId, int productId, boolean flag) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // The request is logged before the service check, so it is recorded even when no
            // camera service exists.
            LogMessages.appendLog(LogMessages.newBuilderFive("setCameraDevice() vendorId=", vendorId, ", productId=",
                    productId, ", flag="), flag, "extra_task");
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.setCameraDevice2(vendorId, productId, flag);
            }
        }
    }

    @Override
    public List<UsbDevice> getCameraDeviceList() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            return shareCameraService != null ? shareCameraService.getCameraDeviceList2() : null;
        }
        return null;
    }

    @Override
    public List<String> getCamera2IdList() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            return shareCameraService != null ? shareCameraService.getCameraIds() : null;
        }
        return null;
    }

    @Override
    public String getSelectedCamera2Id() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            return shareCameraService != null ? shareCameraService.getTargetCamera2Id() : null;
        }
        return null;
    }

    @Override
    public void setCamera2DeviceId(String deviceId) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.setCamera2DeviceId2(deviceId);
            }
        }
    }

    @Override
    public void stopCameraPlay(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.stopCameraPlay2(ip);
        }
    }

    @Override
    public void stopShareAudioCmd(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.stopShareAudio2(ip);
        }
    }

    @Override
    public void stopUVCCameraCmd(String ip) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            extraTaskManager.stopUVCCamera(ip);
        }
    }

    @Override
    public void updateScreenshotHbtime(String ip) {
        if (this.task != null) {
            // Refreshes the client entry for this ip in the ScreenshotTcpManager singleton, only
            // while a task exists.
            ScreenshotTcpManager.getInstance().refreshClient(ip);
        }
    }

    @Override
    public void setCameraParam(int type, int on) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            LogUtil.i("extra_task", "setCameraParam() type=" + type + ", on=" + on);
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                shareCameraService.setCameraConfig(type, on);
            }
        }
    }

    @Override
    public int sharecameraPreviewTest(int i) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            if (shareCameraService != null) {
                if (i == 2) {
                    if (GlobalState.cameraState == 1) {
                        shareCameraService.stopPreview2();
                    }
                    // The local-test flag is raised before startPreview2 runs; mode 1 clears it
                    // before stopPreview2.
                    ShareCameraService.isLocalTestPreview = true;
                    return shareCameraService.startPreview2();
                }
                if (i == 1) {
                    ShareCameraService.isLocalTestPreview = false;
                    shareCameraService.stopPreview2();
                    return 0;
                }
                if (i == 3) {
                    ShareCameraService.forcedPreview = false;
                } else if (i == 4) {
                    ShareCameraService.forcedPreview = true;
                } else if (i == 5) {
                    ShareCameraService.forcedSharing = false;
                } else if (i == 6) {
                    ShareCameraService.forcedSharing = true;
                }
            }
            return -1;
        }
        return 1002;
    }

    @Override
    public UsbDevice getSelectedCameraDevice() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ShareCameraService shareCameraService = ExtraTaskManager.shareCameraService;
            return shareCameraService != null ? shareCameraService.getSelectedUsbDevice() : null;
        }
        return null;
    }

    @Override
    public void checkAndRequstProjectionPermission() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Asks for permission only when screenshotType is nonzero and no projection data is
            // stored yet; when the type is 0, only a warning is logged.
            if (BuiltConfig.i("screenshotType") != 0) {
                if (ShareConfig.get_mediaProjectionData() == null) {
                    LogUtil.i("extra_task", "checkAndRequstProjectionPermission() call initRecordScreenPermission()");
                    MirrorController.initRecordScreenPermission2();
                }
            } else {
                LogUtil.w("extra_task",
                        "checkAndRequstProjectionPermission() failure, because: (BuiltConfig.i(BuiltConfig.screenshotType) != 0)");
            }
        }
    }

    @Override
    public int getChromecastStatus() {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            ChromecastService chromecastService = ExtraTaskManager.chromecastService;
            return chromecastService != null ? chromecastService.getChromecastStatus() : -1;
        }
        return 0;
    }

    @Override
    public void setChromecastSwitch(boolean isOn) {
        ExtraTaskManager extraTaskManager = this.task;
        if (extraTaskManager != null) {
            // Stored as 1 or 0 in GlobalState. Turning the switch off also force-stops the named
            // package through the cast service, while turning it on only stores the flag.
            GlobalState.chromecastSwitch = isOn ? 1 : 0;
            if (!isOn) {
                ChromecastService chromecastService = ExtraTaskManager.chromecastService;
                if (chromecastService != null) {
                    chromecastService.forceStopPkg2("com.quatetor.airplaydmr");
                }
            }
        }
    }
}
