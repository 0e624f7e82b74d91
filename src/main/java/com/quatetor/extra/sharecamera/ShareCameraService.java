/*
 * Captures video from a built-in camera (the legacy Camera API or a Camera2Controller) or from a
 * USB UVC camera, encodes it and streams it over TCP to a peer, and also shares encoded audio
 * while playing mic audio that the peer sends back. onStartCommand, given a nonzero
 * start_service_flags extra, builds the encoders, two CameraDataSendThread queues, listeners on
 * ports 10021 and 10020 and a timeout thread, then prepares the camera for cameraNativeMode.
 * Accepted sockets are kept per peer IP in audioSocketMap and videoSocketMap. Camera frame
 * callbacks feed CameraVideoEncoder, whose output listener queues beans on videoSender, which is
 * bound to the socket of GlobalState.cameraIp. startPreview2 opens the camera if needed and then
 * starts preview; stopPreview2 undoes both and drops the viewer's socket, and a screen-record mode
 * (byomDataType 1) sends ScreenRecordManager frames in place of camera frames.
 */
package com.quatetor.extra.sharecamera;

import android.app.Service;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.bean.MemBean;
import com.quatetor.common.bean.PicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.YUV420Util;
import com.quatetor.extra.multiscreen.manager.ClientSession;
import com.quatetor.protocol.face.AcceptInterface;
import com.quatetor.protocol.face.MultiReceiverInterface;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usb.USBMonitor;

