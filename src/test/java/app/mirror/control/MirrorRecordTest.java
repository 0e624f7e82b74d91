package app.mirror.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;

import app.mirror.media.screen.record.FrameListener;
import app.mirror.media.screen.record.ScreenRecordManager;
import app.screenshot.MirrorController;

import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.extra.service.MirrorControlService;
import com.quatetor.main.permiss.RecordScreenPermissionActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;

/** This screen mirrored to an H.264 sender: the record consent, the encoder on a virtual display, frames out, stop. */
@RunWith(RobolectricTestRunner.class)
public class MirrorRecordTest {

    private ServiceController<MirrorControlService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        ShareConfig.set_mediaProjection(null);
        ApiManager.unregisterAll();
    }

    /** The system's projection token, as the consent screen hands it back. */
    static Intent grantedProjection() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "applyVirtualDisplayFlags":
                            return args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    }
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** A sender at this loopback address; the listening thread binds on its own, so it retries until it is up. */
    static SocketChannel connect(String from) throws Exception {
        for (int i = 0; ; i++) {
            SocketChannel sender = SocketChannel.open();
            try {
                sender.bind(new InetSocketAddress(from, 0));
                sender.connect(new InetSocketAddress("127.0.0.1", 10012));
                return sender;
            } catch (ConnectException e) {
                sender.close();
                if (i >= 40) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    private static boolean recording(DisplayManager displays) {
        for (Display display : displays.getDisplays()) {
            if ("screen_record".equals(display.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The mirror-control service as the extra module starts it, with the user's consent to record the screen. */
    private MirrorController startMirrorControl() {
        // The encoder passes what reaches its input on as its output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        Application app = (Application) CtxUtil.getContext();
        ShadowSettings.setCanDrawOverlays(true);
        ApiManager.registerAll();
        // The mirror-control service as the extra module starts it (start_service_flags 1).
        service = Robolectric.buildService(MirrorControlService.class,
                new Intent(app, MirrorControlService.class).putExtra("start_service_flags", 1)).create().startCommand(0, 1);
        MirrorController helper = service.get().screenshotHelper;
        assertTrue(helper instanceof MirrorControl);

        // The mirror helper asks for the consent to record the screen: the user grants it.
        ActivityController<RecordScreenPermissionActivity> consent = Robolectric.buildActivity(RecordScreenPermissionActivity.class).setup();
        ShadowActivity.IntentForResult request = shadowOf(consent.get()).getNextStartedActivityForResult();
        shadowOf(consent.get()).receiveResult(request.intent, Activity.RESULT_OK, grantedProjection());
        assertNotNull(ShareConfig.get_mediaProjection());

        return helper;
    }

    /** The screen reaches the encoder through the virtual display; here one coded unit does. */
    private static void encode(byte[] unit) throws Exception {
        Field field = ScreenRecordManager.class.getDeclaredField("encoder");
        field.setAccessible(true);
        MediaCodec encoder = (MediaCodec) field.get(ScreenRecordManager.getInstance());
        int index = encoder.dequeueInputBuffer(1000000);
        encoder.getInputBuffer(index).put(unit);
        encoder.queueInputBuffer(index, 0, unit.length, 40000, 0);
    }

    @Test
    public void aSenderGetsThisScreenAsH264UntilItStops() throws Exception {
        MirrorController helper = startMirrorControl();
        DisplayManager displays = CtxUtil.getContext().getSystemService(DisplayManager.class);
        // What the start-mirror command does for a sender that takes H.264 (format 1).
        helper.applyResolution("127.0.0.1", 1);
        try (SocketChannel sender = connect("127.0.0.1")) {
            for (int i = 0; i < 60 && !recording(displays); i++) {
                Thread.sleep(50);
            }
            assertTrue(recording(displays));

            byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f};
            encode(sps);

            ByteBuffer packet = ByteBuffer.allocate(14 + 8 + sps.length);
            sender.configureBlocking(false);
            for (int i = 0; i < 100 && packet.hasRemaining(); i++) {
                if (sender.read(packet) == 0) {
                    Thread.sleep(20);
                }
            }
            packet.flip();
            assertEquals(8 + sps.length, packet.order(ByteOrder.LITTLE_ENDIAN).getInt(6));
            packet.position(14 + 8);
            byte[] payload = new byte[sps.length];
            packet.get(payload);
            assertEquals(ByteBuffer.wrap(sps), ByteBuffer.wrap(payload));

            // What the stop-mirror command does: the recording ends and the sender is let go.
            helper.onStatus("127.0.0.1");
            assertFalse(recording(displays));
            assertEquals(0, ScreenRecordManager.getInstance().listenerCount());
            sender.configureBlocking(true);
            sender.socket().setSoTimeout(2000);
            assertEquals(-1, sender.socket().getInputStream().read());
        }
    }

    @Test
    public void twoSendersShareOneRecordingThatEndsWithTheLast() throws Exception {
        MirrorController helper = startMirrorControl();
        DisplayManager displays = CtxUtil.getContext().getSystemService(DisplayManager.class);
        helper.applyResolution("127.0.0.1", 1);
        helper.applyResolution("127.0.0.2", 1);
        try (SocketChannel first = connect("127.0.0.1"); SocketChannel second = connect("127.0.0.2")) {
            for (int i = 0; i < 60 && !(recording(displays) && helper.listEntries().size() == 2); i++) {
                Thread.sleep(50);
            }
            assertEquals(2, helper.listEntries().size());
            assertEquals(1, ScreenRecordManager.getInstance().listenerCount());

            // The first leaves: the recording goes on for the second, and ends when it leaves too.
            helper.onStatus("127.0.0.1");
            assertTrue(recording(displays));
            helper.onStatus("127.0.0.2");
            assertFalse(recording(displays));
        }
    }

    @Test
    public void aClientLeavingDuringAFrameHasTheDrainDoneBeforeTheEncoderGoes() throws Exception {
        startMirrorControl();
        Thread[] drain = new Thread[1];
        CountDownLatch inFrame = new CountDownLatch(1);
        // A multi-screen client whose send takes 300 ms over a frame, as a slow network write does.
        FrameListener client = (data, length, keyFrame) -> {
            drain[0] = Thread.currentThread();
            inFrame.countDown();
            for (long end = System.nanoTime() + 300000000L; System.nanoTime() < end; ) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // the write goes on
                }
            }
        };
        assertEquals(0, MirrorController2.addFrameListener(client));
        encode(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f});
        assertTrue(inFrame.await(5, TimeUnit.SECONDS));
        // The client leaves while its frame is being sent: the recording ends, and the thread that
        // drains the encoder is done with it before the encoder is released.
        MirrorController2.removeFrameListener(client);
        assertFalse(drain[0].isAlive());
    }

    @Test
    public void aClientIsRefusedWhileNoProjectionIsGranted() {
        ApiManager.registerAll();
        MirrorControl control = new MirrorControl();
        control.resume();
        try {
            FrameListener client = (data, length, keyFrame) -> { };
            assertNotEquals(0, MirrorController2.addFrameListener(client));
            assertEquals(0, ScreenRecordManager.getInstance().listenerCount());
        } finally {
            control.pause();
        }
    }
}
