package com.quatetor.extra.sharecamera;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.utils.PersistUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera2Controller driven as ShareCameraService's openLocalCameraV2() drives it: the service only
 * takes that path under an OEM configuration (cameraApiVersion and cameraUvcNative come from it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class, shadows = Camera2ControllerTest.ShadowCameraDevice.class)
public class Camera2ControllerTest {

    /** The camera device: like a real one, a session callback without a handler runs on the caller's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false, minSdk = 35)
    public static class ShadowCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws android.hardware.camera2.CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    private Application app;
    private CameraManager cameras;
    private Camera2Controller controller;
    private final BlockingQueue<Integer> errors = new ArrayBlockingQueue<>(4);

    private void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(cameras).addCamera(id, characteristics);
    }

    /** The calls openLocalCameraV2() makes before it opens the camera (frames through the listener). */
    private int open() {
        controller = new Camera2Controller(null, 0);
        controller.setFrameListener((data, width, height) -> { });
        controller.setSourceType(1);
        controller.setHdmiEnabled(false);
        controller.setPreviewSize2(1280, 720);
        controller.setStateListener((error, arg) -> errors.add(error));
        return controller.openCamera3(new boolean[3]);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        PersistUtil.put(SpKey.TARGET_CAMERA2_ID, "");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.closeCamera3();
        }
    }

    @Test
    public void opensTheFirstCameraAndStartsItsPreview() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        assertEquals(0, open());
        assertEquals("0", controller.getCameraId());
        assertEquals(0, controller.startPreview3());
    }

    @Test
    public void permissionStoredChoiceAndDisconnectRules() throws Exception {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        // without the CAMERA permission nothing is opened
        assertEquals(1, open());

        // the camera the user chose in the camera dialog wins over the first one
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PersistUtil.put(SpKey.TARGET_CAMERA2_ID, "1");
        assertEquals(0, open());
        assertEquals("1", controller.getCameraId());

        // a camera that goes away is reported to the service as error 299
        shadowOf(cameras).triggerDisconnect();
        assertEquals(299, (int) errors.poll(2, TimeUnit.SECONDS));
    }
}