import app.state.GlobalState;
import app.mirror.media.screen.record.ScreenRecordManager;
import app.mirror.media.screen.record.FrameListener;
import app.extra.task.ExtraTaskManager;
import app.protocol.net.TcpReceiverThread;
import app.protocol.net.ConnectListenThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCameraService extends Service {
    private static final String TAG = "ShareCameraService";
    /**
     * True only while the onDisconnect() callback tears down the selected device, so that
     * stopPreview2() skips uvcCamera.stopPreview() on hardware that is already gone.
     */
    private boolean disconnecting = false;
    /**
     * Created and registered in prepareCamera2 only when cameraNativeMode is 2, and destroyed in
     * unprepareCamera2. In the other modes it stays null, so the USB paths check it before use.
     * openUsbCamera2 dereferences it directly, so it must exist before a USB open.
     */
    private USBMonitor usbMonitor;
    /**
     * Set by applyCameraDevice to the listed device whose vendor and product ids match, and reset
     * to null at the start of each such call. A pair that is not in the current list therefore
     * leaves no selection, while selectedVendorId and selectedProductId keep the last pair that
     * did match.
     */
    private UsbDevice selectedUsbDevice = null;
    private UVCCamera uvcCamera; //uvccamera

    /**
     * When it is 1 and the service is in local test preview, each open path asks for 1920x1080
     * instead of the GlobalState size. Init reads it from the debug.uvcMaxResolution property or
     * BuiltConfig, and setCameraConfig type 2 changes it; the new value takes effect on the next
     * open.
     */
    private int cameraMaxResolution = 0;

    /**
     * When true and not in local test preview, startPreview2 starts CameraVideoFgService with a
     * start callback instead of opening the camera itself, and then waits on openSignalQueue. The
     * close paths stop that service and clear cameraFgService.
     */
    private boolean cameraUseFgService = false;
    public static CameraVideoFgService cameraFgService;
    public static boolean isForegroundMode;

    /**
     * Becomes the third argument of the UVC setPreviewSize through parsePreviewSize2. In
     * openLocalCamera2, 0 picks ImageFormat.NV21 for pixel_format and any other value picks JPEG.
     */
    private int shareCameraOpenFormat = 0;
    private int selectedProductId = 0;
    private int selectedVendorId = 0;

    /**
     * Read once when the service is constructed, defaulting to true. When true, local test preview
     * is shown by decoding the encoded stream through HardVideoPlayer. When false, the camera
     * draws straight to the test view and the frame callbacks return before encoding.
     */
    private final boolean previewByCodec = PersistUtil.getPropertyVal("debug.previewByCodec", true);
    /**
     * startPreview2 opens a camera only when this is 2, isShareCameraEnabled reports values above
     * 1, and switchCameraDevice2 stops sharing when it is set below 2.
     */
    private int shareCameraMode = 0; //shareCamera
    private int shareAudioMode = 0; //shareAudio
    /**
     * attach and detach set it so the next getCameraDeviceList2 re-reads the monitor. That call
     * clears it, so later calls reuse the cached usbDeviceList until the next attach or detach.
     */
    private boolean usbDeviceListDirty = true;
    /**
     * Defaults to 1280x720. Each open path overwrites cameraWidth and cameraHeight with the size
     * it settled on, and the frame callbacks use them to size YUV buffers, start the encoder and
     * mirror frames.
     */
    private int cameraWidth = 1280;
    private int cameraHeight = 720;
    /**
     * When true and the requested size is not among the camera's sizes, each open path switches to
     * 1280x720 if that is listed, else to 1920x1080, and fails if neither is listed. In local test
     * preview it fails instead. When false the requested size is used without that check.
     */
    private boolean useFallbackSize = false;
    /**
     * While set, frames are not queued on videoSender or bound to a socket. The frame-drop and
     * target-fps throttling steps are skipped, and the open paths require a valid preview surface.
     */
    public static boolean isLocalTestPreview;
    /**
     * Set through the share-camera preview test; while either is set the byom status reports the
     * camera as previewed or shared whatever its real state.
     */
    public static boolean forcedPreview;
    public static boolean forcedSharing;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * service, which for an Android Service is the main thread; runOnMainThread posts through it.
     */
    private final Handler mainHandler = new Handler();
    public static boolean sharePaused;
    /**
     * 1 and 3 use the built-in camera and 2 uses a USB UVC camera; for other values the open,
     * preview and close branches do nothing. setCameraConfig type 0 changes it between an
     * unprepare and a prepare.
     */
    private int cameraNativeMode = 0;
    private Camera2Controller localCameraDevice;
    /**
     * 1 after an open path succeeds and 0 after a close; startPreview2, closeCamera2 and several
     * setters branch on it.
     */
    private int cameraOpened = 0;
    /**
     * Set to 1 by startPreview2 once the camera is open and to 0 by stopPreview2. Every camera
     * frame callback drops frames while it is 0, so an open camera encodes nothing until preview
     * has started.
     */
    int cameraPreviewed = 0;
    /**
     * Uptime of the last preview start. stopPreview2 and stopByomPreview sleep until 2000 ms have
     * passed since it, and setCameraDevice2 and setCamera2DeviceId2 refuse changes inside that
     * window.
     */
    private long lastPreviewTime = 0;

    /**
     * When 1, each YUV frame is mirrored in place just before it goes to the encoder;
     * setCameraConfig type 1 also passes the value to videoEncoder.setOrientation.
     */
    private int mirrorMode = 0;
    private CameraAudioEncoder audioEncoder;
    private CameraVideoEncoder videoEncoder;

    /**
     * 0 selects the android.hardware.Camera path (openLocalCamera2, stopLocalPreview2,
     * releaseLocalCamera); any other value selects Camera2Controller (openLocalCameraV2,
     * stopLocalHardPreview, closeLocalCamera2).
     */
    int cameraApiVersion = 0;
    /**
     * Guards reads and writes of the persisted SpKey.TARGET_CAMERA2_ID. getTargetCamera2Id takes
     * the read lock, and setCamera2DeviceId2 holds the write lock while it checks and stores the
     * id.
     */
    private ReentrantReadWriteLock cameraIdLock = new ReentrantReadWriteLock();

    /**
     * When nonzero, the Camera2 frame listener keeps at most one frame per 1000 / cameraTargetFps
     * ms. For example, 15 gives 66 ms with integer division. Outside init it is changed by
     * setCameraConfig type 4 and read when the listener is created.
     */
    private int cameraTargetFps = 0;
    static int dumpFileCount;
    /**
     * Set when setCameraDevice2 stops the preview to switch to a different device. The same call
     * starts preview again at its end if a viewer IP or test preview is present, and then clears
     * the flag.
     */
    private boolean restartPreviewPending;
    /**
     * Guards the init block in onStartCommand so repeated starts do not create threads, encoders
     * or listeners again. onDestroy clears it.
     */
    private boolean inited = false;

    {
        new ObjectManager<CameraDataInfo>(CameraDataInfo.class, 64);
    }

    /**
     * Freed when a screen-record listener is added and again when ScreenRecordManager reports no
     * listeners left.
     */
    private ObjectManager<CameraDataInfo> screenRecordObjMgr = new ObjectManager<CameraDataInfo>(CameraDataInfo.class, 32);

    /**
     * Updated when share audio starts and on each received mic packet. TimeoutChecker stops the
     * audio share only when both this time and the audio sender's activity are more than 15 s old.
     */
    private long lastMicDataTime = 0L;
    /**
     * Cached result of usbMonitor.getDeviceList(), with filtered devices removed;
     * getCameraDeviceList2 returns this same list object.
     */
    private List<UsbDevice> usbDeviceList = null;
    /**
     * Each thread takes beans queued by an encoder listener and is bound to one socket through
     * setSocketChannel2; null unbinds it. The frame callbacks treat a videoSender queue longer
     * than 30 as backpressure and drop frames.
     */
    private CameraDataSendThread videoSender;
    private CameraDataSendThread audioSender;

    /**
     * Keyed by the peer IP. A new connection from the same IP closes the previous socket and
     * replaces it, and stop paths remove and close the entry for the current IP.
     */
    private Map<String, SocketChannel> audioSocketMap = new ConcurrentHashMap<String, SocketChannel>();
    private Map<String, SocketChannel> videoSocketMap = new ConcurrentHashMap<String, SocketChannel>();
    /**
     * audioSendThread listens for connections on port 10021 and hdmiReceiveThread on port 10020;
     * they hand accepted sockets to audioAcceptListener and videoAcceptListener.
     */
    private ConnectListenThread audioSendThread;
    private ConnectListenThread hdmiReceiveThread;
    private TcpReceiverThread shareMicReceiverThread;
    private TimeoutChecker timeoutChecker;

    /**
     * unprepareCamera2 removes previewSurfaceView and hdmiSurfaceView through it only when it is
     * non-null.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams previewLayoutParams;
    WindowManager.LayoutParams surfaceLayoutParams;
    private SurfaceView previewView;
    SurfaceView previewSurfaceView;
    /**
     * When not in local test preview, getPreviewSurface returns this holder's surface, and
     * getPreviewHolder returns this holder unless a direct-draw test view is set.
     */
    SurfaceHolder localSurfaceHolder;
    SurfaceView localSurfaceView;
    SurfaceView hdmiSurfaceView;
    private Camera localCamera;
    /**
     * Capacity 1. startPreview2 clears it before starting CameraVideoFgService and then polls it
     * for up to 5 seconds; afterwards cameraOpened alone decides whether the open worked.
     */
    BlockingQueue<Integer> openSignalQueue = new ArrayBlockingQueue<Integer>(1);
    private TextureView textureView;
    /**
     * Created in startPreview2 for local test preview with previewByCodec. videoFrameListener
     * feeds it each encoded frame, and stopPreview2 stops it and drops the reference.
     */
    private HardVideoPlayer hardVideoPlayer;
    /**
     * Read by reflection from the static field moduleApi of ApiManager. It carries the error,
     * toast, command and playback calls made throughout the service.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Takes encoded frames from ScreenRecordManager and skips the first 8 bytes of each buffer,
     * copying length-8 bytes from offset 8; a 1008-byte frame becomes a 1000-byte bean. Before
     * queuing, it rebinds videoSender if its socket is not the one stored for
     * GlobalState.cameraIp. In local test preview nothing is queued.
     */
    FrameListener screenRecordCallback = new FrameListener() {
        @Override
        public void onFrame(byte[] data, int length, boolean isKeyFrame) {
            int putCode = 0;
            long tm = SystemClock.uptimeMillis();
            LogUtil.v("camera_video", "screenRecordCallback .onFrame() enter, off="+ 0 + ", len=" + length + ", qsize=" + videoSender.getDataQueue().size());
            if (Log.isLoggable("write_screenrecord", Log.VERBOSE)) {
                writeDataToFile(data, 8, length-8, "write_screenrecord_data.h264");
            }
            if (!isLocalTestPreview) {
                SocketChannel socketChannel1 = null;
                if (!isLocalTestPreview) {
                    socketChannel1 = videoSocketMap.get(GlobalState.cameraIp);
                    if (videoSender.getSocketChannel() != socketChannel1) {
                        LogUtil.d("camera_video", "acceptInterface2 screenRecordCallback set socketchannel");
                        videoSender.setSocketChannel2(socketChannel1);
                    }
                }
                PicBean bean = BeanMemMgr.allocatePicBean(length-8);
                bean.data_len = length-8;
                bean.data.put(data, 8, bean.data_len);

                // A nonzero result means videoSender did not take the bean, so it is returned to
                // BeanMemMgr here to avoid leaking pooled memory.
                putCode = videoSender.putMemBean(bean);
                if (putCode != 0) {
                    BeanMemMgr.freePicBean(bean);
                }
            }
            LogUtil.v("screenrecord_video", "screenrecord videoFrameListener.onFrame() exit, putCode=" + putCode + ", time=" + (SystemClock.uptimeMillis() - tm));
        }
    };

    public int byomDataType = 0;
    public int byomCallbackState = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Polls once a second until interrupted, which onDestroy does. Audio sharing in state 1 is
     * stopped only when both the audio sender and the mic input have been idle for more than 15 s:
     * a sender idle for 16 s with mic data 3 s ago keeps audio alive. Video sharing in state 1 is
     * stopped after 15 s of videoSender inactivity alone.
     */
    private class TimeoutChecker extends Thread {
        private TimeoutChecker() {
            super();
        }

        @Override
        public void run() {
            long diff_time = 0;
            long diff_time2 = 0;
            Thread.currentThread().setName("CameraSndTimeout");
            LogUtil.i(TAG, "CheckTimeoutThread() enter, name=" + this.getName());
            // Thread.interrupted() clears the flag it reads, and an interrupt that arrives during
            // sleep ends the loop through the catch instead.
            while (!Thread.interrupted()) {
                diff_time = (SystemClock.uptimeMillis() - audioSender.getLastActiveTime());
                if ((diff_time > 15 * 1000) && (GlobalState.audioState == 1)) {
                    diff_time2 = (SystemClock.uptimeMillis() - lastMicDataTime);
                    LogUtil.i(TAG, "CheckTimeoutThread() call stopShareAudio() diff_time=" + diff_time + ", diff_time2=" + diff_time2);
                    if(diff_time2 > 15 * 1000) {
                        stopShareAudio3();
                    }
                }
                diff_time = (SystemClock.uptimeMillis() - videoSender.getLastActiveTime());
                if ((diff_time > 15 * 1000) && (GlobalState.cameraState == 1)) {
                    LogUtil.i(TAG, "CheckTimeoutThread() call stopShareCamera() diff_time=" + diff_time);
                    stopShareCamera2();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i(TAG, "CheckTimeoutThread() exit, name=" + this.getName());
        }
    }

    private USBMonitor.OnDeviceConnectListener usbListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            usbDeviceListDirty = true;
            int vid = PersistUtil.get(SpKey.UVCCAMERA_VID, 0);
            int pid = PersistUtil.get(SpKey.UVCCAMERA_PID, 0);
            LogUtil.i(TAG, "onAttach() " + " selectedVID=" + vid + ", selectedPID=" + pid + ", device=" + describeDevice(device));
            // Toast 1021 is raised for a device on the port that isUsb20Unsupported rejects,
            // provided the monitor still lists it and isPapa13072 does not match it.
            if(isUsb20Unsupported(device) && usbMonitor != null && usbMonitor.getDeviceList().contains(device) && !isPapa13072(device)){
                moduleApi.mainServiceApi.onToastCallback(1021, null);
            }
            List<UsbDevice> devices = getCameraDeviceList2();
            if(devices != null && devices.size() >= 2) {
                if (vid > 0 && vid == device.getVendorId() && pid == device.getProductId()) {
                    LogUtil.d(TAG, "onAttach() call _setCameraDevice() on >=2, selectedVID=" + vid + ", selectedPID=" + pid);
                    applyCameraDevice(vid, pid);
                }
            }else if(devices != null && devices.size() == 1){
                vid = devices.get(0).getVendorId();
                pid = devices.get(0).getProductId();
                LogUtil.d(TAG, "onAttach() call _setCameraDevice() on ==1, selectedVID=" + vid + ", selectedPID=" + pid);
                applyCameraDevice(vid, pid);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            LogUtil.w(TAG, "onCancel() device=" + describeDevice(device));
        }

        @Override
        public void onConnect(UsbDevice device) {
            LogUtil.i(TAG, "onConnect() cameraOpened=" + cameraOpened + ", support_share_camera=" + shareCameraMode + ", device=" + describeDevice(device));
        }

        @Override
        public void onDettach(UsbDevice device) {
            usbDeviceListDirty = true;
            LogUtil.i(TAG, "onDettach() device=" + describeDevice(device));
            if(selectedUsbDevice != null && selectedUsbDevice.getVendorId() == device.getVendorId() && selectedUsbDevice.getProductId() == device.getProductId()
                    || getSelectedVendorId() == device.getVendorId() && getSelectedProductId() == device.getProductId()) {
                LogUtil.d(TAG, "onDettach() call _setCameraDevice()");
                applyCameraDevice(0, 0);
            }
            List<UsbDevice> devices = getCameraDeviceList2();
            if(devices != null && devices.size() == 1){
                int vid = 0;
                int pid = 0;
                vid = devices.get(0).getVendorId();
                pid = devices.get(0).getProductId();
                LogUtil.d(TAG, "onDetach() call _setCameraDevice() on ==1, selectedVID=" + vid + ", selectedPID=" + pid);
                applyCameraDevice(vid, pid);
            }
        }

        @Override
        public void onDisconnect(UsbDevice device) {
            boolean selectdevice = isSelectedDevice(ShareCameraService.this, device);
            LogUtil.i(TAG, "onDisconnect() device=" + describeDevice(device) + "; isSelectedDevice=" + selectdevice);
            if (selectdevice) {
                disconnecting = true;
                LogUtil.d(TAG, "onDisconnect() call onCameraError(399)");
                moduleApi.mainServiceApi.onCameraError(3, 399);
                LogUtil.d(TAG, "onDisconnect() call stopShareCamera()");
                stopShareCamera2();
                LogUtil.d(TAG, "onDisconnect() call closeUsbCamera()");
                disconnecting = false;
            }
        }

        @Override
        public boolean isPapaDevice(int vendorId, int productId) {
            return moduleApi.pairServiceApi.isPapaDevice(vendorId, productId);
        }
    };

    /**
     * For modes 1 and 3, the preview surface task runs on the main thread, plus an HDMI surface
     * task when the hdmiInCameraId config is non-empty. For mode 2, a new USBMonitor is
     * registered, and its attach and detach callbacks then pick the device. runOnMainThread waits
     * at most 2 s, so this can return before a posted task has finished.
     */
    private void prepareCamera2() {
        if(cameraNativeMode == 1 || cameraNativeMode == 3) {
            LogUtil.d(TAG, "prepareCamera() call prepareLocalCamera()");
            runOnMainThread(new LocalPreviewTask(this));

            if (!TextUtils.isEmpty(BuiltConfig.getString("hdmiInCameraId"))) {
                runOnMainThread(new HdmiSurfaceInitializer(this));
            }
        }else if(cameraNativeMode == 2){
            LogUtil.d(TAG, "prepareCamera() call prepareUsbCamera()");
            usbMonitor = new USBMonitor(this, usbListener);
            usbMonitor.register();
        }


        // Debug-only block enabled by the uvc_rendertest log tag: adds a test preview and moves
        // its window to the y value from debug.uvcSurfaceY2 (default -1111) through a posted
        // layout update.
        if (Log.isLoggable("uvc_rendertest", Log.VERBOSE)) {
            runOnMainThread(new TestPreviewTask(this));
            LogUtil.d(TAG, "refreshSurfaceLocation()");
            if (surfaceLayoutParams != null) {
                surfaceLayoutParams.y = PersistUtil.getPropertyVal("debug.uvcSurfaceY2", -1111);
                if (previewSurfaceView != null) {
                    previewSurfaceView.post(new ViewLayoutUpdater(this));
                }
            }
        }
    }

    /**
     * Stops the audio encoder, removes and closes the socket for the share-audio IP, stops the mic
     * receiver and unbinds audioSender. It leaves GlobalState.audioState and ShareConfig
     * untouched; stopShareAudio3 resets those.
     */
    public void closeShareAudio2() {
        if (audioEncoder != null) {
            LogUtil.i(TAG, "closeShareAudio() call cameraAudioEncoder.stopEncoder()");
            audioEncoder.stopEncoder4();
        }

        if (com.quatetor.api.common.ShareConfig.get_shareAudioIp() != null) {
            SocketChannel socket =
                this.audioSocketMap.remove(com.quatetor.api.common.ShareConfig.get_shareAudioIp());
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (shareMicReceiverThread != null) {
            LogUtil.i(TAG, "closeShareAudio() call shareMicTcpReceiverThread.exit()");
            shareMicReceiverThread.requestStop();
            shareMicReceiverThread = null;
        }

        CameraDataSendThread sndthread = this.audioSender;
        if (sndthread != null) {
            sndthread.setSocketChannel2(null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy()");
        synchronized (this) {
            unprepareCamera2();
            if (timeoutChecker != null) {
                timeoutChecker.interrupt();
            }
            if (audioSendThread != null) {
                audioSendThread.requestStop();
            }
            if (hdmiReceiveThread != null) {
                hdmiReceiveThread.requestStop();
            }
            if (shareMicReceiverThread != null) {
                shareMicReceiverThread.requestStop();
                shareMicReceiverThread = null;
            }
            if (audioSender != null) {
                audioSender.exit();
            }
            if (videoSender != null) {
                videoSender.exit();
            }
            if (audioEncoder != null) {
                audioEncoder.stopEncoder4();
            }
            if (videoEncoder != null) {
                videoEncoder.stopEncoder3();
            }
            closeAllSockets(audioSocketMap);
            closeAllSockets(videoSocketMap);
            inited = false;
        }
    }

    /**
     * A close failure is printed and the loop goes on to the next socket, so one bad channel does
     * not keep the rest open; the map is emptied afterwards.
     */
    private static void closeAllSockets(Map<String, SocketChannel> map) {
        for (SocketChannel socket : map.values()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        map.clear();
    }

    // dumps debug data to a file in the app's files dir, at most 18000 writes
    static void writeDataToFile(byte[] data, int offset, int length, String filename) {
        if(dumpFileCount > 18000){
            return;
        }
        String filePath = CtxUtil.getContext().getFilesDir() + "/" + filename;
        try {
            FileOutputStream fos = new FileOutputStream(new File(filePath), dumpFileCount != 0);
            fos.write(data, offset, length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dumpFileCount += 1;
        LogUtil.v(TAG, "writedata2file() count="+dumpFileCount+", length="+length);
    }

    /**
     * Returns 1 when audio sharing is off, 2 for an empty bean, 3 when audioSender refuses it and
     * 0 when it is queued. When more than 30 beans are waiting, the queue is cleared first, so the
     * newest audio goes out in place of a backlog.
     */
    private FrameCallback audioFrameListener = new FrameCallback() {
        @Override
        public int onFrame(MemBean memBean) {
            AudioBean bean = (AudioBean)memBean;
            if (GlobalState.audioState == 0) {
                return 1;
            }

            if(bean.data_len <= 0){
                return 2;
            }
            int putCode = 0;
            LogUtil.v("camera_audio", "audioFrameListener.onFrame() off=0, len="+bean.data_len);
            if (Log.isLoggable("write_shareaudio", Log.VERBOSE)) {
                writeDataToFile(bean.data.array(), 0, bean.data_len, "shareaudio.aac");
            }

            if (audioSender.getDataQueue().size() > 30) {
                LogUtil.w("camera_audio", "audioFrameListener.onFrame() call cameraDataObjMgr1.freeAll()");
                audioSender.clearQueue();
            }
            putCode = audioSender.offerMemBean(bean);
            if (putCode != 0) {
                return 3;
            }
            return 0;
        }
    };

    /**
     * Returns 2 in local test preview, where nothing is queued, 1 when videoSender refuses the
     * bean and 0 when it is queued. The same encoded bytes are then fed to hardVideoPlayer when
     * one exists, which is how the codec-based test preview is drawn.
     */
    private FrameCallback videoFrameListener = new FrameCallback() {
        long tmlast = SystemClock.uptimeMillis();

        @Override
        public int onFrame(MemBean memBean) {
            PicBean bean = (PicBean)memBean;
            long tm = SystemClock.uptimeMillis();
            int error = 2;
            int putCode = 0;
            LogUtil.v("camera_video", "videoFrameListener.onFrame() enter, off=0, len=" + bean.data_len + ", qsize=" + videoSender.getDataQueue().size());
            if (Log.isLoggable("write_sharecamera", Log.VERBOSE)) {
                writeDataToFile(bean.data.array(), 0, bean.data_len, "sharecamera.h264");
            }
            if (!isLocalTestPreview) {
                putCode = videoSender.putMemBean(bean);
                error = putCode != 0 ? 1 : 0;
            }
            LogUtil.v("camera_video", "videoFrameListener.onFrame() exit, putCode=" + putCode + ", time=" + (SystemClock.uptimeMillis() - tm));
            if (hardVideoPlayer != null) {
                hardVideoPlayer.feedFrame(bean.data.array(), 0, bean.data_len, 0L);
            }

            return error;
        }
    };

    /**
     * Stops preview on the legacy camera but keeps it open; releaseLocalCamera does the release.
     */
    final int stopLocalPreview2() {
        if(this.localCamera != null){
            this.localCamera.stopPreview();
        }
        return 0;
    }

    final int stopLocalHardPreview() {
        Camera2Controller controller = this.localCameraDevice;
        if (controller != null) {
            controller.stopPreview3();
        }

        return 0;
    }

    /**
     * The foreground service used for opening is stopped and cleared first. Then the legacy camera
     * is released or the Camera2 controller closed according to cameraApiVersion.
     */
    final void closeLocalCamera3() {
        LogUtil.d(TAG, "closeLocalCamera()");
        if (cameraUseFgService && cameraFgService != null) {
            cameraFgService.stopForeground(true);
            cameraFgService.stopSelf();
            cameraFgService = null;
        }
        if(cameraApiVersion == 0){
            releaseLocalCamera();
        } else {
            closeLocalCamera2();
        }
    }

    /**
     * Does nothing when cameraOpened is 0, so a camera whose open failed partway relies on the
     * open path's finally block for cleanup. After closing, the video queue is cleared so frames
     * captured before the close are not sent.
     */
    private void closeCamera2() {
        if (cameraOpened == 0) {
            LogUtil.w(TAG, "closeCamera() failure, because: (cameraOpened == 0)");
            return;
        }
        if(cameraNativeMode == 1 || cameraNativeMode == 3) {
            LogUtil.d(TAG, "closeCamera() call closeLocalCamera()");
            closeLocalCamera3();
        } else if(cameraNativeMode == 2) {
            LogUtil.d(TAG, "closeCamera() call closeUsbCamera()");
            LogUtil.d(TAG, "closeUsbCamera() cameraOpened=" + cameraOpened);
            if (cameraUseFgService && cameraFgService != null) {
                cameraFgService.stopForeground(true);
                cameraFgService.stopSelf();
                cameraFgService = null;
            }
            closeUsbCamera2();
        }
        videoSender.clearQueue();
    }

    /**
     * Synchronized to pair with the synchronized writes in applyCameraDevice, so USB callback
     * threads see the latest ids.
     */
    private synchronized int getSelectedProductId() {
        return selectedProductId;
    }

    private synchronized int getSelectedVendorId() {
        return selectedVendorId;
    }

    /**
     * True only when the oem_type config is 1016 and the device path contains /dev/bus/usb/005.
     * getCameraDeviceList2 hides such devices and startPreview2 refuses to open them.
     */
    private boolean isUsb20Unsupported(UsbDevice device) {
        if(BuiltConfig.getInt("oem_type")==1016){

        }else{
            return false;
        }
        if (device == null || !device.getDeviceName().contains("/dev/bus/usb/005")) {
            return false;
        }
        LogUtil.d(TAG, "isPTB3100USb2_0() return true");
        return true;
    }

    /**
     * Matches vendor id 5538 with product id 2192 or 2193. getCameraDeviceList2 removes such
     * devices from the camera list, and onAttach does not raise its toast for them.
     */
    public static boolean isPapa13072(UsbDevice device) {
        if(device != null
               && device.getVendorId() == 5538
               && (device.getProductId() == 2192 || device.getProductId() == 2193)) {
            LogUtil.d(TAG, "isPapa1307() return true");
            return true;
        }
        return false;
    }

    /**
     * One entry of the formats array reported by UVCCamera.getSupportedSize(): its type code and
     * its sizes, which parseSupportedFormats keeps sorted by descending width.
     */
    private class SupportedFormat
    {
        public int formatType;
        public List<Point> sizes = new ArrayList<Point>();
    }

    /**
     * Expects JSON such as {"formats":[{"type":n,"size":["1280x720",...]}]}. A malformed entry is
     * logged and skipped by the inner catch, and a malformed top level yields whatever was parsed
     * before it, possibly an empty list. Sizes ["640x480","1920x1080","1280x720"] come out in the
     * order 1920, 1280, 640.
     */
    private List<SupportedFormat> parseSupportedFormats(String sizeDescriptor) {
        List<SupportedFormat> formats = new ArrayList<SupportedFormat>();
        int i = 0;

        try {
            JSONObject json = new JSONObject(sizeDescriptor);
            JSONArray formatsArray = json.getJSONArray("formats");

            int N = formatsArray.length();

            for (i = 0; i < N; i++) {
                SupportedFormat iterFormat = new SupportedFormat();
                try {
                    iterFormat.formatType = formatsArray.getJSONObject(i).getInt("type");

                    JSONArray sizes = formatsArray.getJSONObject(i).getJSONArray("size");

                    for (int j = 0; j < sizes.length(); j++) {
                        Point size = new Point();

                        String s = sizes.optString(j);

                        // "1280x720" splits into "1280" and "720"; a size without x or with a
                        // non-number throws, and the inner catch then drops the whole format.
                        String[] XY = s.split("x");
                        size.x = Integer.valueOf(XY[0]);
                        size.y = Integer.valueOf(XY[1]);

                        iterFormat.sizes.add(size);
                    }

                    Collections.sort(iterFormat.sizes, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            // Positive when rhs is wider, placing wider sizes first;
                            // Collections.sort is stable, so equal widths keep their listed order.
                            return (((Point) rhs).x - ((Point) lhs).x) > 0 ? 1 : (((Point) rhs).x - ((Point) lhs).x) < 0 ? -1 : 0;
                        }
                    });

                    formats.add(iterFormat);
                } catch (Exception e) {
                    LogUtil.w(TAG, "parse() e=" + e.toString() + ", i=" + i);
                }
            }

        } catch (Exception e) {
            LogUtil.w(TAG, "parse() e=" + e.toString());
        }

        return formats;
    }

    /**
     * Returns null for a null device, so log lines show "null" instead of throwing.
     */
    private String describeDevice(UsbDevice ndata) {
        if (ndata == null) {
            return null;
        }
        return new StringBuilder().append(ndata.getProductName()).append(" vid=").append(ndata.getVendorId()).append(" pid=").append(ndata.getProductId()).toString();
    }

    /**
     * Returns {width, height, format} and fills outBooleans: [0] if 1280x720 is listed, [1] if
     * 1920x1080 is listed, [2] if the requested size is listed. The requested size is returned
     * whether or not it is listed; the caller decides on fallback. With an empty list it returns
     * {0,0,0}. Example: GlobalState 1920x1080 with sizes 1280x720 and 640x480 gives
     * {1920,1080,shareCameraOpenFormat} and {true,false,false}.
     */
    private int[] parsePreviewSize2(List<SupportedFormat> supportedFormats, boolean[] outBooleans) {
        int[] size = new int[3];
        size[2] = 0;

        // the first I420 format is taken, else the last format listed
        SupportedFormat pbiggest = null;
        Iterator<SupportedFormat> formatIt = supportedFormats.iterator();
        while (formatIt.hasNext()) {
            pbiggest = formatIt.next();
            if(pbiggest.formatType == 6) {
                size[2] = 1;
                break;
            }
        }

        if(pbiggest == null) {
            return size;
        }

        int in_camera_width = 0;
        int in_camera_height = 0;

        // Requested size: 1920x1080 for test preview at max resolution, otherwise GlobalState's
        // size when both parts are nonzero, otherwise 1280x720; the same rule appears in both
        // local open paths.
        if(isLocalTestPreview && this.cameraMaxResolution == 1) {
            in_camera_width = 1920;
            in_camera_height = 1080;
        } else if(GlobalState.width != 0 && GlobalState.height != 0) {
            in_camera_width = GlobalState.width;
            in_camera_height = GlobalState.height;
        } else {
            in_camera_width = 1280;
            in_camera_height = 720;
        }
        size[0] = in_camera_width;
        size[1] = in_camera_height;
        // Whenever a format was found, size[2] ends up holding shareCameraOpenFormat.
        size[2] = this.shareCameraOpenFormat;

        for(Point pt : pbiggest.sizes) {
            LogUtil.d(TAG, "parsePreviewSize() pt.x=" + pt.x + ", pt.y=" + pt.y);

            if(pt.x == 1280 && pt.y == 720) {
                outBooleans[0] = true;
            }

            if(pt.x == 1920 && pt.y == 1080) {
                outBooleans[1] = true;
            }

            if(pt.x == in_camera_width && pt.y == in_camera_height) {
                outBooleans[2] = true;
                size[0] = in_camera_width;
                size[1] = in_camera_height;
            }
        }

        LogUtil.i(TAG, "parsePreviewSize() booleans=" + Arrays.toString(outBooleans));
        LogUtil.i(TAG, "parsePreviewSize() size=" + size[0] + "x" + size[1] + "_" + size[2]);

        return size;
    }

    /**
     * Clears the selection first; a zero vendor or product id leaves it cleared, which is how
     * detach deselects. The ids are stored and persisted only when a listed device matches, and if
     * several match, the last one in the list wins.
     */
    private void applyCameraDevice(int vendorId, int productId) {
        LogUtil.i(TAG, "_setCameraDevice() vendorId=" + vendorId + ", productId=" + productId);
        selectedUsbDevice = null;
        if(vendorId == 0 || productId == 0){
            return;
        }
        List<UsbDevice> usbDeviceList = getCameraDeviceList2();
        if (usbDeviceList == null) {
            LogUtil.w(TAG, "_setCameraDevice() failure, because: (usbDeviceList == null)");
            return;
        }
        for (int i = 0; i < usbDeviceList.size(); i++) {
            if (usbDeviceList.get(i).getVendorId() == vendorId && usbDeviceList.get(i).getProductId() == productId) {
                selectedUsbDevice = usbDeviceList.get(i);
                synchronized (this) {
                    this.selectedProductId = productId;
                }
                synchronized (this) {
                    this.selectedVendorId = vendorId;
                }
                PersistUtil.put(SpKey.UVCCAMERA_VID, vendorId);
                PersistUtil.put(SpKey.UVCCAMERA_PID, productId);
            }
        }

        LogUtil.i(TAG, "_setCameraDevice() selectedUsbDevice=" + describeDevice(selectedUsbDevice));
    }

    /**
     * True when the device's ids equal those of selectedUsbDevice. It is also true when
     * selectedUsbDevice is set and the stored selectedVendorId and selectedProductId equal the
     * device's ids.
     */
    static boolean isSelectedDevice(ShareCameraService service, UsbDevice ndata) {
        return ndata != null && service.selectedUsbDevice != null
                && ndata.getVendorId() == service.selectedUsbDevice.getVendorId()
                && ndata.getProductId() == service.selectedUsbDevice.getProductId()
                || service.selectedUsbDevice != null
                && service.getSelectedVendorId() == ndata.getVendorId()
                && service.getSelectedProductId() == ndata.getProductId();
    }

    /**
     * Marks the camera closed before closing the controller, and drops the reference so a later
     * open creates a new one.
     */
    private int closeLocalCamera2() {
        if (this.localCameraDevice != null) {
            LogUtil.d(TAG, "_closeLocalCamera2() enter.");
            cameraOpened = 0;
            this.localCameraDevice.closeCamera3();
            this.localCameraDevice = null;
            LogUtil.d(TAG, "_closeLocalCamera2() exit.");
        }
        return 0;
    }

    /**
     * On the main thread the task runs inline. Otherwise it is posted and the caller waits up to
     * 2000 ms for the completion signal, then returns either way, so a slow task may finish after
     * this returns. If the task throws, no signal is sent and the caller waits the full 2 s.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            BlockingQueue<Integer> queue = new ArrayBlockingQueue<Integer>(1);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    queue.offer(1);
                }
            });
            try {
                queue.poll(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The frame callback is removed before close while the camera is open, so no frame reaches a
     * closed camera. The monitor's control block for the selected device is handed to closeDevice()
     * even when uvcCamera was already null.
     */
    private void closeUsbCamera2() {
        LogUtil.d(TAG, "_closeUsbCamera() enter, selectedUsbDevice=" + describeDevice(selectedUsbDevice));
        if (this.uvcCamera != null) {
            if (cameraOpened == 1) {
                uvcCamera.setFrameCallback(null, 4);
            }
            LogUtil.d(TAG, "_closeUsbCamera() call mUVCCamera.close()");
            if(this.uvcCamera != null) {
                this.uvcCamera.close();
            }
            this.cameraOpened = 0;
            LogUtil.d(TAG, "_closeUsbCamera() call mUVCCamera.destroy()");
            this.uvcCamera.destroy();
            this.uvcCamera = null;
        }
        if(this.usbMonitor != null && this.selectedUsbDevice != null) {
            LogUtil.i(TAG, "_closeUsbCamera() call closeUsbControlBlock()");
            this.usbMonitor.closeDevice(this.selectedUsbDevice);
        }
        LogUtil.d(TAG, "_closeUsbCamera() exit");
    }

    /**
     * The preview callback is detached before release so the legacy camera cannot deliver frames
     * through it after release.
     */
    private int releaseLocalCamera() {
        if (this.localCamera != null) {
            LogUtil.d(TAG, "_closeLocalCamera() enter.");
            cameraOpened = 0;
            this.localCamera.setPreviewCallback(null);
            this.localCamera.release();
            this.localCamera = null;
            LogUtil.d(TAG, "_closeLocalCamera() exit.");
        }
        return 0;
    }

    /**
     * Returns without change if a UVC camera already exists, and needs a valid surface only for
     * direct-draw test preview. Failures report 341, 321 and 322 for size checks,
     * 350+setPreviewSize result, 360+setPreviewSurface result, or 331 for exceptions. Because the
     * finally block also runs on the early returns inside try, any nonzero rstCode closes the
     * camera; setPreviewSize returning 2, for example, yields 352.
     */
    final void openUsbCamera2(UsbDevice device) {
        int rstCode = 0;
        int callCode = 0;

        if (device == null) {
            LogUtil.w(TAG, "_openUsbCamera() failure, because: (device == null)");
            cameraOpened = 0;
            return;
        }

        if (this.uvcCamera != null) {
            LogUtil.w(TAG, "_openUsbCamera() failure, because: mUVCCamera != null");
            return;
        }

        if (isLocalTestPreview && !this.previewByCodec) {
            Surface suface = getPreviewSurface();
            if (suface == null || !suface.isValid()) {
                LogUtil.w(TAG, "_openUsbCamera() failure, because: surface=" + suface);
                return;
            }
        }

        LogUtil.i(TAG, "_openUsbCamera() call openUsbControlBlock() device=" + describeDevice(device));

        USBMonitor.UsbControlBlock ctrlBlock = this.usbMonitor.openDevice(device);
        LogUtil.i(TAG, "_openUsbCamera() call mUVCCamera.create()");
        this.uvcCamera = new UVCCamera();
        LogUtil.i(TAG, "_openUsbCamera() call mUVCCamera.open()");

        if (uvcCamera.open(ctrlBlock) != 0) {
            LogUtil.w(TAG, "_openUsbCamera() failure, rstCode=" + 341 + ", cameraOpened=" + cameraOpened);
            moduleApi.mainServiceApi.onCameraError(3, 341);
            closeUsbCamera2();
            callCode = 0;
            rstCode = 341;
            LogUtil.d(TAG, "_openUsbCamera() cameraOpened=" + this.cameraOpened + ", rstCode=" + rstCode + ", callCode=" + callCode);
            return;
        }

        try {
            boolean[] booleans = new boolean[3];
            String supportedSize = uvcCamera.getSupportedSize();
            LogUtil.i(TAG, "_openUsbCamera() SupportedSize=" + supportedSize);
            int[] size = parsePreviewSize2(parseSupportedFormats(supportedSize), booleans);
            boolean got_browser_config_10720 = booleans[0];
            boolean got_hd10800 = booleans[1];
            boolean got_user_config_wh = booleans[2];

            // Fallback when the requested size is not listed: 1280x720 if listed, else 1920x1080;
            // with neither listed the open fails with 322. In test preview it fails with 321 and
            // error 4/1 instead.
            if(!got_user_config_wh && useFallbackSize) {
                if(isLocalTestPreview) {
                    rstCode = 321;
                    LogUtil.w(TAG, "_openUsbCamera() failure, goto finally, isLocalTestPreview=true, rstCode=" + 321 + ", booleans=" + Arrays.toString(booleans));
                    moduleApi.mainServiceApi.onCameraError(4, 1);
                    return;
                }
                else if(!got_browser_config_10720 && !got_hd10800) {
                    rstCode = 322;
                    LogUtil.w(TAG, "_openUsbCamera() failure, goto finally, isLocalTestPreview=false, rstCode=" + 322 + ", booleans=" + Arrays.toString(booleans));
                    moduleApi.mainServiceApi.onCameraError(3, rstCode);
                    return;
                } else {
                    cameraWidth = got_browser_config_10720 ? 1280 : got_hd10800 ? 1920 : cameraWidth;
                    cameraHeight = got_browser_config_10720 ? 720 : got_hd10800 ? 1080 : cameraHeight;
                    size[0] = cameraWidth;
                    size[1] = cameraHeight;
                }
            }
            else {
                cameraWidth = size[0];
                cameraHeight = size[1];
            }
            // Publishes the negotiated size to GlobalState for other parts of the app to read.
            GlobalState.maxWidth = cameraWidth;
            GlobalState.maxHeight = cameraHeight;
            LogUtil.i(TAG, "_openUsbCamera() size[0]=" + size[0] + ", size[1]=" + size[1] + ", size[2]=" + size[2] + ", camera_width=" + this.cameraWidth + ", camera_height=" + this.cameraHeight + ", cameraMaxResolution=" + this.cameraMaxResolution);

            callCode = uvcCamera.setPreviewSize(size[0], size[1], size[2]);
            if (callCode != 0) {
                rstCode = callCode + 350;
                LogUtil.w(TAG, "_openUsbCamera() failure, rstCode=" + rstCode + ", callCode=" + callCode);
                moduleApi.mainServiceApi.onCameraError(3, rstCode);
                return;
            }
            // Short-circuit evaluation means setPreviewSurface runs only for direct-draw test
            // preview, and the frame callback is installed only if that returns 0.
            if (!isLocalTestPreview || this.previewByCodec
                    || 0 == (callCode = uvcCamera.setPreviewSurface(getPreviewSurface()))) {
                // The buffers are sized from cameraWidth and cameraHeight when the callback is
                // created. At 1280x720, nv21Buffer is 1,382,400 bytes (w*h*1.5) and uvBuffer
                // 460,800 (w*h*0.5). frame.get(nv21Buffer) reads exactly that many bytes.
                uvcCamera.setFrameCallback(new IFrameCallback() {
                    int format = BuiltConfig.getInt("shareCamerayuvFormat");
                    byte[] nv21Buffer = new byte[(int)(cameraWidth * cameraHeight * 1.5)];
                    byte[] uvBuffer = new byte[(int)(cameraWidth * cameraHeight * 0.5)];
                    long lastFrame = 0L;
                    int fps2 = PersistUtil.getPropertyVal("debug.cameraFps", -1);
                    // The debug.cameraFps property, when set, overrides GlobalState.frameRate for
                    // choosing the drop interval.
                    final int fpsRange = fps2 == -1 ? GlobalState.frameRate : fps2;
                    int dropIndex = 0;

                    // frame drop interval, 0 - no drop, else every x-th frame is dropped
                    int dropInterval = 0;

                    {
                        // Example: fpsRange 15 gives interval 2, dropping every second frame and
                        // halving the rate. 20 gives 3, dropping one frame in three. 29 gives 30,
                        // dropping one frame in thirty. 30 or more leaves 0, so no frame is
                        // dropped.
                        if (fpsRange <= 15) {
                            dropInterval = 2;
                        } else if (fpsRange <= 20) {
                            dropInterval = 3;
                        } else if (fpsRange <= 24) {
                            dropInterval = 5;
                        } else if (fpsRange <= 25) {
                            dropInterval = 6;
                        } else if (fpsRange <= 27) {
                            dropInterval = 10;
                        } else if (fpsRange <= 28) {
                            dropInterval = 15;
                        } else if (fpsRange <= 29) {
                            dropInterval = 30;
                        }
                    }

                    @Override
                    public void onFrame(ByteBuffer frame) {
                        long tm = SystemClock.uptimeMillis();
                        dropIndex += 1;
                        // dropIndex resets to 0 on a drop, so it counts up to the interval again.
                        // In test preview the drop is not applied, though dropIndex keeps
                        // counting.
                        boolean isdrop = (dropInterval != 0) && (0 == dropIndex % dropInterval);
                        LogUtil.v("camera_yuv", "onFrame() enter, frame.position()=" + frame.position() + ", isdrop=" + isdrop+ ", dropIndex=" + dropInterval);
                        if (isLocalTestPreview && !previewByCodec) {
                            LogUtil.v("camera_yuv", "onFrame() return by: (isLocalTestPreview && !previewByCodec)");
                            return;
                        }
                        if (isdrop && !isLocalTestPreview ) {
                            dropIndex = 0;
                            return;
                        }
                        if (cameraPreviewed == 0) {
                            LogUtil.v("camera_yuv", "onFrame() return by: (cameraPreviewed == 0)");
                            return;
                        }
                        // Frames are dropped while more than 30 encoded beans wait to be sent,
                        // which keeps latency bounded when the network is slow.
                        if (videoSender.getDataQueue().size() > 30) {
                            LogUtil.v("camera_yuv", "onFrame() return by: (cameraVideoSendThread.getObjQueue().size() > 30)");
                            return;
                        }
                        if (!isLocalTestPreview) {
                            if ((GlobalState.cameraIp == null)
                                    || (videoSocketMap.get(GlobalState.cameraIp) == null)) {
                                LogUtil.v("camera_yuv", "onFrame() return by: (connectMap2.get(ExtraConfig.uvccamera_current_play_ip) == null)");
                                return;
                            }
                        }

                        // The encoder starts lazily on the first frame that passes these gates,
                        // after videoSender is bound to the viewer's socket, so the first encoded
                        // output already has a destination. If the start fails this frame is
                        // dropped and the next one tries again.
                        if (videoEncoder.isEnabled() == false && videoEncoder.isEncoding() == false) {
                            if (Log.isLoggable("write_sharecamera", Log.VERBOSE)) {
                                dumpFileCount = 0;
                            }
                            SocketChannel socketChannel1 = null;
                            if (!isLocalTestPreview) {
                                socketChannel1 = videoSocketMap.get(GlobalState.cameraIp);
                                if (videoSender.getSocketChannel() != socketChannel1) {
                                    videoSender.setSocketChannel2(socketChannel1);
                                }
                            }

                            LogUtil.d(TAG, "onFrame() call cameraVideoEncoder.startEncoder()");
                            if (videoEncoder.startEncoderNoSurface(cameraWidth, cameraHeight) != 0) {
                                LogUtil.v("camera_yuv", "onFrame() return by: (cameraVideoEncoder.startEncoder() != 0)");
                                return;
                            }
                        }

                        // shareCamerayuvFormat 0 converts to NV12 in place, 1 converts to I420
                        // using uvBuffer as scratch, and other values leave NV21. Mirroring
                        // happens after conversion, and the whole buffer goes to the encoder.
                        frame.get(nv21Buffer);

                        if(format == 0) {
                            YUV420Util.NV21ToNV12(nv21Buffer, cameraWidth, cameraHeight);
                        }
                        else if (format == 1) {
                            YUV420Util.NV21ToI420CopyVU(nv21Buffer, uvBuffer, cameraWidth, cameraHeight);
                        }

                        if(mirrorMode == 1)
                            YUV420Util.yuvMirror(nv21Buffer, cameraWidth, cameraHeight);

                        videoEncoder.putFrameToEncoder2(nv21Buffer, 0, nv21Buffer.length);

                        LogUtil.v("camera_yuv", "onFrame() exit, time=" + (SystemClock.uptimeMillis() - tm) + ", time2=" + (SystemClock.uptimeMillis() - lastFrame));
                        lastFrame = SystemClock.uptimeMillis();
                    }
                }, 4);
                // cameraOpened becomes 1 only after the frame callback is installed, so
                // startPreview2 sees an open camera only when frames can flow.
                cameraOpened = 1;
            }
            else {
                rstCode = callCode + 360;
                LogUtil.w(TAG, "_openUsbCamera() failure, rstCode=" + rstCode + ", callCode=" + callCode);
                moduleApi.mainServiceApi.onCameraError(3, rstCode);
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            rstCode = 331;
            LogUtil.w(TAG, "_openUsbCamera() failure, rstCode=" + rstCode + ", e=" + e.toString());
            moduleApi.mainServiceApi.onCameraError(3, rstCode);
        }
        finally {
            if(rstCode != 0) {
                LogUtil.w(TAG, "_openUsbCamera() call _closeUsbCamera(), rstCode=" + rstCode);
                closeUsbCamera2();
            }
        }
        LogUtil.d(TAG, "_openUsbCamera() cameraOpened=" + this.cameraOpened + ", rstCode=" + rstCode + ", callCode=" + callCode);
    }

    /**
     * Needs a valid preview surface, else error 111. The camera id comes from the
     * debug.cameraFacingId property, then the cameraLensFacingId config, then Camera.open()'s
     * default. Size checks fail with 121 or 122 and exceptions with 131. Any nonzero rstCode
     * releases the camera in the finally block.
     */
    final int openLocalCamera2(){
        LogUtil.i(TAG, "_openLocalCamera() enter");

        int rstCode = 0;

        try {
            Surface surface = getPreviewSurface();

            if(surface == null || !surface.isValid()) {
                rstCode = 111;
                LogUtil.w(TAG, "_openLocalCamera() failure, goto finally, rstCode=" + rstCode);
                moduleApi.mainServiceApi.onCameraError(1, rstCode);
                return (rstCode);
            }

            int cameraFacingId = BuiltConfig.getInt("cameraLensFacingId");
            int debugFacingId = PersistUtil.getPropertyVal("debug.cameraFacingId", -1);

            if (debugFacingId != -1) {
                LogUtil.d(TAG, "_openLocalCamera() call Camera.open(debug_cameraFacingId=" + debugFacingId + ")");
                localCamera = android.hardware.Camera.open(debugFacingId);
            }
            else if(cameraFacingId != -1) {
                LogUtil.d(TAG, "_openLocalCamera() call Camera.open(cameraFacingId=" + cameraFacingId + ")");
                localCamera = android.hardware.Camera.open(cameraFacingId);
            } else {
                LogUtil.d(TAG, "_openLocalCamera() call Camera.open() cameraFacingId=" +
                        cameraFacingId + ", debug_cameraFacingId=" + debugFacingId);
                localCamera = android.hardware.Camera.open();
            }

            // Reset to 1280x720 first, so a GlobalState size of 0x0 keeps that default.
            cameraWidth = 1280;
            cameraHeight = 720;

            android.hardware.Camera.Parameters parameters = this.localCamera.getParameters();

            List<Camera.Size> paramsSupportedSize = parameters.getSupportedPreviewSizes();

            if(isLocalTestPreview && this.cameraMaxResolution == 1) {
                cameraWidth = 1920;
                cameraHeight = 1080;

            } else if(GlobalState.width != 0 && GlobalState.height != 0) {
                cameraWidth = GlobalState.width;
                cameraHeight = GlobalState.height;
            }

            LogUtil.d(TAG, "_openLocalCamera() camera_width=" + cameraWidth + ", camera_width=" + cameraHeight);

            boolean got_browser_config_10720 = false;
            boolean got_hd10800 = false;
            boolean got_user_config_wh = false;

            for(Camera.Size size : paramsSupportedSize) {
                LogUtil.d(TAG, "_openLocalCamera() supportedPreviewSize: width=" + size.width + ", height=" + size.height);

                if(size.width == 1280 && size.height == 720) {
                    got_browser_config_10720 = true;
                }

                if(size.width == 1920 && size.height == 1080) {
                    got_hd10800 = true;
                }

                if(size.width == this.cameraWidth && size.height == this.cameraHeight) {
                    got_user_config_wh = true;
                }
            }

            if(!got_user_config_wh && useFallbackSize) {
                if(isLocalTestPreview) {
                    rstCode = 121;
                    LogUtil.w(TAG, "_openLocalCamera() failure, goto finally, isLocalTestPreview=true, rstCode=" + rstCode + ", booleans=" + Arrays.toString(new boolean[]{got_browser_config_10720, got_hd10800, got_user_config_wh}));
                    moduleApi.mainServiceApi.onCameraError(4, 1);
                    return (rstCode);
                }
                else if(!got_browser_config_10720 && !got_hd10800) {
                    rstCode = 122;
                    LogUtil.w(TAG, "_openLocalCamera() failure, goto finally, isLocalTestPreview=false, rstCode=" + rstCode + ", booleans=" + Arrays.toString(new boolean[]{got_browser_config_10720, got_hd10800, got_user_config_wh}));
                    moduleApi.mainServiceApi.onCameraError(1, rstCode);
                    return (rstCode);
                } else {
                    cameraWidth = got_browser_config_10720 ? 1280 : got_hd10800 ? 1920 : cameraWidth;
                    cameraHeight = got_browser_config_10720 ? 720 : got_hd10800 ? 1080 : cameraHeight;
                }
            }
            GlobalState.maxWidth = cameraWidth;
            GlobalState.maxHeight = cameraHeight;

            LogUtil.d(TAG, "_openLocalCamera() uvccamera_widthed=" + cameraWidth +
                    ", uvccamera_widthed=" + cameraHeight);

            LogUtil.d(TAG, "_openLocalCamera() getSupportedPreviewFrameRates()=" + parameters.getSupportedPreviewFrameRates());

            int pixel_format = shareCameraOpenFormat == 0 ? ImageFormat.NV21 : ImageFormat.JPEG;
            int fps2 = PersistUtil.getPropertyVal("debug.cameraFps", -1);
            int cameraFps = fps2 == -1 ? GlobalState.frameRate : fps2;

            List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
            LogUtil.d(TAG, "_openLocalCamera() getSupportedPreviewFpsRange()=" + supportedPreviewFpsRange);

            // Takes the first range where fps*1000 is above the minimum and at most the maximum.
            // For 15 fps, [15000,15000] is skipped because the lower bound is strict, and
            // [7000,30000] is chosen. With no match the camera keeps its default range.
            int[] fpsRange = null;
            for (int k = 0; k < supportedPreviewFpsRange.size(); k++) {
                if (fpsRange == null) {
                    if(cameraFps * 1000 > supportedPreviewFpsRange.get(k)[0] &&
                            cameraFps * 1000 <= supportedPreviewFpsRange.get(k)[1]) {
                        fpsRange = supportedPreviewFpsRange.get(k);
                    }
                }
            }

            LogUtil.d(TAG, "_openLocalCamera() pixel_format=" + pixel_format + ", fps2=" + cameraFps + ", fpsRange=" + Arrays.toString(fpsRange));
            parameters.setPreviewSize(cameraWidth, cameraHeight);
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
            this.localCamera.setParameters(parameters);

            // getPreviewHolder decides whether the camera draws into localSurfaceHolder or
            // directly into the test view.
            this.localCamera.setPreviewDisplay(getPreviewHolder());

            this.localCamera.setPreviewCallback(new Camera.PreviewCallback() {
                int format = BuiltConfig.getInt("shareCamerayuvFormat");
                byte[] nv21Buffer = new byte[(int)(cameraWidth * cameraHeight * 0.5)];
                long lastFrame = 0L;
                int dropIndex = 0;

                // frame drop interval, 0 - no drop, else every x-th frame
                int dropInterval = 0;

                // Set from the debug.w_camerayuv property. While positive, each encoded frame is
                // also appended to sharecamera.yuv and the count goes down by one.
                private int dumpCount;

                {
                    if (cameraFps <= 15) {
                        dropInterval = 2;
                    } else if (cameraFps <= 20) {
                        dropInterval = 3;
                    } else if (cameraFps <= 24) {
                        dropInterval = 5;
                    } else if (cameraFps <= 25) {
                        dropInterval = 6;
                    } else if (cameraFps <= 27) {
                        dropInterval = 10;
                    } else if (cameraFps <= 28) {
                        dropInterval = 15;
                    } else if (cameraFps <= 29) {
                        dropInterval = 30;
                    }
                    dumpCount = PersistUtil.getPropertyVal("debug.w_camerayuv", -1);
                }

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    long tm = SystemClock.uptimeMillis();

                    dropIndex += 1;
                    LogUtil.v("camera_yuv", "onPreviewFrame() enter, data.length=" + data.length + ", isdrop=" + false + ", dropIndex=" + dropInterval);
                    if(isLocalTestPreview && !previewByCodec) {
                        LogUtil.v("camera_yuv", "onPreviewFrame() return by: (isLocalTestPreview && !previewByCodec)");
                        return;
                    }
                    // The gates follow the same order as in the UVC callback: direct-draw test
                    // preview, preview not started, queue over 30, no socket for the viewer IP.
                    // Then comes the lazy encoder start.
                    if(cameraPreviewed == 0) {
                        LogUtil.v("camera_yuv", "onPreviewFrame() return by: (cameraPreviewed == 0)");
                        return;
                    }
                    if(videoSender.getDataQueue().size()> 30) {
                        LogUtil.v("camera_yuv", "onPreviewFrame() return by: (cameraVideoSendThread.getObjQueue().size()> 30)");
                        return;
                    }
                    if(!isLocalTestPreview && (GlobalState.cameraIp == null
                            || videoSocketMap.get(GlobalState.cameraIp) == null)) {
                        LogUtil.v("camera_yuv", "onPreviewFrame() return by: (connectMap2.get(ExtraConfig.uvccamera_current_play_ip) == null), data.length=" + data.length);
                        return;
                    }

                    if(!videoEncoder.isEnabled() && !videoEncoder.isEncoding()) {
                        if (Log.isLoggable("write_sharecamera", Log.VERBOSE)) {
                            dumpCount = 0;
                        }
                        SocketChannel socketChannel1 = null;
                        if (!isLocalTestPreview) {
                            socketChannel1 = videoSocketMap.get(GlobalState.cameraIp);
                            if (videoSender.getSocketChannel() != socketChannel1) {
                                videoSender.setSocketChannel2(socketChannel1);
                            }
                        }

                        LogUtil.d(TAG, "onPreviewFrame() call cameraVideoEncoder.startEncoder()");
                        if (videoEncoder.startEncoderNoSurface(cameraWidth, cameraHeight) != 0) {
                            LogUtil.v("camera_yuv", "onPreviewFrame() return by: (cameraVideoEncoder.startEncoder() != 0)");
                            return;
                        }
                    }

                    byte[] origData = data;

                    try {

                        // The NV12 conversion uses the size the camera reports, while the I420 and
                        // mirror steps use cameraWidth and cameraHeight. Conversion works in place
                        // on the camera's buffer, and the full data.length is encoded.
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        int w = size.width;
                        int h = size.height;
                        if (this.format == 0) {
                            YUV420Util.NV21ToNV12(origData, w, h);
                        } else if (this.format == 1) {
                            YUV420Util.NV21ToI420CopyVU(origData, nv21Buffer, cameraWidth, cameraHeight);
                        }

                        if (mirrorMode == 1) {
                            YUV420Util.yuvMirror(origData, cameraWidth, cameraHeight);
                        }

                        if (dumpCount > 0) {
                            writeDataToFile(origData, 0, data.length, "sharecamera.yuv");
                            dumpCount -= 1;
                        }

                        videoEncoder.putFrameToEncoder2(origData, 0, data.length);

                        LogUtil.v("camera_yuv", "onPreviewFrame() exit, NV21ToNV12 time=" + (SystemClock.uptimeMillis() - tm) + ", time2=" + (SystemClock.uptimeMillis() - lastFrame));
                        lastFrame = SystemClock.uptimeMillis();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "onPreviewFrame() exception, e=" + e.toString());
                    }
                }
            });

            // After a camera error, the error is reported, the callback detached and the camera
            // released, and then the share is stopped. cameraOpened goes to 0 so that a later start
            // opens the camera again.
            this.localCamera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    LogUtil.w(TAG, "_openLocalCamera() called onError() error=" + i);
                    moduleApi.mainServiceApi.onCameraError(1, i);
                    if (localCamera != null) {
                        cameraOpened = 0;
                        localCamera.setPreviewCallback(null);
                        localCamera.release();
                        localCamera = null;
                    }
                    LogUtil.d(TAG, "_openLocalCamera() called stopShareCamera()");
                    stopShareCamera2();
                }
            });

            Camera.Size size = parameters.getPreviewSize();

            LogUtil.d(TAG, "_openLocalCamera() called getPreviewSize() width=" + size.width + ", height=" + size.height);

            LogUtil.d(TAG, "_openLocalCamera() fps=" + this.localCamera.getParameters().getPreviewFrameRate());

            cameraOpened = 1;
        } catch (Exception e) {
            rstCode = 131;
            LogUtil.w(TAG, "_openLocalCamera() failed, rstCode=" + rstCode + ", e=" + e.toString());
            moduleApi.mainServiceApi.onCameraError(1, rstCode);
        } finally {
            if(rstCode != 0) {
                LogUtil.d(TAG, "_openLocalCamera() on finally call _closeLocalCamera() by rstCode=" + rstCode);
                releaseLocalCamera();
            }
        }

        LogUtil.i(TAG, "_openLocalCamera() exit, rstCode=" + rstCode + ", cameraOpened=" + cameraOpened);

        return (rstCode);
    }

    /**
     * Camera2 open. A surface is required only in test preview (211), and it is passed to the
     * controller only when uvc_rendertest is loggable. Failures give 250+encoder result,
     * 240+openCamera3 result, 221, 222 or 231; those raised inside try close the controller in
     * finally. The 250+ return happens before a controller exists.
     */
    final int openLocalCameraV2() {
        int rstCode = 0;
        int callCode = 0;
        int fps2 = PersistUtil.getPropertyVal("debug.cameraFps", -1);
        LogUtil.d(TAG, "_openLocalCamera2() enter, fps2=" + (fps2 == -1 ? GlobalState.frameRate : fps2));

        Surface surface = getPreviewSurface();
        if (isLocalTestPreview && (surface == null || !surface.isValid())) {
            rstCode = 211;
            LogUtil.w(TAG, "_openLocalCamera2() failure, rstCode=" + rstCode);
            moduleApi.mainServiceApi.onCameraError(2, rstCode);
            return (rstCode);
        }

        cameraWidth = 1280;
        cameraHeight = 720;

        if(isLocalTestPreview && this.cameraMaxResolution == 1) {
            cameraWidth = 1920;
            cameraHeight = 1080;
        } else if(GlobalState.width != 0 && GlobalState.height != 0) {
            cameraWidth = GlobalState.width;
            cameraHeight = GlobalState.height;
        }

        if (!Log.isLoggable("uvc_rendertest", Log.VERBOSE)) {
            surface = null;
        }

        int videoEncoderSupportType = BuiltConfig.getInt("cameraPreviewType");

        // With cameraPreviewType 0 or native mode 3, the controller delivers byte frames to the
        // listener below. Otherwise the encoder is started first and the controller renders into
        // its input surface, so frames do not pass through this class.
        if(videoEncoderSupportType == 0 || cameraNativeMode == 3) {
            localCameraDevice = new Camera2Controller(surface, 0);

            localCameraDevice.setFrameListener(new ShareCameraObserver() {
                long lastFrame = 0L;
                long lastCallback = 0L;
                // Example: cameraTargetFps 15 gives 66 ms, so a frame arriving 50 ms after the
                // last kept one is skipped outside test preview.
                int shareCamFrameIntervalMs = cameraTargetFps != 0 ? 1000 / cameraTargetFps : 0;

                @Override
                public void onFrame(byte[] data, int width, int height) {
                    long tm = SystemClock.uptimeMillis();
                    LogUtil.v("camera_yuv", "onFrame() enter, data.length=" + data.length);
                    if(isLocalTestPreview && !previewByCodec) {
                        LogUtil.v("camera_yuv", "onFrame() return by: (isLocalTestPreview && !previewByCodec)");
                        return;
                    }
                    if (cameraPreviewed == 0) {
                        LogUtil.v("camera_yuv", "onFrame() return by: (cameraPreviewed == 0)");
                        return;
                    }
                    if (videoSender.getDataQueue().size() > 30) {
                        LogUtil.v("camera_yuv", "onFrame() return by: (cameraVideoSendThread.getObjQueue().size()> 30)");
                        return;
                    }
                    // throttle to the target frame rate
                    if (!isLocalTestPreview && cameraTargetFps != 0) {
                        if (lastFrame != 0 && tm - lastFrame < shareCamFrameIntervalMs) {
                            return;
                        }
                    }
                    lastFrame = SystemClock.uptimeMillis();

                    if (!isLocalTestPreview) {
                        if ((GlobalState.cameraIp == null)
                                || (videoSocketMap.get(GlobalState.cameraIp) == null)) {
                            LogUtil.v("camera_yuv", "onFrame() return by: (connectMap2.get(ExtraConfig.uvccamera_current_play_ip) == null), data.length=" + data.length);
                            return;
                        }
                    }

                    if((videoEncoder.isEnabled() == false && videoEncoder.isEncoding() == false)) {
                        if (Log.isLoggable("write_sharecamera", Log.VERBOSE)) {
                            dumpFileCount = 0;
                        }
                        SocketChannel socketChannel1 = null;
                        if (!isLocalTestPreview) {
                            socketChannel1 = videoSocketMap.get(GlobalState.cameraIp);
                            if (videoSender.getSocketChannel() != socketChannel1) {
                                videoSender.setSocketChannel2(socketChannel1);
                            }
                        }

                        LogUtil.d(TAG, "onFrame() call cameraVideoEncoder.startEncoder()");
                        if(videoEncoder.startEncoderNoSurface(cameraWidth, cameraHeight) != 0) {
                            LogUtil.v("camera_yuv", "onFrame() return by: (cameraVideoEncoder.startEncoder() != 0)");
                            return;
                        }
                    }

                    if(mirrorMode == 1)
                        YUV420Util.yuvMirror(data, cameraWidth, cameraHeight);

                    videoEncoder.putFrameToEncoder2(data, 0, data.length);

                    LogUtil.v("camera_yuv", "onFrame() exit, time=" + (SystemClock.uptimeMillis() - tm) + ", time2=" + (SystemClock.uptimeMillis() - lastCallback));
                    lastCallback = SystemClock.uptimeMillis();
                }
            });
        }
        else {
            int result =  videoEncoder.startEncoder3(cameraWidth, cameraHeight, true);
            if(result != 0) {
                callCode = result;

                rstCode = callCode + 250;
                LogUtil.w(TAG, "_openLocalCamera2() failure, goto finally, rstCode=" + rstCode);
                moduleApi.mainServiceApi.onCameraError(2, rstCode);

                return (rstCode);
            }

            localCameraDevice = new Camera2Controller(videoEncoder.getSurface(), 1);
        }
        // When an HDMI surface view exists, its surface becomes an extra output of the same
        // capture.
        if(this.hdmiSurfaceView != null) {
            localCameraDevice.setExtraSurface(this.hdmiSurfaceView.getHolder().getSurface());
        }

        localCameraDevice.setSourceType(cameraNativeMode);
        localCameraDevice.setHdmiEnabled(moduleApi.mainServiceApi.getHdmiStatus());
        localCameraDevice.setPreviewSize2(cameraWidth, cameraHeight);

        // A controller error is reported as error 2 and stops the share, in the same way as the
        // legacy camera's error callback.
        localCameraDevice.setStateListener(new ShareCameraListener() {
            @Override
            public void onError(int error, Object arg) {
                LogUtil.d(TAG, "_openLocalCamera2() called onError() errCode=" + error);
                moduleApi.mainServiceApi.onCameraError(2, error);
                LogUtil.d(TAG, "_openLocalCamera2() called stopShareCamera()");
                stopShareCamera2();
            }
        });

        try {
            boolean[] booleans = new boolean[3];
            // openCamera3 fills the three size flags read below in the same order as the USB path:
            // 1280x720, 1920x1080, requested size.
            int rstCall = localCameraDevice.openCamera3(booleans);
            if (rstCall != 0) {
                callCode = rstCall;
                rstCode = callCode + 240;
                LogUtil.w(TAG, "_openLocalCamera2() failure, rstCode=" + rstCode);
                moduleApi.mainServiceApi.onCameraError(2, rstCode);
            }
            else {
                boolean got_browser_config_10720 = booleans[0];
                boolean got_hd10800 = booleans[1];
                boolean got_user_config_wh = booleans[2];

                if (!got_user_config_wh && useFallbackSize) {
                    if (isLocalTestPreview) {
                        rstCode = 221;
                        LogUtil.w(TAG, "_openLocalCamera2() failure, goto finally, isLocalTestPreview=true, rstCode=" + rstCode + ", booleans=" + Arrays.toString(booleans));
                        moduleApi.mainServiceApi.onCameraError(4, 1);
                        return (rstCode);
                    } else if (!got_browser_config_10720 && !got_hd10800) {
                        rstCode = 222;
                        LogUtil.w(TAG, "_openLocalCamera2() failure, goto finally, isLocalTestPreview=false, rstCode=" + rstCode + ", booleans=" + Arrays.toString(booleans));
                        moduleApi.mainServiceApi.onCameraError(2, rstCode);
                        return (rstCode);
                    } else {
                        cameraWidth = got_browser_config_10720 ? 1280 : got_hd10800 ? 1920 : cameraWidth;
                        cameraHeight = got_browser_config_10720 ? 720 : got_hd10800 ? 1080 : cameraHeight;
                    }
                }
                GlobalState.maxWidth = cameraWidth;
                GlobalState.maxHeight = cameraHeight;
                cameraOpened = 1;

                // In surface mode the encoder is already running, so videoSender is bound to the
                // viewer's socket now; no frame callback exists here to do it lazily.
                if (BuiltConfig.getInt("cameraPreviewType") == 1) {
                    SocketChannel socketChannel1 = null;
                    if (!isLocalTestPreview) {
                        socketChannel1 = videoSocketMap.get(GlobalState.cameraIp);
                        if (videoSender.getSocketChannel() != socketChannel1) {
                            videoSender.setSocketChannel2(socketChannel1);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            rstCode = 231;
            LogUtil.w(TAG, "_openLocalCamera2() failure, rstCode=" + rstCode + ", e=" + e.toString());
            moduleApi.mainServiceApi.onCameraError(2, rstCode);
        }
        finally {

            if (rstCode != 0) {
                LogUtil.d(TAG, "_openLocalCamera2() failure, call _closeLocalCamera2(), rstCode=" + rstCode);
                closeLocalCamera2();
            }
        }

        LogUtil.d(TAG, "_openLocalCamera2() exit, rstCode=" + rstCode + ", cameraOpened=" + cameraOpened);

        return (rstCode);
    }

    /**
     * Types other than 1 go to camera preview. For type 1 the screen-record listener is added only
     * while byomCallbackState is 0, so repeated calls do not register it twice; the recorder
     * config is updated unless a mirroring session is active. Refreshing videoSender's activity
     * time keeps TimeoutChecker from stopping the share at once. It returns -1 on exception,
     * otherwise 0.
     */
    public int startByomPreview(int dataType) {
        if (dataType != 1) {
            return startPreview2();
        }
        int result = 0;

        // byomDataType stays 1 until stopByomPreview, so stopPreview2 is redirected to the
        // screen-record teardown until then.
        this.byomDataType = 1;
        LogUtil.d(TAG, "startPreview(1) enter, byomDataType=" + this.byomDataType + ", byomCallbackState="+ this.byomCallbackState);

        int width = GlobalState.width;
        int height = GlobalState.height;

        try {
            if ((this.byomDataType == 1)
                    && (this.byomCallbackState == 0)
            ) {
                if (Log.isLoggable("write_screenrecord", Log.VERBOSE)) {
                    dumpFileCount = 0;
                }
                LogUtil.i(TAG, "startPreview(1) acceptInterface2.accept() add callback");
                if (!ClientSession.getInstance().isMirroring()) {
                    LogUtil.i(TAG, "startPreview call ScreenRecordManager.getInstance().reset()"
                            + " width=" + width + ", height=" + height);
                    ScreenRecordManager.getInstance().updateConfig(
                            width, height, 3000000, 15,
                            ShareConfig.get_mediaProjection());
                }
                screenRecordObjMgr.freeAll();
                ScreenRecordManager.getInstance().addListener(screenRecordCallback);

                GlobalState.maxWidth = ScreenRecordManager.getInstance().getWidth();
                GlobalState.maxHeight = ScreenRecordManager.getInstance().getHeight();

                this.byomCallbackState = 1;
            }

            if (this.videoSender != null) {
                this.videoSender.updateLastActiveTime();
            }
            this.lastPreviewTime = SystemClock.uptimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        LogUtil.d(TAG, "startPreview(1) exit, rstCode=" + result);

        return(result);
    }

    /**
     * Returns 1 if already previewed, 3 if the camera is still closed after the open attempt, 4 if
     * cameraOpened holds another value, 5 when a test-preview start call fails, otherwise 0. After
     * an open that did not need USB permission, preview is started in the same call.
     */
    public int startPreview2() {
        int resultCode = 0;
        LogUtil.d(TAG, "startPreview() enter, cameraOpened=" + this.cameraOpened);

        if (this.cameraPreviewed == 1) {
            resultCode = 1;
            LogUtil.w(TAG, "startPreview() failure, because: (cameraPreviewed == 1). rstCode=" + resultCode);
            return resultCode;
        }

        if(cameraOpened != 1) {
            if (this.cameraOpened != 0) {
                LogUtil.d(TAG, "startPreview() checked (cameraOpened != 0), to call closeCamera()");
                closeCamera2();
            }

            if (shareCameraMode == 2) {
                LogUtil.d(TAG, "startPreview() checked (support_share_camera == 2), to call openCamera()");
                if (cameraOpened == 1) {
                    LogUtil.w(TAG, "openCamera() failure, because: (cameraOpened == 1)");
                } else {
                    // The video queue is cleared before opening so nothing left from a previous
                    // session goes to the new viewer.
                    videoSender.clearQueue();
                    if(cameraNativeMode == 1 || cameraNativeMode == 3) {
                        LogUtil.d(TAG, "openCamera() call openLocalCamera()");

                        LogUtil.d(TAG, "openLocalCamera() enter. cameraUseFgservie=" + cameraUseFgService);
                        // open through the foreground service first
                        if (cameraUseFgService && !isLocalTestPreview) {
                            // The caller blocks for up to 5 s waiting for a signal and then
                            // continues either way; the cameraOpened check below decides the
                            // result.
                            openSignalQueue.clear();
                            CameraVideoFgService.setStartCallback(new FgServiceCallback(this));
                            CtxUtil.getContext().startService(new Intent(CtxUtil.getContext(), CameraVideoFgService.class));
                            try {
                                openSignalQueue.poll(5, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            if (cameraApiVersion == 0) {
                                openLocalCamera2();
                            } else {
                                openLocalCameraV2();
                            }
                        }
                        LogUtil.d(TAG, "openLocalCamera() exit.");
                    }else if(cameraNativeMode == 2){
                        // When usbMonitor.hasPermission() is false for the selection,
                        // requestPermission() is called instead and nothing is opened in this
                        // call. A later call has to start the preview.
                        if(this.usbMonitor != null && !usbMonitor.hasPermission(selectedUsbDevice)) {
                            LogUtil.d(TAG, "openCamera() call requestPermission() selectedUsbDevice=" + describeDevice(selectedUsbDevice));
                            this.usbMonitor.requestPermission(this.selectedUsbDevice);
                        } else {
                            LogUtil.d(TAG, "openCamera() call openUsbCamera() selectedUsbDevice=" + describeDevice(selectedUsbDevice));

                            UsbDevice finalDevice = this.selectedUsbDevice;

                            // Devices on the unsupported port are only logged. The listed
                            // vendor/product pairs, and for oem_type 1127 two more pairs on
                            // /dev/bus/usb/006, are refused with error 3/371.
                            if (isUsb20Unsupported(finalDevice)) {
                                LogUtil.w(TAG, "openUsbCamera() failure, unsupport open uvc on usb2.0");
                            } else if ((finalDevice != null && finalDevice.getProductId() == 12289 && finalDevice.getVendorId() == 2397)
                                       || (finalDevice != null && finalDevice.getProductId() == 12307 &&finalDevice.getVendorId() == 2830)
                                       || (finalDevice != null && finalDevice.getProductId() == 264 && finalDevice.getVendorId() == 23918)) {
                                LogUtil.w(TAG, "openUsbCamera() failure, black list of uvc, vendorId=" + finalDevice.getVendorId() + ", productId=" + finalDevice.getProductId());
                                moduleApi.mainServiceApi.onCameraError(3, 371);
                            } else {
                                boolean isPTB3200USb006= false;
                                if (BuiltConfig.getInt("oem_type") == 1127) {
                                    if (finalDevice != null && finalDevice.getDeviceName().contains("/dev/bus/usb/006")) {
                                        if ((finalDevice.getProductId() == 2140 && finalDevice.getVendorId() == 11902)
                                                || (finalDevice.getProductId() == 520 && finalDevice.getVendorId() == 7531)) {
                                            LogUtil.d(TAG, "isPTB3200USb006() return true");
                                            isPTB3200USb006 = true;
                                        }
                                    }
                                }
                                if (isPTB3200USb006) {
                                    LogUtil.w(TAG, "openUsbCamera() failure, black list of uvc, vendorId=" + finalDevice.getVendorId() + ", productId=" + finalDevice.getProductId());
                                    moduleApi.mainServiceApi.onCameraError(3, 371);
                                } else {
                                    LogUtil.d(TAG, "openUsbCamera() enter."+ isLocalTestPreview);
                                    // open through the foreground service first
                                    if (cameraUseFgService && !isLocalTestPreview) {
                                        openSignalQueue.clear();
                                        CameraVideoFgService.setStartCallback(new CameraStartCallback(
                                                    this, finalDevice));
                                        CtxUtil.getContext().startService(new Intent(CtxUtil.getContext(), CameraVideoFgService.class));
                                        try {
                                            openSignalQueue.poll(5, TimeUnit.SECONDS);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        openUsbCamera2(finalDevice);
                                    }
                                    LogUtil.d(TAG, "openUsbCamera() exit.");
                                }
                            }
                        }
                    }
                }
            }
        }

        // Preview is started only with an open camera. In test preview with previewByCodec, a
        // decoder is attached first to previewSurfaceView's surface or to the preview surface, so
        // encoded frames can be shown locally.
        if (cameraOpened == 1) {
            Surface surface = previewSurfaceView != null ? previewSurfaceView.getHolder().getSurface() : getPreviewSurface();
            if (surface != null && isLocalTestPreview && this.previewByCodec) {
                this.hardVideoPlayer = new HardVideoPlayer();
                hardVideoPlayer.createDecoder(0, cameraWidth, cameraHeight);
                this.hardVideoPlayer.setSurface(surface);
                this.hardVideoPlayer.start10();
            }

            if (videoSender != null) {
                videoSender.updateLastActiveTime();
            }
            int callCode = -1;
            if(cameraNativeMode == 1 || cameraNativeMode == 3) {
                LogUtil.i(TAG, "startPreview() call startLocalPreview()");
                if(cameraApiVersion == 0) {
                    try {
                        if(localCamera != null) {
                            localCamera.startPreview();
                            callCode = 0;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        callCode = 1;
                    }
                } else {
                    if(localCameraDevice != null)
                        callCode = localCameraDevice.startPreview3();
                }
            } else if(cameraNativeMode == 2) {
                LogUtil.i(TAG, "startPreview() call startUsbPreview()");
                if(uvcCamera != null)
                    callCode = uvcCamera.startPreview();
            } else {
                callCode = 0;
            }

            // Outside test preview a nonzero callCode does not change the result, and
            // cameraPreviewed is still set below.
            if (callCode != 0) {
                if (isLocalTestPreview) {
                    resultCode = 5;
                }
            }

            cameraPreviewed = 1;
            this.lastPreviewTime = SystemClock.uptimeMillis();
            LogUtil.d(TAG, "startPreview() exit, rstCode=" + resultCode + ", callCode=" + callCode);
        } else {
            if (this.cameraOpened != 0) {
                resultCode = 4;
            } else {
                resultCode = 3;
            }
            if(this.videoEncoder != null) {
                videoEncoder.stopEncoder3();
            }
            LogUtil.w(TAG, "startPreview() failure, rstCode=" + resultCode + ", support_share_camera=" + shareCameraMode);
        }
        return resultCode;
    }

    /**
     * getBrightness, getContrast and getHue read the open UVC camera and return 0 when none is
     * open.
     */
    public int getBrightness() {
        int val = 0;
        if (this.uvcCamera != null) {
            val = this.uvcCamera.getBrightness();
        }
        return val;
    }

    /**
     * Lists camera ids only in native mode 1, using a temporary controller with no surface when
     * none is open. Returns null in other modes or when the controller reports no ids.
     */
    public List<String> getCameraIds() {
        List<String> cameraIds = null;
        if(this.cameraNativeMode == 1) {

            String[] ids = (this.localCameraDevice == null ? new Camera2Controller(null, 0) : this.localCameraDevice).listCameraIds();
            if (ids != null && ids.length > 0) {
                cameraIds = new ArrayList<String>(Arrays.asList(ids));
            }
        }
        return cameraIds;
    }

    /**
     * Returns null unless native mode is 2. The monitor is re-read only while the list is marked
     * dirty, and filtered devices are removed from the cached list in place. Callers receive that
     * same list, so their view changes with the next refresh.
     */
    public List<UsbDevice> getCameraDeviceList2() {
        if (cameraNativeMode != 2) {
            return null;
        }
        if (usbMonitor != null && usbDeviceListDirty) {
            LogUtil.d(TAG, "getCameraDeviceList() call mUSBMonitor.getDeviceList()");
            this.usbDeviceList = usbMonitor.getDeviceList();
        }
        if(usbDeviceList != null) {
            Iterator<UsbDevice> usbDeviceIt = usbDeviceList.iterator();
            while (usbDeviceIt.hasNext()) {
                UsbDevice temp = usbDeviceIt.next();
                if (isUsb20Unsupported(temp) || isPapa13072(temp)) {
                    LogUtil.w(TAG, "getCameraDeviceList() remove UVC device by: isPTB3100USb2_0");
                    usbDeviceIt.remove();
                }
            }
        }

        int listSize = usbDeviceList == null ? 0 : usbDeviceList.size();
        LogUtil.vd(usbDeviceListDirty, TAG, "getCameraDeviceList() size=" + listSize);
        usbDeviceListDirty = false;
        return usbDeviceList;
    }

    public int getCameraNativeMode() {
        return this.cameraNativeMode;
    }

    public int getContrast() {
        int val = 0;
        if (this.uvcCamera != null) {
            val = this.uvcCamera.getContrast();
        }
        return val;
    }

    /**
     * Returns the persisted target id, an empty string when none is stored, under the read lock.
     */
    public String getTargetCamera2Id() {
        String val = "";
        this.cameraIdLock.readLock().lock();
        val = PersistUtil.get(SpKey.TARGET_CAMERA2_ID, "");
        this.cameraIdLock.readLock().unlock();
        return val;
    }

    public int getHue() {
        int val = 0;
        if (this.uvcCamera != null) {
            val = this.uvcCamera.getHue();
        }
        return val;
    }

    /**
     * In test preview it returns the SurfaceView's surface, else a new Surface wrapping the
     * TextureView's SurfaceTexture (a new object on each call), else null. Outside test preview it
     * returns localSurfaceHolder's surface, or null without a holder.
     */
    public Surface getPreviewSurface() {
        Surface suface = null;
        if (isLocalTestPreview) {
            if (this.previewView != null) {
                return this.previewView.getHolder().getSurface();
            }
            if (this.textureView != null) {
                return new Surface(this.textureView.getSurfaceTexture());
            }
            return null;
        } else if(localSurfaceHolder != null){
            return localSurfaceHolder.getSurface();
        }

        return suface;
    }

    /**
     * Returns the test view's holder only when a SurfaceView is set and previewByCodec is false.
     * In every other case it returns localSurfaceHolder, because codec-based preview draws the
     * decoded stream instead.
     */
    public SurfaceHolder getPreviewHolder() {
        return (this.previewView == null)
                ? localSurfaceHolder
                : (previewByCodec
                ? localSurfaceHolder : this.previewView.getHolder());
    }

    /**
     * Returns null unless native mode is 1 and a Camera2 controller exists.
     */
    public String getLocalCameraId() {
        String cameraid = null;
        if(cameraNativeMode == 1&& localCameraDevice != null) {
            cameraid = localCameraDevice.getCameraId();
        }
        return cameraid;
    }

    public UsbDevice getSelectedUsbDevice() {
        return this.selectedUsbDevice;
    }

    public boolean isCameraOpened() {
        return this.cameraOpened == 1;
    }

    public boolean isCameraPreviewed() {
        return this.cameraPreviewed == 1;
    }

    public boolean isShareAudioEnabled() {
        return shareAudioMode > 1;
    }

    public boolean isShareCameraEnabled() {
        return shareCameraMode > 1;
    }

    /**
     * Records the start time and sender activity so TimeoutChecker does not stop the share at
     * once. It acts only when the encoder exists and is idle: it binds audioSender to the
     * share-audio IP's socket if unbound, replaces the mic receiver on port 10021 and starts the
     * encoder. It returns the encoder's start result, or -1 when it did not try.
     */
    public int startShareAudio(int sample_rate, int channel_count, int channel_config, int audio_source) {
        int callCode = -1;
        this.lastMicDataTime = SystemClock.uptimeMillis();
        if (this.audioSender != null) {
            this.audioSender.updateLastActiveTime();
        }
        if (this.audioEncoder != null && !this.audioEncoder.isActive()) {
            if (this.audioSender.getSocketChannel() == null) {
                this.audioSender.setSocketChannel2(this.audioSocketMap.get(com.quatetor.api.common.ShareConfig.get_shareAudioIp()));
            }
            if (this.shareMicReceiverThread != null) {
                LogUtil.d(TAG, "openShareAudio() call shareMicTcpReceiverThread.exit()");
                this.shareMicReceiverThread.requestStop();
                this.shareMicReceiverThread = null;
            }
            LogUtil.i(TAG, "openShareAudio() call shareMicTcpReceiverThread.start()");
            this.shareMicReceiverThread = new TcpReceiverThread(10021,
                        com.quatetor.api.common.ShareConfig.get_shareAudioIp(), this.audioSocketMap.get(com.quatetor.api.common.ShareConfig.get_shareAudioIp()), this.micReceiver, 4096, 2);
            this.shareMicReceiverThread.start();
            if (Log.isLoggable("write_shareaudio", Log.VERBOSE)) {
                dumpFileCount = 0;
            }

            if (Log.isLoggable("write_sharemic", Log.VERBOSE)) {
                dumpFileCount = 0;
            }

            callCode = this.audioEncoder.startEncoder4(sample_rate, channel_count, channel_config, audio_source);


            LogUtil.d(TAG, "openShareAudio() called cameraAudioEncoder.startEncoder(), rstCode=" + callCode + ", audioType=" + audio_source);
        }

        return callCode;
    }

    /**
     * stopPreview2 closes the camera only when preview was running, so a camera that is open but
     * not previewed stays open here and is not restarted. A restart needs a viewer IP or test
     * preview.
     */
    public void rePreviewCamera2() {
        if (this.cameraOpened == 1) {
            LogUtil.d(TAG, "rePreviewCamera() call stopPreview()");
            stopPreview2();
        }
        if (this.cameraOpened == 0 && (!TextUtils.isEmpty(GlobalState.cameraIp)
                || isLocalTestPreview)) {
            LogUtil.d(TAG, "rePreviewCamera() call startPreview()");
            startPreview2();
        }
    }

    /**
     * Restarts the audio encoder only while it is active; otherwise nothing happens.
     */
    public void restartAudioRecord2() {
        if (this.audioEncoder != null && this.audioEncoder.isActive()) {
            LogUtil.i(TAG, "restartAudioRecord() call cameraAudioEncoder.restartEncoder()");
            this.audioEncoder.restartEncoder2();
        }
    }

    public void setBrightness(int brightness) {
        if (this.uvcCamera != null) {
            this.uvcCamera.setBrightness(brightness);
        }
    }

    /**
     * Synchronized, USB mode only, and refused within 2000 ms of a preview start. Choosing a
     * device different from both the held device and the stored ids stops preview and marks a
     * restart. The persisted ids are set or zeroed per useVM, but applyCameraDevice writes them
     * again whenever the device is found.
     */
    public synchronized void setCameraDevice2(int vendorId, int productId, boolean useVM) {
        if(cameraNativeMode != 2) {
            LogUtil.w(TAG, "setCameraDevice() failure, becasue: (cameraUvcNative != 2)");
            return;
        }
        LogUtil.i(TAG, "setCameraDevice() vendorId=" + vendorId + ", productId=" + productId + ", persist=" + useVM);
        long tm = SystemClock.uptimeMillis() - this.lastPreviewTime;
        if(cameraPreviewed == 1 && tm < 2000) {
            LogUtil.w(TAG, "setCameraDevice() return by: (cameraPreviewed == 1 && diff < 2000)");
            return;
        }
        if ((selectedUsbDevice == null || selectedUsbDevice.getVendorId() != vendorId || selectedUsbDevice.getProductId() != productId)
                 && (getSelectedVendorId() != vendorId || getSelectedProductId() != productId)) {
            this.restartPreviewPending = true;
            LogUtil.d(TAG, "setCameraDevice() call stopPreview()");
            stopPreview2();
        }
        if (useVM) {
            PersistUtil.put(SpKey.UVCCAMERA_VID, vendorId);
            PersistUtil.put(SpKey.UVCCAMERA_PID, productId);
        } else {
            PersistUtil.put(SpKey.UVCCAMERA_VID, 0);
            PersistUtil.put(SpKey.UVCCAMERA_PID, 0);
        }

        applyCameraDevice(vendorId, productId);

        // Without permission the request is made now, so a later startPreview2 can open the device
        // without waiting for it.
        if (this.cameraOpened == 0 && shareCameraMode == 2) {
            if (this.usbMonitor != null && !this.usbMonitor.hasPermission(this.selectedUsbDevice)) {
                LogUtil.d(TAG, "setCameraDevice() call requestPermission()");
                this.usbMonitor.requestPermission(this.selectedUsbDevice);
            }
        }
        if (this.restartPreviewPending && this.cameraPreviewed == 0 && (!TextUtils.isEmpty(GlobalState.cameraIp)
                    || isLocalTestPreview)) {
            this.restartPreviewPending = false;
            LogUtil.d(TAG, "setCameraDevice() call startPreview()");
            startPreview2();
        }
    }

    // 0 - native mode, 1 - mirror mode, 2 - max resolution, 3 - open format, 4 - target fps
    public void setCameraConfig(int whatType, int value) {
        if(whatType == 0) {
            unprepareCamera2();
            cameraNativeMode = value;
            prepareCamera2();
        } else if (whatType == 1) {
            mirrorMode = value;
            if(videoEncoder != null) {
                videoEncoder.setOrientation(value);
            }
        } else if(whatType == 2) {
            cameraMaxResolution = value;
        } else if (whatType == 3) {
            shareCameraOpenFormat = value;
        } else if (whatType == 4) {
            cameraTargetFps = value;
        }
    }

    /**
     * The write lock is released on each return path before calls that may block. Null and other
     * modes are rejected, and an empty id clears the stored target without touching the camera. A
     * change within 2 s of a preview start reports error 4/2. An open camera with a different id
     * is stopped and closed, then reopened when there is a viewer IP or test preview.
     */
    public void setCamera2DeviceId2(String cameraId) {
        LogUtil.i(TAG, "setCamera2DeviceId() enter cameraId=" + cameraId);

        this.cameraIdLock.writeLock().lock();
        if(this.cameraNativeMode != 1){
            this.cameraIdLock.writeLock().unlock();
            LogUtil.w(TAG, "setCamera2DeviceId() failure, becasue: (cameraUvcNative != 1)");
            return;
        }

        if(cameraId == null) {
            this.cameraIdLock.writeLock().unlock();
            LogUtil.w(TAG, "setCamera2DeviceId() failure, becasue: (cameraId == null)");
            return;
        }

        if ("".equals(cameraId)) {
            PersistUtil.put(SpKey.TARGET_CAMERA2_ID, "");
            this.cameraIdLock.writeLock().unlock();
            LogUtil.i(TAG, "setCamera2DeviceId() reset target id.");
            return;
        }

        long tm = SystemClock.uptimeMillis() - this.lastPreviewTime;
        if(cameraPreviewed == 1 && tm < 2000) {
            this.cameraIdLock.writeLock().unlock();
            LogUtil.w(TAG, "setCamera2DeviceId() return by: (cameraPreviewed == 1 && diff < 2000)");
            moduleApi.mainServiceApi.onCameraError(4, 2);
            return;
        }
        PersistUtil.put(SpKey.TARGET_CAMERA2_ID, cameraId);
        this.cameraIdLock.writeLock().unlock();

        if(cameraOpened == 1 && localCameraDevice != null && !cameraId.equals(localCameraDevice.getCameraId())) {
            LogUtil.d(TAG, "setCameraDevice() call stopPreview()");
            stopPreview2();
        }

        if (this.cameraOpened == 0 && (!TextUtils.isEmpty(GlobalState.cameraIp)
                ||
                isLocalTestPreview)) {
            LogUtil.d(TAG, "setCameraDevice() call startPreview()");
            startPreview2();
        }

        LogUtil.i(TAG, "setCamera2DeviceId() exit cameraId=" + cameraId);
    }

    public void setContrast(int contrast) {
        if (this.uvcCamera != null) {
            this.uvcCamera.setContrast(contrast);
        }
    }

    public void setHue(int hue) {
        if (this.uvcCamera != null) {
            this.uvcCamera.setHue(hue);
        }
    }

    /**
     * A SurfaceView replaces any TextureView. Anything else is cast to TextureView, so null clears
     * both views and another View type throws ClassCastException.
     */
    public void setPreviewView(View view) {
        if (view instanceof SurfaceView) {
            this.previewView = (SurfaceView) view;
            this.textureView = null;
            return;
        }
        this.previewView = null;
        this.textureView = (TextureView) view;
    }

    /**
     * Any mode other than 2 stops and closes audio sharing at once; mode 2 only stores the value.
     */
    public void switchShareAudio(int shareAudio) {
        this.shareAudioMode = shareAudio;
        if (shareAudio != 2) {
            LogUtil.d(TAG, "shareAudioSwitch() call stopShareAudio()");
            stopShareAudio3();
            LogUtil.d(TAG, "shareAudioSwitch() call closeShareAudio()");
            closeShareAudio2();
        }
    }

    /**
     * Type 1 detaches the screen-record listener, resets its state, unbinds videoSender and closes
     * the viewer's socket. Pooled objects are freed once no listeners remain. The 2 s wait applies
     * only when cameraPreviewed is 1, which startByomPreview itself does not set.
     */
    public void stopByomPreview(int type) {
        LogUtil.d(TAG, "stopPreview() enter. type=" + type);
        if (type != 1) {
            stopPreview2();
        } else {
            this.byomDataType = 0;

            long time = SystemClock.uptimeMillis() - this.lastPreviewTime;
            if (this.cameraPreviewed == 1 && time < 2000) {
                LogUtil.w(TAG, "stopPreview() SystemClock.sleep(" + (2000 - time) + ")");
                SystemClock.sleep(2000 - time);
            }

            LogUtil.d(TAG, "stopPreview() remove(screenRecordCallback)");
            ScreenRecordManager.getInstance().removeListener(this.screenRecordCallback);
            this.byomCallbackState = 0;
            LogUtil.d(TAG, "stopPreview remove screenRecordCallback");

            if (videoSender != null) {
                videoSender.setSocketChannel2(null);
            }
            if(GlobalState.cameraIp != null) {
                SocketChannel socket = videoSocketMap.remove(GlobalState.cameraIp);
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (ScreenRecordManager.getInstance().listenerCount()==0) {
                LogUtil.i(TAG, "stopPreview() call cameraDataObjMgr2.freeAll()");
                screenRecordObjMgr.freeAll();
            }
        }

        LogUtil.d(TAG, "stopPreview() exit.");
    }

    /**
     * While byomDataType is 1 this call goes to the screen-record teardown. The decoder is stopped
     * in all other cases, but the rest runs only while previewed: sender unbinding, socket close,
     * encoder stop, preview stop and camera close, in that order. Stopping 500 ms after a start
     * sleeps 1500 ms on the calling thread first.
     */
    public void stopPreview2() {
        if (this.byomDataType == 1) {
            stopByomPreview(1);
            return;
        }

        LogUtil.d(TAG, "stopPreview() enter.");

        if(this.hardVideoPlayer != null) {
            this.hardVideoPlayer.stop3();
            hardVideoPlayer = null;
            LogUtil.d(TAG, "stopPreview() hardVideoPlayer.stop() ok");
        }

        if(cameraPreviewed != 0) {
            long time = SystemClock.uptimeMillis() - this.lastPreviewTime;
            if (cameraPreviewed == 1 && time < 2000) {
                LogUtil.w(TAG, "stopPreview() SystemClock.sleep(" + (2000 - time) + ")");
                SystemClock.sleep(2000 - time);
            }
            cameraPreviewed = 0;
            if (videoSender != null) {
                videoSender.setSocketChannel2(null);
            }
            if(GlobalState.cameraIp != null) {
                SocketChannel socket = videoSocketMap.remove(GlobalState.cameraIp);
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(this.videoEncoder != null) {
                videoEncoder.stopEncoder3();
            }

            if(cameraNativeMode == 1 || cameraNativeMode == 3) {
                LogUtil.i(TAG, "stopPreview() call stopLocalPreview()");
                if(cameraApiVersion == 0) {
                    stopLocalPreview2();
                } else {
                    stopLocalHardPreview();
                }
            } else if(cameraNativeMode == 2) {
                LogUtil.i(TAG, "stopPreview() call stopUsbPreview()");
                // the device is already gone when disconnecting, so it is not stopped
                if(!this.disconnecting) {
                    if (this.uvcCamera != null) {
                        this.uvcCamera.stopPreview();
                    }
                }
            }

            LogUtil.i(TAG, "stopPreview() call closeCamera()");
            closeCamera2();
            // Cleared here as well because closeCamera2 returns early when cameraOpened is already
            // 0.
            cameraOpened = 0;

            LogUtil.d(TAG, "stopPreview() exit.");
        }else {
            LogUtil.d(TAG, "stopPreview() failure, because: (cameraPreviewed == 0)");
        }
    }

    /**
     * Values below 2 stop any running share right away; other values only take effect at the next
     * startPreview2.
     */
    public void switchCameraDevice2(int support_share_camera) {
        this.shareCameraMode = support_share_camera;
        if (this.shareCameraMode < 2) {
            LogUtil.i(TAG, "switchCameraDevice() call stopShareCamera()");
            stopShareCamera2();
        }
    }
    /**
     * With a viewer IP set, this only sends the stop command for that IP and changes no local
     * state here. Without one, it resets the camera state, stops preview if it is running and
     * clears the IP.
     */
    public void stopShareCamera2() {
        if (!TextUtils.isEmpty(GlobalState.cameraIp)) {
            moduleApi.extraServiceApi.stopUVCCameraCmd(GlobalState.cameraIp);
        } else {
            GlobalState.setCameraState(0, null);
            if (cameraPreviewed == 1) {
                stopPreview2();
            }
            GlobalState.cameraIp = null;
        }
    }

    /**
     * Follows the same pattern as stopShareCamera2: with a share-audio IP set only the stop
     * command is sent; otherwise audio state, encoder, sockets, speaker status and mic playback
     * are reset locally.
     */
    private void stopShareAudio3() {
        LogUtil.d(TAG, "stopShareAudio() call closeShareAudio()");
        if (!TextUtils.isEmpty(ShareConfig.get_shareAudioIp())) {
            LogUtil.d(TAG, "stopShareAudio() call stopShareAudioCmd()");
            moduleApi.extraServiceApi.stopShareAudioCmd(ShareConfig.get_shareAudioIp());
            return;
        }
        GlobalState.audioState = 0;
        closeShareAudio2();
        ShareConfig.set_shareAudioSound(0);
        moduleApi.mainServiceApi.onLouderSpeakerImgStatus(0);
        moduleApi.mediaServiceApi.micAudioPlayerOpen(false, 0);
        ShareConfig.set_shareAudioIp(null);
    }

    /**
     * Preview is stopped and the camera closed before the mode-specific teardown: the local camera
     * is closed, or the USB monitor destroyed. The overlay views are removed on the main thread,
     * and their fields are nulled inside those runnables, subject to runOnMainThread's 2 s wait.
     */
    private void unprepareCamera2() {
        if (this.cameraPreviewed == 1) {
            LogUtil.d(TAG, "unprepareCamera() call stopPreview()");
            stopPreview2();
        }
        if (this.cameraOpened == 1) {
            LogUtil.d(TAG, "unprepareCamera() call closeCamera()");
            closeCamera2();
        }
        if(cameraNativeMode == 1 || cameraNativeMode == 3) {
            LogUtil.d(TAG, "unprepareCamera() call unprepareLocalCamera()");

            LogUtil.d(TAG, "unprepareLocalCamera()");
            if (this.cameraPreviewed == 1) {
                LogUtil.d(TAG, "unprepareLocalCamera() call stopLocalPreview()");
                if (cameraApiVersion == 0) {
                    stopLocalPreview2();
                } else {
                    stopLocalHardPreview();
                }
            }

            LogUtil.d(TAG, "unprepareLocalCamera() call closeLocalCamera()");
            closeLocalCamera3();

        } else if(cameraNativeMode == 2) {
            LogUtil.d(TAG, "unprepareCamera() call unprepareUsbCamera()");
            if (this.usbMonitor != null) {
                this.usbMonitor.destroy();
            }
        }

        if(this.windowManager != null && previewSurfaceView != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(previewSurfaceView);
                    previewSurfaceView = null;
                }
            });
        }

        if(this.windowManager != null && hdmiSurfaceView != null) {
            Log.d(TAG,"unprepareCamera: remove surfaceViewForHdmi");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(hdmiSurfaceView);
                    hdmiSurfaceView = null;
                }
            });

        }
    }

    /**
     * Any nonzero start_service_flags triggers one-time init; the low bit is only logged. For each
     * setting, a debug property other than -1 overrides BuiltConfig. Senders start before the
     * listeners and TimeoutChecker, which use them, and the camera is prepared last, once frame
     * and accept paths exist. The return value 2 is START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int mFlags = intent == null ? 0 : intent.getIntExtra("start_service_flags", 0);
        int mFlag = mFlags & 1;
        LogUtil.i(TAG, "onStartCommand(), mFlags=" + mFlags + ", mFlag=" + mFlag + ", intent="+(intent != null));

        PermissionUtil.startForegroundForAndroid8(this);
        if (mFlags != 0) {
            synchronized (this) {
                LogUtil.i(TAG, "init() enter.");
                if (this.inited) {
                    LogUtil.w(TAG, "init() return by: inited=true");
                } else {
                    this.inited = true;

                    int useFgService = -1;
                    int cameraNative = -1;

                    int cameraApi = PersistUtil.getPropertyVal("debug.cameraApiVersion", -1);
                    useFgService = PersistUtil.getPropertyVal("debug.uvcUseFgservie", -1);
                    cameraNative = PersistUtil.getPropertyVal("debug.uvcNative", -1);
                    this.cameraMaxResolution = PersistUtil.getPropertyVal("debug.uvcMaxResolution", -1);
                    this.cameraTargetFps = PersistUtil.getPropertyVal("debug.cameraTargetFps", -1);

                    this.cameraApiVersion = cameraApi == -1 ? BuiltConfig.getInt("cameraApiVersion") : cameraApi;
                    this.cameraUseFgService = useFgService == -1? (BuiltConfig.getInt("cameraFgService") == 1) : (useFgService == 1);
                    this.cameraNativeMode = cameraNative == -1 ? BuiltConfig.getInt("cameraUvcNative") : cameraNative;
                    this.cameraMaxResolution = this.cameraMaxResolution == -1 ? BuiltConfig.getInt("cameraMaxResolution") : this.cameraMaxResolution;
                    this.cameraTargetFps = this.cameraTargetFps == -1 ? BuiltConfig.getInt("cameraTargetFps") : this.cameraTargetFps;
                    this.shareAudioMode = BuiltConfig.getInt("shareAudio");
                    this.shareCameraMode = BuiltConfig.getInt("shareCamera");
                    this.shareCameraOpenFormat = BuiltConfig.getInt("shareCameraOpenFormat");
                    GlobalState.rotationOffset = BuiltConfig.getInt("shareAudioPrivacy");

                    LogUtil.d(TAG,  "init() "
                        + "previewByCodec=" + this.previewByCodec
                        + ", cameraApiVersion=" + this.cameraApiVersion
                        + ", cameraUseFgservie=" + this.cameraUseFgService
                        + ", cameraNative=" + this.cameraNativeMode
                        + ", cameraMaxResolution=" + this.cameraMaxResolution
                        + ", cameraTargetFps=" + this.cameraTargetFps
                        + ", support_share_audio=" + this.shareAudioMode
                        + ", support_share_camera=" + this.shareCameraMode
                    );

                    // The encoders are constructed with the frame listeners that queue on
                    // audioSender and videoSender, so the senders must exist before any encoder
                    // produces output; both are created a few lines below, before anything starts
                    // capture.
                    this.audioEncoder = new CameraAudioEncoder(this.audioFrameListener);
                    this.videoEncoder = new CameraVideoEncoder(this.videoFrameListener);

                    this.audioSender = new CameraDataSendThread(64);
                    this.audioSender.start();

                    this.videoSender = new CameraDataSendThread(32);
                    this.videoSender.start();

                    this.audioSendThread = new ConnectListenThread(10021, audioAcceptListener);
                    this.audioSendThread.start();

                    this.hdmiReceiveThread = new ConnectListenThread(10020, videoAcceptListener);
                    this.hdmiReceiveThread.start();

                    this.timeoutChecker = new TimeoutChecker();
                    this.timeoutChecker.start();

                    prepareCamera2();

                    LogUtil.i(TAG, "init() exit.");
                }
            }
        }

        if (mFlags != 0) {
            // The service registers itself with ExtraTaskManager whenever the flags are nonzero,
            // including repeated starts after init.
            ExtraTaskManager.shareCameraService = this;
        }
        return 2;
    }

    /**
     * A new connection from an IP closes and replaces that IP's previous socket. When it comes
     * from the current share-audio IP, audioSender is bound to it and a fresh mic receiver is
     * started on the same socket and port.
     */
    private AcceptInterface audioAcceptListener = new AcceptInterface() {

        @Override
        public void accept(int port, String ip, SocketChannel socketChannel) {
            LogUtil.i(TAG, "acceptInterface1.accept() ip="+ip+", socketChannel="+socketChannel);

            SocketChannel socket = audioSocketMap.get(ip);
            if(socket != null) {
                try {
                    LogUtil.d(TAG, "acceptInterface1.accept() call socketChannel1.close()");
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            audioSocketMap.put(ip, socketChannel);

            if(ip.equals(com.quatetor.api.common.ShareConfig.get_shareAudioIp())) {
                if (audioSender != null) {
                    LogUtil.d(TAG, "acceptInterface1.accept() call cameraAudioSendThread.setSocketChannel()");
                    audioSender.setSocketChannel2(socketChannel);

                    if (shareMicReceiverThread != null) {
                        shareMicReceiverThread.requestStop();
                        shareMicReceiverThread = null;
                    }
                    shareMicReceiverThread = new TcpReceiverThread(port,
                                                                  ip, socketChannel, micReceiver, 4096, 2);
                    shareMicReceiverThread.start();
                }
            }
        }
    };

    /**
     * A new connection from an IP closes and replaces that IP's previous socket. When it comes
     * from the current camera viewer, videoSender is bound to it, and the screen recorder is
     * restarted in screen-record mode or requestIframe2 is called on the encoder otherwise.
     */
    private AcceptInterface videoAcceptListener = new AcceptInterface() {


        @Override
        public void accept(int port, String ip, SocketChannel socketChannel) {
            LogUtil.i(TAG, "acceptInterface2.accept() ip="+ip+", socketChannel="+socketChannel);

            SocketChannel socket = videoSocketMap.get(ip);
            if(socket != null) {
                try {
                    LogUtil.d(TAG, "acceptInterface2.accept() call socketChannel1.close()");
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            videoSocketMap.put(ip, socketChannel);

            if(ip.equals(GlobalState.cameraIp)) {
                if (videoSender != null) {
                    LogUtil.d(TAG, "acceptInterface2.accept() call cameraVideoSendThread.setSocketChannel()");
                    videoSender.setSocketChannel2(socketChannel);
                }

                 LogUtil.d(TAG, "acceptInterface2.accept() call cameraVideoEncoder.requestIframe(), byomDataType="+byomDataType);
                 if(byomDataType == 1) {
                     ScreenRecordManager.getInstance().restartIfListening();
                 } else if (videoEncoder != null) {
                     videoEncoder.requestIframe2();
                 }
            }
        }
    };

    private MultiReceiverInterface micReceiver = new MultiReceiverInterface() {

        // This raw-byte variant only logs; mic data is handled by the MemBean overload below.
        @Override
        public void receive(int bindPort, String ip, int port, byte[] data,
                int offset, int length) {
            LogUtil.w(TAG, "micAudioReceiverInterface.receive() failed, should call receive(Bean bean)");
        }

        // Returns 1 while share-audio sound is off and 2 when playback refuses the bean. Each
        // accepted packet refreshes lastMicDataTime, which keeps TimeoutChecker from ending the
        // audio share while the peer is still sending.
        @Override
        public int receive(int port, String ip, int size, MemBean memBean) {
            AudioBean bean = (AudioBean)memBean;
            if(ShareConfig.get_shareAudioSound() == 0) {
                LogUtil.v("camera_mic", "micAudioReceiverInterface.receive() return by: (ShareConfig.get_shareAudioSound() == 0)");
                return 1;
            }

            int putCode = 0;
            LogUtil.v("camera_mic", "micAudioReceiverInterface.receive() bind_port="+port+", ip="+ip+", port="+size+", data_len="+bean.data_len);

            if (Log.isLoggable("write_sharemic", Log.VERBOSE)) {
                writeDataToFile(bean.data.array(), 0, bean.data_len, "sharemic.aac");
            }

            lastMicDataTime = SystemClock.uptimeMillis();

            putCode = moduleApi.mediaServiceApi.playMicAudioData(bean);
            if (putCode != 0) {
                return 2;
            }

            return 0;
        }

    };

}
