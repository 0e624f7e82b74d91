package com.quatetor.extra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.main.widget.ScreencapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.res.ViewIds;
import app.state.GlobalState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera play and photo screens, started as the extra task starts them, show the sender and its photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class CameraActivitiesTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void cameraPlayShowsTheSenderAndFinishesWithoutOne() {
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        ((BaseTaskApi) modules.ballServiceApi).createTask();
        modules.ballServiceApi.addOrRefreshDevice("127.0.0.1", "Phone", 0, 1, 1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("camera_ip", "127.0.0.1");
        ActivityController<CameraPlayActivity> play = Robolectric.buildActivity(CameraPlayActivity.class, intent).setup();
        assertTrue(GlobalState.recordingActive);
        assertFalse(play.get().isFinishing());
        TextView name = play.get().findViewById(ViewIds.tv_client_name);
        assertEquals("Phone", name.getText().toString());
        play.pause().stop();
        assertFalse(GlobalState.recordingActive);
        assertTrue(play.get().isFinishing());
        ((BaseTaskApi) modules.ballServiceApi).destroyTask();
    }

    @Test
    public void cameraPlayScalesAFrameWiderThanTheScreenEvenly() {
        // a landscape 1920x1080 screen and a phone's 2340x1080 frame
        UserConfig.setPlatformWidthHeight(1920, 1080);
        ScreencapView view = new ScreencapView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1920, 1080);
        view.setDeviceSize(1920, 1080);
        view.setBitmap(Bitmap.createBitmap(2340, 1080, Bitmap.Config.ARGB_8888));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], 0.001f);
    }

    @Test
    public void cameraPhotoShowsThePhotoAtItsUrl() throws Exception {
        ApiManager.registerAll();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPhotoActivity.class);
        intent.putExtra("photo_url", "file://" + photo.getAbsolutePath());
        intent.putExtra("photo_ip", "127.0.0.1");
        CameraPhotoActivity activity = Robolectric.buildActivity(CameraPhotoActivity.class, intent).setup().get();
        ImageView view = activity.findViewById(ViewIds.touch_image_view);
        // the image loader decodes on its own threads and hands the bitmap to the main thread
        for (int i = 0; i < 30 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertEquals(8, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPhotoArrivingAfterTheUserLeftIsDroppedQuietly() throws Exception {
        ApiManager.registerAll();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ServerSocket phone = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPhotoActivity.class);
            intent.putExtra("photo_url", "http://127.0.0.1:" + phone.getLocalPort() + "/photo.png");
            intent.putExtra("photo_ip", "127.0.0.1");
            ActivityController<CameraPhotoActivity> photo = Robolectric.buildActivity(CameraPhotoActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView view = photo.get().findViewById(ViewIds.touch_image_view);
            // the user leaves before the phone answers; then the phone answers each request of the image loader
            photo.pause().stop().destroy();
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket request = phone.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.US_ASCII));
                            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            }
                            OutputStream out = request.getOutputStream();
                            out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size() + "\r\n\r\n")
                                    .getBytes(StandardCharsets.US_ASCII));
                            out.write(png.toByteArray());
                        }
                    }
                } catch (IOException closed) {
                }
            }).start();
            for (int i = 0; i < 30 && view.getDrawable().getIntrinsicWidth() != 8; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(8, view.getDrawable().getIntrinsicWidth());
        }
    }
}
