/*
 * Opens one Camera2 device, streams it to a preview Surface and optionally to an ImageReader, and
 * hands each YUV frame to a frame listener as a packed byte array. The camera is chosen from a
 * persisted id, a configured or debug lens facing, and an HDMI-in rule. openCamera3 picks the
 * camera, creates the YUV_420_888 reader and a HandlerThread, and opens the device. It first
 * blocks on cameraOpenLock until any earlier open's device callback has returned its permit, then
 * waits on previewLock, which onError and onDisconnected here also release. Device and image
 * callbacks run on the background handler; onOpened builds the capture session from the current
 * surface and source fields, so the setters must be called before openCamera3. closeCamera3 clears
 * cameraOpened, then closes session, device, reader and thread in that order.
 */
package com.quatetor.extra.sharecamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera2摄像头捕获
 */

public class Camera2Controller {

    /**
     * Gate for frame delivery and preview control: imageListener drops frames and stopPreview3
     * returns early while it is false, and openCamera3 turns a false value after the preview wait
     * into code 5. The device error callbacks and closeCamera3 clear it.
     */
    AtomicBoolean cameraOpened;
    /**
     * With any value other than 0 the ImageReader surface is not a session output, so
     * onImageAvailable never fires and the frame listener receives nothing.
     */
    private int outputMode; // 输出模式: 为0时同时输出到ImageReader
    private boolean cameraOpen;
    CameraDevice cameraDevice;

    CameraCaptureSession captureSession;
    /**
     * Set by openCamera3 and not cleared between calls, so once it holds an id the fallback search
     * is skipped and only a matching persisted id can replace it.
     */
    private String cameraId;
    /**
     * Used for the ImageReader size and the size check; changes through setPreviewSize2 apply only
     * to the next openCamera3.
     */
    private int previewWidth = 1920; // 预览宽度
    private int previewHeight = 1080; // 预览高度

    /**
     * Starts with one permit. openCamera3 takes it before CameraManager.openCamera, and each
     * device callback (opened, disconnected, error) gives it back, as does a failed openCamera
     * call, so a new open cannot start before the previous one has been answered.
     */
    private Semaphore cameraOpenLock; // 摄像机开启状态
    /**
     * Built in createCameraPreviewSession2 with one target for each valid session output.
     */
    CaptureRequest.Builder previewRequestBuilder;
    CaptureRequest previewRequest;
    /**
     * Recreated on each successful camera choice with two buffers at the preview size; closed and
     * nulled in closeCamera3.
     */
    private ImageReader imageReader;
    private Surface previewSurface; // 输出Surface
    /**
     * Used only when the session is built: with sourceType 3 it replaces previewSurface, and with
     * sourceType 1 on the HDMI-in camera it is added beside it.
     */
    private Surface extraSurface; // 额外的输出Surface
    /**
     * Created by each openCamera3 and stopped by stopBackgroundThread2; its handler runs the
     * device callbacks, the image callback and the repeating request.
     */
    private HandlerThread backgroundThread; // 用于处理Camera2API相关的后台操作的线程
    private Handler backgroundHandler; // 在后台运行任务的Handler对象
    private ShareCameraObserver frameListener; // 帧数据监听者
    private ShareCameraListener stateListener;

    private WorkerThread worker;

    private class WorkerThread extends Thread {
    }

    /**
     * Starts with no permits; openCamera3 waits up to 3500 ms for one after opening the device.
     * onError and onDisconnected release it so a waiting open returns at once with code 5 instead
     * of timing out.
     */
    Semaphore previewLock;

    /**
     * Value 1 enables the persisted camera id lookup and the HDMI extra-surface case; value 3
     * routes the session to extraSurface instead of previewSurface.
     */
    private int sourceType; //数据类型：1 Hdmi 3 UVC
    /**
     * When false, the configured HDMI-in camera id is skipped both as the persisted choice and in
     * the fallback search.
     */
    private boolean hdmiEnabled;

    /**
     * @param previewSurface 用于输出的Surface
     * @param outputMode     输出模式
     */
    public Camera2Controller(Surface previewSurface, int outputMode) {
        // Only sets initial state; no thread or camera work starts until openCamera3. previewLock
        // begins empty so the open must wait for a release, while cameraOpenLock begins free.
        cameraOpened = new AtomicBoolean(false);
        new ArrayBlockingQueue<byte[]>(60);
        worker = null;
        sourceType = 0;
        hdmiEnabled = false;
        cameraOpenLock = new Semaphore(1);
        this.previewLock = new Semaphore(0);
        this.previewSurface = previewSurface;
        this.outputMode = outputMode;
    }

