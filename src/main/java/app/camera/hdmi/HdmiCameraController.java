/*
 * Opens the first camera the system lists on a private background HandlerThread, logs its
 * SurfaceTexture output sizes, and passes device state changes on to an optional listener.
 * openCamera2 must run first, because it creates the handler that device callbacks,
 * preview-session creation and the repeating request all use. When the device opens, a
 * CameraSession is created and configured. Once the surfaces are set, schedulePreviewCreation
 * posts session creation to the background thread, and onConfigured then starts the repeating
 * preview. closeCamera tears things down in order: the session, then the device, then the thread.
 */
package app.camera.hdmi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.torsavel.common.AppLog;
import com.quatetor.api.common.CallbackApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HdmiCameraController {
    /**
     * Set in onOpened and cleared on disconnect or closeCamera; createCameraPreview2 dereferences
     * it, so preview creation must wait until the device has opened.
     */
    private CameraDevice cameraDevice;
    private Context context;
    /**
     * Built in createCameraPreview2, while captureSession is set in onConfigured; updatePreview
     * needs both to be non-null.
     */
    protected CaptureRequest.Builder requestBuilder;
    protected CameraCaptureSession captureSession;
    private CallbackApi.FrameCallback frameCallback=null;

    /**
     * Both exist only between a successful openCamera2 and closeCamera, or until the empty-id
     * early return clears them.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Both surfaces are read only when createCameraPreview2 runs, so a change after that takes
     * effect only when a new session is created.
     */
    private Surface previewSurface;
    private Surface frameReaderSurface;

    private CameraDevice.StateCallback stateListener;

    private CameraSession cameraSession;

     /**
      * These callbacks run on backgroundHandler, because it is passed to openCamera.
      */
     private final CameraDevice.StateCallback internalStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            Log.d("Camera2HdmiIn","onOpened");

            cameraDevice = camera;
            cameraSession = new CameraSession(context);
            cameraSession.configure(6);

            if(stateListener != null) stateListener.onOpened(camera);
        }
        @Override
        public void onDisconnected(CameraDevice camera) {
            Log.d("Camera2HdmiIn","onDisconnected");

            // The device is closed and the session released before the listener is told, so the
            // listener sees the released state.
            camera.close();
            cameraDevice = null;
            if(cameraSession != null) {
                cameraSession.release();
                cameraSession = null;
            }

            if(stateListener != null) stateListener.onDisconnected(camera);
        }
        @Override
        public void onError(CameraDevice camera, int error) {
            Log.d("Camera2HdmiIn","onError");

            // Only logs and forwards the error; the device and session fields are left as they
            // are.
            if(stateListener != null) stateListener.onError(camera,error);
        }
    };
    /*
     * =0: success
     * 1: no camera permission
     * 2: camera in use
     * 3: other camera access failure
     * */
    @SuppressLint("MissingPermission")
    public int openCamera2() {
        AppLog.logDebug("Camera2HdmiIn","openCamera enter");
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        // The permission check runs before any thread starts, so returning 1 leaves nothing to
        // clean up.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }

        int ret = 0;
        try {
            backgroundThread = new HandlerThread("CameraBg_HDMI");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());

             AppLog.logDebug("Camera2HdmiIn", "current hdmi input cameraId:" + Arrays.toString(manager.getCameraIdList()));
            // Always uses the first listed id. An empty list stops the background thread and
            // returns 3.
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds.length == 0) {
                AppLog.logError("Camera2HdmiIn","openCamera() failed, no camera id");
                backgroundThread.quitSafely();
                backgroundThread = null;
                backgroundHandler = null;
                return 3;
            }
            String cameraID = cameraIds[0];

            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraID);
            StreamConfigurationMap streamConfig = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] imageSizes = streamConfig.getOutputSizes(SurfaceTexture.class);
             for (Size size : imageSizes) {
                 Log.d("Camera2HdmiIn", "supported stream size: " + size.toString());
             }

            // The open call is asynchronous, so a return of 0 means only that the request was
            // issued; the outcome arrives later in onOpened or onError.
            manager.openCamera(cameraID, internalStateCallback, backgroundHandler);

        } catch (CameraAccessException e) {
            e.printStackTrace();
            // The result is chosen by text match: an exception whose string contains
            // "CAMERA_IN_USE" gives 2, and any other access failure gives 3.
            if(e.toString().contains("CAMERA_IN_USE")) {
                AppLog.logError("Camera2HdmiIn","openCamera() failed, e=CAMERA_IN_USE");
                ret = 2;
            } else {
                AppLog.logError("Camera2HdmiIn","openCamera() failed, e="+e.toString());
                ret=3;
            }
        }

        AppLog.logDebug("Camera2HdmiIn","openCamera exit");
        return ret;
    }

    public void closeCamera(){
        AppLog.logDebug("Camera2HdmiIn","closeCamera");

        if(cameraSession!=null){
            cameraSession.release();
            cameraSession = null;
        }
        if(cameraDevice!=null){
            cameraDevice.close();
            cameraDevice = null;
        }
        if(backgroundThread!=null){
            try {
                // quitSafely lets messages that are already due run, and join blocks until the
                // looper exits; if the join is interrupted, the fields stay set.
                backgroundThread.quitSafely();
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public HdmiCameraController(Context context) {
        this.context = context;
    }

    private void createCameraPreview2() {
        try {
            AppLog.logDebug("Camera2HdmiIn","createCameraPreview() enter.");
            List<Surface> surfaces = new ArrayList<>();
            if(previewSurface!=null) surfaces.add(previewSurface);
            if(frameReaderSurface!=null) surfaces.add(frameReaderSurface);

            // Each collected surface becomes both a session output and a request target, so the
            // repeating request streams to the preview and extra surfaces alike.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for(int i=0;i<surfaces.size();i++)
                requestBuilder.addTarget(surfaces.get(i));

            cameraDevice.createCaptureSession(surfaces,new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // Guards against the device being closed between the posting of session
                    // creation and its configuration.
                    if (null == cameraDevice) return;

                    Log.d("Camera2HdmiIn","onConfigured");

                    captureSession = session;
                    updatePreview();
                }
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) { Log.i("Camera2HdmiIn","onConfigureFailed"); }
            },null);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void setStateListener(CameraDevice.StateCallback listener){
        this.stateListener = listener;
    }

    public void setPreviewSurface(Surface surface){
        this.previewSurface = surface;
    }

    public void setPreviewRunning(boolean isOn){
        // The else binds to the inner if, so false stops the session; when no session exists, this
        // does nothing either way.
        if(cameraSession!=null)
            if(isOn) cameraSession.start();
            else      cameraSession.stop();
    }

    public void setExtraSurface(Surface surface){
        this.frameReaderSurface = surface;
    }

    protected void updatePreview() {
        if (cameraDevice == null)
            Log.e("Camera2HdmiIn","updatePreview error, return");

        Log.d("Camera2HdmiIn","updatePreview");
        requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            // No capture callback is given, and this request replaces any earlier repeating
            // request on the same session.
            captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void schedulePreviewCreation(){
        // Does nothing unless openCamera2 has created the handler; it should be called after the
        // device has opened, for example from the listener's onOpened.
        if (backgroundHandler != null) backgroundHandler.post(this::createCameraPreview2);
    }
}