    /**
     * 摄像头状态回调：获取到cameraDevice对象后，开始预览
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // Runs on backgroundHandler. The device is stored before the session is built because
            // createCameraPreviewSession2 reads controller.cameraDevice; cameraOpened is not
            // changed in this callback.
            cameraOpen = true;
            LogUtil.i("Camera2Basic", "StateCallback.onOpened() call cameraDevice=" + cameraDevice);
            cameraOpenLock.release(); // 释放摄像机开启状态的锁
            Camera2Controller.this.cameraDevice = cameraDevice;
            createCameraPreviewSession2(Camera2Controller.this, previewSurface); //创建相机预览的CameraPreviewSession
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Both semaphores are released so a blocked openCamera3 stops waiting, and with
            // cameraOpened false it reports code 5. The device is closed and dropped, and the
            // listener receives 299 as the error code.
            cameraOpen = false;
            cameraOpened.set(false);
            cameraOpenLock.release();
            previewLock.release();
            cameraDevice.close();
            Camera2Controller.this.cameraDevice = null;
            LogUtil.i("Camera2Basic", "StateCallback.onDisconnected() cameraDevice=" + cameraDevice + ", call onError() errorCode=299");
            if (stateListener != null) {
                stateListener.onError(299, null); // fake error
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            // Same teardown as onDisconnected, but the listener gets the Camera2 error code
            // supplied by the framework.
            cameraOpen = false;
            cameraOpened.set(false);
            LogUtil.w("Camera2Basic", "StateCallback.onError() error=" + error);
            cameraOpenLock.release();
            previewLock.release();
            cameraDevice.close();
            Camera2Controller.this.cameraDevice = null;
            if (stateListener != null) {
                stateListener.onError(error, null);
            }
        }
    };

    /**
     * 打印摄像头信息
     *
     * @param manager  CameraManager
     * @param cameraId 摄像机Id
     */
    private void printCameraInfo2(CameraManager manager, String cameraId) throws CameraAccessException {
        // Logging only: one line per output format and size pair, then one per auto-exposure FPS
        // range. A CameraAccessException from the lookup reaches openCamera3 and is returned there
        // as code 2.
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (configMap != null) {
            int[] formats = configMap.getOutputFormats();
            for (int format : formats) {
                Size[] sizes = configMap.getOutputSizes(format);
                for (Size size : sizes) {
                    LogUtil.d("Camera2Basic", "printCameraInfo() Format: " + format + ", Size: " + size.toString());
                }
            }
        }

        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges != null) {
            for (Range<Integer> fpsRange : fpsRanges) {
                LogUtil.d("Camera2Basic", "printCameraInfo() Min FPS: " + fpsRange.getLower() + ", Max FPS: " + fpsRange.getUpper());
            }
        }
    }

    public void setHdmiEnabled(boolean hdmiEnabled) {
        this.hdmiEnabled = hdmiEnabled;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStateListener(ShareCameraListener cameraStateListener) {
        this.stateListener = cameraStateListener;
    }

    /**
     * 设置帧监听者
     *
     * @param listener
     */
    public void setFrameListener(ShareCameraObserver listener) {
        frameListener = listener;
    }

    /**
     * 设置预览大小
     *
     * @param width  预览宽度
     * @param height 预览高度
     */
    public void setPreviewSize2(int width, int height) {
        // The values are read only by openCamera3, so a call after the camera is open does not
        // change the running stream.
        LogUtil.d("Camera2Basic", "setPreviewSize() width=" + width + ", height=" + height);
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Sets flags for YUV_420_888 support: index 0 for 1280x720, index 1 for 1920x1080, index 2 for
     * the requested size. It returns true only when the requested size is listed, e.g. a 1920x1080
     * request on a camera listing both sizes gives true,true,true and returns true. Flags are only
     * ever set to true, so the caller must pass at least three false entries; a shorter array
     * throws, and openCamera3 reports that as code 8.
     */
    public boolean checkPreviewSize(CameraManager manager, String cameraId, Size previewSize, boolean[] results) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size size1 = new Size(1280, 720);
        Size size2 = new Size(1920, 1080);
        boolean ret = false;

        if (map != null) {
            // YUV_420_888 sizes are checked because that is the format of the ImageReader that
            // openCamera3 creates.
            Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);

            for (Size s : sizes) {
                if (size1.equals(s)) {
                    results[0] = true;
                }

                if (size2.equals(s)) {
                    results[1] = true;
                }
                if (previewSize.equals(s)) {
                    results[2] = true;
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * 打开摄像头
     *
     * @param results 检查预览大小情况
     * @return 0 表示成功，否则为错误码
     */
    public int openCamera3(boolean[] results) {
        // Return codes: 1 missing CAMERA permission; 2 any failure while choosing the camera or
        // creating the reader; 3 no CameraManager; 5 preview wait ended with cameraOpened false; 6
        // CameraAccessException; 7 IllegalArgumentException; 8 any other exception, including both
        // timeouts; 0 success.
        int rstCode = 0;
        LogUtil.i("Camera2Basic", "openCamera() enter.");
        Size size;
        // 检查是否具有适当的权限
        if (androidx.core.content.ContextCompat.checkSelfPermission(CtxUtil.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.w("Camera2Basic", "openCamera() failed, no permission: android.permission.CAMERA, rstCode=1");
            return 1;
        }
        LogUtil.d("Camera2Basic", "startBackgroundThread()");
        // A new HandlerThread is created for each open. On codes 5 to 8 it and the ImageReader
        // stay alive until closeCamera3 releases them.
        backgroundThread = new HandlerThread("CameraBackground");

        backgroundThread.start(); // 开启线程
        backgroundHandler = new Handler(backgroundThread.getLooper());
        int width = previewWidth;
        int height = previewHeight;
        LogUtil.d("Camera2Basic", "setUpCameraOutputs() enter, width=" + width + ", height=" + height);
        CameraManager manager = (CameraManager) CtxUtil.getContext().getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIds = null;
        try {
            LogUtil.i("Camera2Basic", "setUpCameraOutputs() befor getCameraIdList()");
            cameraIds = listCameraIds(); //摄像头id数组有哪些？
            LogUtil.i("Camera2Basic", "setUpCameraOutputs() after getCameraIdList() cameraIds=" + Arrays.toString(cameraIds));

            // The persisted id is honoured only for sourceType 1. When it matches the HDMI-in id
            // and HDMI is disabled, the loop stops without choosing it.
            String preferredCameraId = PersistUtil.get(SpKey.TARGET_CAMERA2_ID, null);
            if (!TextUtils.isEmpty(preferredCameraId) && sourceType == 1) {
                for (int i = 0; i < cameraIds.length; i++) {
                    if (cameraIds[i].equals(preferredCameraId)) {
                        LogUtil.i("Camera2Basic", "setUpCameraOutputs() preferredCameraId=" + preferredCameraId);
                        // hdmi in 未启用时不使用该摄像头
                        if (cameraIds[i].equals(BuiltConfig.s("hdmiInCameraId")) && !hdmiEnabled) {
                            break;
                        }
                        cameraId = cameraIds[i];
                    }
                }
            }

            // Fallback search, run only when no id is set yet. Ids come from listCameraIds with
            // the HDMI-in id last, and the first camera that passes the checks below is taken.
            if (TextUtils.isEmpty(cameraId)) {

                for (int i = 0; i < cameraIds.length; i++) {
                    String cid = cameraIds[i];
                    LogUtil.d("Camera2Basic", "setUpCameraOutputs() for: cameraId=" + cid + ", cameraIds=" + Arrays.toString(cameraIds));
                    //选择摄像头
                    int cameraFacingId = BuiltConfig.i("cameraLensFacingId"); // 与LENS_FACING比较: 0.前置 1.后置 -1.自适应

                    // When this debug value is not -1 it overrides both the configured facing and
                    // the HDMI rule: only a camera whose LENS_FACING equals it is accepted.
                    int debugCameraFacingId = PersistUtil.getPropertyVal("debug.cameraFacingId", -1);// 与LENS_FACING比较: 0.前置 1.后置 -1.自适应

                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cid);
                    int lensFacing = -1;
                    if (characteristics != null) {
                        // LENS_FACING is an Integer; if it is null, unboxing throws a
                        // NullPointerException, which is caught below as code 3.
                        lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    }
                    LogUtil.d("Camera2Basic", "setUpCameraOutputs() cameraFacingId=" + cameraFacingId + ", debug_cameraFacingId=" + debugCameraFacingId + ", lens_facing=" + lensFacing);
                    if (debugCameraFacingId != -1) {
                        if (lensFacing == debugCameraFacingId) {
                            cameraId = cid;
                        } else {
                            LogUtil.d("Camera2Basic", "setUpCameraOutputs() continue by: cameraId=" + cid + ", lens_facing=" + lensFacing);
                            continue;
                        }
                    } else {
                        // 先判断hdmi in
                        if (cid.equals(BuiltConfig.s("hdmiInCameraId"))){
                            if (hdmiEnabled) {
                                cameraId = cid;
                                LogUtil.d("Camera2Basic", "setUpCameraOutputs() break by: hdmi cameraId=" + cid);
                                break;
                            } else {
                                LogUtil.d("Camera2Basic", "setUpCameraOutputs() continue by: hdmi cameraId=" + cid);
                                continue;
                            }
                        }
                        // A configured facing of -1 accepts any lens. With facing 1, for example,
                        // a camera reporting 0 is skipped and the next one is tried.
                        if (cameraFacingId != -1 && lensFacing != cameraFacingId) {
                            LogUtil.d("Camera2Basic", "setUpCameraOutputs() continue by: cameraId=" + cid + ", lens_facing=" + lensFacing);
                            continue;
                        }
                        cameraId = cid;
                    }
                    LogUtil.d("Camera2Basic", "setUpCameraOutputs() break, mCameraId=" + cameraId + ", lens_facing=" + lensFacing);
                    break;
                }
            }

            // An empty id here becomes -1, which the check below returns as code 2.
            if (TextUtils.isEmpty(cameraId)) { // 未找到可用的摄像机
                rstCode = -1; // 回调错误码
            } else {
                printCameraInfo2(manager, cameraId); // 打印摄像头信息

                // acquireLatestImage in the listener discards older frames, so two buffers are
                // enough for the reader to keep pace.
                imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2); // YUV_420_888格式描述了YUV4:2:0在三个独立缓冲区中组织的格式
                imageReader.setOnImageAvailableListener(imageListener, backgroundHandler); // 设置图片数据回调
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            rstCode = 2; // 返回错误码
        } catch (NullPointerException e) {
            e.printStackTrace();
            rstCode = 3;
        } catch (IllegalArgumentException e) {
            rstCode = 1;
        }


        // Every setup failure (-1, 1, 2 or 3) stops the background thread and is returned as 2.
        if (rstCode != 0) { // 设置预览大小失败
            LogUtil.w("Camera2Basic", "setUpCameraOutputs() failure, rstCode=" + rstCode + ", cameraIds=" + Arrays.toString(cameraIds));
            stopBackgroundThread2();
            LogUtil.w("Camera2Basic", "openCamera() failure, setUpCameraOutputs.callCode=" + rstCode + ", rstCode=2");
            return 2; // 错误码
        }
        CameraManager mgr = (CameraManager) CtxUtil.getContext().getSystemService(Context.CAMERA_SERVICE); // 获取系统摄像头服务
        if (mgr == null) { // 系统无摄像头？
            stopBackgroundThread2(); // 停止异步线程
            rstCode = 3;
            LogUtil.w("Camera2Basic", "openCamera() failure, because: (manager == null), rstCode=" + rstCode);
            return rstCode;
        }
        try {
            size = new Size(this.previewWidth, this.previewHeight);
            // The results are filled here, but the return value does not stop the open, so an
            // unlisted size still proceeds.
            checkPreviewSize(mgr, cameraId, size, results);
            // Waits for the single permit, which is held until an earlier open's device callback
            // returns it. After 2500 ms the RuntimeException lands in the generic catch as code 8.
            if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) { // 尝试获取摄像机开启状态
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // Permits left by callbacks of an earlier open are dropped before this open starts.
            previewLock.drainPermits();
            try {
                mgr.openCamera(cameraId, stateCallback, backgroundHandler); // 打开摄像机
            } catch (CameraAccessException | RuntimeException e) {
                // If openCamera itself throws, no callback will arrive, so the permit is returned
                // here before rethrowing to the catches below: 6 for CameraAccessException, 7 for
                // IllegalArgumentException, 8 otherwise.
                cameraOpenLock.release();
                throw e;
            }
            // Waits up to 3500 ms for a previewLock permit; a timeout gives code 8.
            if (!previewLock.tryAcquire(3500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera preview.");
            }
            // The wait can also end through an error callback, so cameraOpened decides between
            // success and code 5.
            rstCode = !cameraOpened.get() ? 5 : 0;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            rstCode = 6;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            rstCode = 7;
        } catch (Exception e) {
            e.printStackTrace();
            rstCode = 8;
        }
        LogUtil.i("Camera2Basic", "openCamera() exit, rstCode=" + rstCode);
        return rstCode;
    }

    /**
     * 停止异步线程
     */
    private void stopBackgroundThread2() {
        if (backgroundThread != null) { // 后台线程是否存在？
            LogUtil.d("Camera2Basic", "stopBackgroundThread() enter");
            try {
                // quitSafely lets already queued messages run before the looper stops, and join
                // waits at most one second. If join is interrupted, both fields stay set and only
                // a warning is logged.
                backgroundThread.quitSafely(); // 安全退出异步线程
                backgroundThread.join(1000); // 等待线程结束，上限1s
                backgroundThread = null;
                backgroundHandler = null;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("Camera2Basic", "stopBackgroundThread() failed, e=" + e.toString());
            }
            LogUtil.d("Camera2Basic", "stopBackgroundThread() exit");
        }
    }

    /**
     * 摄像头图片回调：新图片可用时处理帧数据
     */
    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) { //当新图片有效时自动回调
            // Frames arriving while cameraOpened is false, including during closeCamera3, are
            // ignored.
            if (!cameraOpened.get()) { // 摄像机已经开启？
                LogUtil.w("Camera2Basic", "onImageAvailable() failure, because: (cameraOpened.get() == false)");
                return;
            }
            // acquireLatestImage drops any older queued image, so with two buffers a slow consumer
            // skips frames instead of stalling the stream.
            Image image = reader.acquireLatestImage();

            if (image != null) {
                try {
                    // Configured conversion: 0 packs Y followed by interleaved U,V through
                    // processYuvData2; 1 builds an NV21-style buffer through convertToYuv; any
                    // other value delivers no frame.
                    int format = BuiltConfig.i("shareCameraImageToYuvType");
                    if (format == 0) {
                        processYuvData2(Camera2Controller.this, image);
                    } else if (format == 1) {
                        convertToYuv(image, "NV21");
                    }
                } catch (IllegalStateException e) {
                    LogUtil.w("Camera2Basic", "ProcImageThread() e=" + e.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Closing after both catches returns the buffer to the two-image reader; an
                // unclosed image would make later acquires fail.
                image.close();
            }

        }
    };

    public String getCameraId() {
        return cameraId;
    }

    @SuppressLint("BlockedPrivateApi")
    public String[] refreshCameraIdCache2() {
        String[] ids = null;
        CameraManager mgr = (CameraManager) CtxUtil.getContext().getSystemService(Context.CAMERA_SERVICE); // 获取系统摄像头服务
        try {
            // Calls the hidden CameraManager method getCameraIdListNoLazy by reflection. Any
            // failure, such as the method being absent or blocked, is logged and yields null, so
            // listCameraIds falls back to getCameraIdList.
            Method method = CameraManager.class.getDeclaredMethod("getCameraIdListNoLazy");
            method.setAccessible(true);
            ids = (String[]) method.invoke(mgr);

        } catch (Exception e) {

            LogUtil.v("Camera2Basic", "refreshCameraIdCache() failure, e=" + e.toString());
            return null;
        }
        return ids;
    }

    /**
     * 创建相机预览的CameraPreviewSession
     */
    static void createCameraPreviewSession2(Camera2Controller controller, Surface previewSurface) {
        // Runs from onOpened on the background thread, after the device has been stored. All
        // exceptions are only printed.
        LogUtil.i("Camera2Basic", "createCameraPreviewSession()");
        Surface surface2 = previewSurface;
        List<Surface> sufList = new ArrayList<>();
        List<Surface> sufList2 = new ArrayList<>();
        try {
            // For sourceType 3, extraSurface replaces previewSurface. For sourceType 1 on the
            // HDMI-in camera, it is added ahead of previewSurface. cameraId is non-empty here
            // because openCamera3 opens only a chosen id.
            if (controller.extraSurface != null && controller.sourceType == 3) { //uvc时 输出到额外surface
                surface2 = controller.extraSurface;
            } else if (controller.extraSurface != null && controller.sourceType == 1 && controller.cameraId.equals(BuiltConfig.s("hdmiInCameraId"))) {
                sufList.add(controller.extraSurface);
            }
            if (surface2 != null && surface2.isValid()) { // 检查Surface对象是否准备好访问
                sufList.add(surface2); // 将surface2添加到输出Surface的列表中
            }

            if (controller.outputMode == 0) {
                //主要负责接收和处理视频/图像等方面
                sufList.add(controller.imageReader.getSurface()); // 将imageReader.getSurface()添加到输出Surface的列表中
            }
            // 创建CaptureRequest.Builder对象
            controller.previewRequestBuilder = controller.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            // Invalid surfaces are dropped, and the same filtered list feeds both the request
            // targets and the session outputs, since Camera2 rejects a request targeting a surface
            // that is not a session output.
            for (int i = 0; i < sufList.size(); i++) {
                Surface suf = sufList.get(i);
                if (suf.isValid()) { // 检查Surface对象是否准备好访问
                    sufList2.add(suf);
                    controller.previewRequestBuilder.addTarget(suf); // 将suf添加到Builder中
                }
            }
            // The session is created with a null handler, so its callbacks use the calling
            // thread's looper, here the background thread.
            LogUtil.d("Camera2Basic", "createCameraPreviewSession() validOutputs size is " + sufList2.size());
            // 创建CameraCaptureSession对象
            controller.cameraDevice.createCaptureSession(sufList2, new CaptureSessionCallback(controller), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置额外的输出Surface
     *
     * @param surface 额外的输出Surface对象
     */
    public void setExtraSurface(Surface surface) {
        // Read only when the session is built, so it must be set before openCamera3 for that open
        // to use it.
        extraSurface = surface;
    }

    /**
     * 开启预览
     *
     * @return 错误码或0
     */
    public int startPreview3() {
        //主要来处理相机预览请求
        int ret = 0;
        LogUtil.i("Camera2Basic", "startPreview() enter.");
        try {
            // Returns 0 without doing anything when no session exists. Any exception from
            // setRepeatingRequest returns 1. No capture callback is attached, so per-frame results
            // are not observed.
            if (captureSession != null) {
                //通过调用这两个方法并传入相应的参数，就可以设置相机的预览请求，并开始预览
                captureSession.setRepeatingRequest(previewRequest, null, backgroundHandler);
            }
        } catch (Exception e) { // 设置预览失败
            ret = 1;
            e.printStackTrace();
        }
        LogUtil.i("Camera2Basic", "startPreview() exit, rstCode=" + ret);
        return ret;
    }

    /**
     * 取消预览并清理
     */
    public void stopPreview3() {
        LogUtil.i("Camera2Basic", "stopPreview() enter");
        // Once cameraOpened is false this is a no-op, so after closeCamera3 it returns at once.
        // stopRepeating ends the repeating request and abortCaptures discards in-flight captures.
        // Only CameraAccessException is caught, so an IllegalStateException from a closed session
        // reaches the caller.
        if (!cameraOpened.get()) { // 摄像机已经开启？
            LogUtil.w("Camera2Basic", "stopPreview() failure, cameraOpened is false");
            return;
        }
        try {
            if (captureSession != null) { // 捕获会话已经开启？
                captureSession.stopRepeating();
                captureSession.abortCaptures(); // 取消全部捕获行为
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        LogUtil.i("Camera2Basic", "stopPreview() exit");
    }

    /**
     * Packs the image into w*h*3/2 bytes: Y rows, then one chroma row per two Y rows, each copied
     * whole from the V plane (or the U plane for NV12). This yields interleaved chroma pairs only
     * when the chroma planes have pixel stride 2. For 1920x1080 the result is 3,110,400 bytes:
     * 2,073,600 of Y and 1,036,799 of chroma, with the final byte left zero.
     */
    public byte[] convertToYuv(Image image, String type) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int needCapacity = imageWidth * imageHeight * 3 / 2;
        byte[] yuv = new byte[needCapacity];

        byte[] y;
        byte[] u;
        byte[] v;
        byte[] yData;
        byte[] uvData;

        Image.Plane[] planes = image.getPlanes();
        int rmY = planes[0].getBuffer().remaining();
        int rmU = planes[1].getBuffer().remaining();
        int rmV = planes[2].getBuffer().remaining();

        // The V plane's row stride is also used as the step between Y rows, so this expects the Y
        // and chroma planes to share a row stride.
        int uvRowStride = planes[2].getRowStride();

        y = new byte[rmY];
        u = new byte[rmU];
        v = new byte[rmV];

        planes[0].getBuffer().get(y);
        planes[1].getBuffer().get(u);
        planes[2].getBuffer().get(v);

        int j = 0, k = 0;

        yData = new byte[imageWidth * imageHeight];
        // One byte short of w*h/2 because the last chroma row copies w-1 bytes: (h/2-1)*w + (w-1)
        // = w*h/2-1, e.g. 539*1920 + 1919 = 1,036,799 for 1080p.
        uvData = new byte[imageWidth * imageHeight / 2 - 1];

        if (type.equals("NV12")) {
            j = 0;
            k = 0;
            for (int i = 0; i < imageHeight; i++) {
                //uPIxelStride 1 drop v
                System.arraycopy(y, i * uvRowStride, yData, j, imageWidth);
                j += imageWidth;

                // For even i, i*rowStride/2 is the start of chroma row i/2. The height must be
                // even for the shortened last row at i = h-2 to be reached.
                if (i % 2 == 0) {
                    //uv uv
                    if (i == imageHeight - 2) {//last line abandoned last byte
                        System.arraycopy(u, i * uvRowStride / 2, uvData, k, imageWidth - 1);
                    } else {
                        System.arraycopy(u, i * uvRowStride / 2, uvData, k, imageWidth);
                    }
                    k += imageWidth;
                }
            }

            //yuv combine
            System.arraycopy(yData, 0, yuv, 0, imageWidth * imageHeight);
            System.arraycopy(uvData, 0, yuv, imageWidth * imageHeight, imageWidth * imageHeight / 2 - 1);
        } else if (type.equals("NV21")) {
            j = 0;
            k = 0;
            for (int i = 0; i < imageHeight; i++) {
                //vPixelStride 1 drop u
                System.arraycopy(y, i * uvRowStride, yData, j, imageWidth);
                j += imageWidth;

                if (i % 2 == 0) {
                    //vu vu
                    if (i == imageHeight - 2) {//last line abandoned last byte
                        System.arraycopy(v, i * uvRowStride / 2, uvData, k, imageWidth - 1);
                    } else {
                        System.arraycopy(v, i * uvRowStride / 2, uvData, k, imageWidth);
                    }
                    k += imageWidth;
                }
            }

            //yuv combine
            System.arraycopy(yData, 0, yuv, 0, imageWidth * imageHeight);
            System.arraycopy(uvData, 0, yuv, imageWidth * imageHeight, imageWidth * imageHeight / 2 - 1);
        } else { //其余类型按NV21处理
            j = 0;
            for (int i = 0; i < imageHeight; i++) {
                //vPixelStride 1 drop u
                System.arraycopy(y, i * uvRowStride, yData, j, imageWidth);
                j += imageWidth;

                if (i % 2 == 0) {
                    //vu vu
                    if (i == imageHeight - 2) {//last line abandoned last byte
                        System.arraycopy(v, i * uvRowStride / 2, uvData, k, imageWidth - 1);
                    } else {
                        System.arraycopy(v, i * uvRowStride / 2, uvData, k, imageWidth);
                    }
                    k += imageWidth;
                }
            }

            //yuv combine
            System.arraycopy(yData, 0, yuv, 0, imageWidth * imageHeight);
            System.arraycopy(uvData, 0, yuv, imageWidth * imageHeight, imageWidth * imageHeight / 2 - 1);
        }

        // The length passed is needCapacity, so the listener also receives the trailing zero byte.
        // The same array is returned, and the image listener ignores it.
        if (frameListener != null) {
            //回调帧数据
            frameListener.onFrame(yuv, 0, needCapacity);
        }

        return yuv;
    }


    /**
     * Uses the reflective list and falls back to getCameraIdList when it is null or empty. With
     * more than one id, the configured HDMI-in id is moved to the end, e.g. A,H,B becomes A,B,H,
     * so the fallback search in openCamera3 tries other cameras first. Any exception is printed,
     * and whatever was found so far, possibly null, is returned.
     */
    public String[] listCameraIds() {
        String[] ids = null;
        CameraManager mgr = (CameraManager) CtxUtil.getContext().getSystemService(Context.CAMERA_SERVICE); // 获取系统摄像头服务

        try {
            ids = refreshCameraIdCache2(); // 摄像头id数组有哪些？
            if (ids == null || ids.length == 0) {
                ids = mgr.getCameraIdList(); // 摄像头id数组有哪些？
            }
            if (ids != null && ids.length > 1) {
                List<String> idList = new ArrayList<>(Arrays.asList(ids));
                if (idList.contains(BuiltConfig.s("hdmiInCameraId"))) {
                    //hdmi放最后
                    idList.remove(BuiltConfig.s("hdmiInCameraId"));
                    idList.add(BuiltConfig.s("hdmiInCameraId"));
                }
                ids = idList.toArray(new String[0]);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return ids;
    }

    /**
     * 关闭摄像机
     */
    public synchronized void closeCamera3() {
        LogUtil.i("Camera2Basic", "closeCamera() enter.");
        // Synchronized so two closes cannot interleave. cameraOpened is cleared first so the image
        // listener drops frames and stopPreview3 returns early during teardown.
        cameraOpened.set(false); // 摄像头设备状态为关闭
        ExecutorService es = Executors.newSingleThreadExecutor(); // 创建ExecutorService
        Future<?> fu = es.submit(new Runnable() { // 提交关闭捕获会话的任务: 异步，直接返回
            @Override
            public void run() {
                try {
                    if (captureSession != null) { // 捕获会话存在？
                        LogUtil.d("Camera2Basic", "closeCamera() call mCaptureSession.close()");
                        captureSession.close(); //关闭捕获会话
                        captureSession = null;
                        LogUtil.d("Camera2Basic", "closeCamera() call mCaptureSession.close() success");
                    }
                } catch (Exception e) {
                    LogUtil.e("Camera2Basic", "closeCamera() closing camera exception: " + e.toString());
                    e.printStackTrace();
                }
            }
        });
        try {
            // Session close runs on its own thread, so a hung close blocks for at most 2 seconds.
            // A timeout is logged here, and the device and reader are still closed below.
            try {
                fu.get(2, TimeUnit.SECONDS); // 等待CaptureSession释放完成
            } catch (Exception e) {
                LogUtil.e("Camera2Basic", "closeCamera() session close Exception: " + e.toString());
            }
            if (cameraDevice != null) { // 摄像机Camera2Device存在？
                LogUtil.d("Camera2Basic", "closeCamera() call mCameraDevice.close()");
                cameraDevice.close(); // 关闭摄像机
                cameraDevice = null; // 释放对象
            }
            if (null != imageReader) { // ImageReader对象存在？
                LogUtil.d("Camera2Basic", "closeCamera() call mImageReader.close()");
                imageReader.close(); // 关闭ImageReader
                imageReader = null; // 释放对象
            }
        } catch (Exception e) {
            LogUtil.e("Camera2Basic", "closeCamera() Exception: " + e.toString());
            e.printStackTrace();
        } finally {
            // shutdownNow interrupts the close task if it is still running after the timeout, so
            // the executor thread is not left waiting.
            es.shutdownNow(); // 立即关闭线程池，确保资源释放
        }
        // The handler thread is stopped last, after the device and reader that post to its handler
        // are closed. Neither semaphore is touched here.
        stopBackgroundThread2(); // 停止异步线程
        LogUtil.i("Camera2Basic", "closeCamera() exit.");
    }


    /**
     * Builds Y followed by interleaved U,V pairs, sized ySize + 2*(ySize/4). For 1920x1080 with no
     * row padding this is 2,073,600 Y bytes plus 518,400 pairs, 3,110,400 in total. A new array is
     * made for every frame.
     */
    static void processYuvData2(Camera2Controller controller, Image image) {
        long startTime = SystemClock.uptimeMillis();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        LogUtil.v("Camera2Basic", "processYuvData() enter, width=" + image.getWidth() + ", height=" + image.getHeight() + ", yBuffer=" + yBuffer.capacity() +
                ", uBuffer=" + uBuffer.capacity() + ", vBuffer=" + vBuffer.capacity());

        // ySize is the Y buffer's remaining byte count, so any row padding is counted and copied
        // as image data.
        int ySize = yBuffer.remaining(); // Y数据大小，U、V各取其四分之一
        byte[] yuvData = new byte[ySize + (ySize / 4) * 2];
        yBuffer.get(yuvData, 0, ySize);

        // Holds the U plane's pixel stride. Sample i is read at i times it from both U and V,
        // treating each plane as one unpadded run and assuming V shares U's stride. Absolute
        // get(index) leaves the buffer positions unchanged.
        int uvRowStride = planes[1].getPixelStride(); // U/V平面的PixelStride
        for (int i = 0; i < ySize / 4; i++) {
            yuvData[ySize + (i * 2)] = uBuffer.get(i * uvRowStride);
            yuvData[ySize + (i * 2) + 1] = vBuffer.get(i * uvRowStride);
        }
        LogUtil.v("Camera2Basic", "processYuvData() exit, yuvData.length=" + yuvData.length + ", time=" + (SystemClock.uptimeMillis() - startTime));
        // Called synchronously on the background handler thread, so a slow listener delays the
        // next image callback.
        if (controller.frameListener != null) {
            controller.frameListener.onFrame(yuvData, 0, yuvData.length);
        }
    }
}
