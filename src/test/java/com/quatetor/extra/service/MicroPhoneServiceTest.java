package com.quatetor.extra.service;

import android.app.Application;
import android.media.AudioTrack;
import android.os.Looper;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.torsavel.mobile.speex.ShadowSpeexUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSettings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.ball.task.BallController;
import app.extra.task.ExtraTaskManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The microphone service, started with the extra services, plays a phone's speex audio while it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class,
        shadows = {ShadowSpeexUtil.class, MicroPhoneServiceTest.ShadowPcmAudioTrack.class})
public class MicroPhoneServiceTest {

    /** The audio device: counts the tracks played and keeps the 16-bit samples written to them. */
    @Implements(AudioTrack.class)
    public static class ShadowPcmAudioTrack extends ShadowAudioTrack {
        static final List<Short> SAMPLES = new CopyOnWriteArrayList<>();
        static final AtomicInteger PLAYED = new AtomicInteger();

        @Implementation
        @Override
        protected void play() {
            super.play();
            PLAYED.incrementAndGet();
        }

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            for (int i = 0; i < size; i++) {
                SAMPLES.add(data[offset + i]);
            }
            return size;
        }
    }

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    private static void send(byte[] frame) throws Exception {
        try (DatagramSocket phone = new DatagramSocket()) {
            phone.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 10015));
        }
    }

    @Test
    public void speexFramesArePlayedOnlyWhileWirelessSpeakIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ShareConfig.set_sdkInited(true);
        AppLauncher.runStartedServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        ((BaseTaskApi) modules.extraServiceApi).createTask();
        modules.extraServiceApi.startExtraServices();
        AppLauncher.runStartedServices(app);
        MicroPhoneService service = ExtraTaskManager.microPhoneService;
        assertNotNull(service);
        ShadowPcmAudioTrack.SAMPLES.clear();
        ShadowPcmAudioTrack.PLAYED.set(0);
        BallController.ZkSettings settings = new BallController.ZkSettings();
        try {
            // with wireless speaking off (the default) a frame opens the track but is not played
            settings.setWirelessSpeak(false);
            send(new byte[] {1, 0, 2, 0});
            for (int i = 0; i < 50 && ShadowPcmAudioTrack.PLAYED.get() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, ShadowPcmAudioTrack.PLAYED.get());
            assertTrue(ShadowPcmAudioTrack.SAMPLES.isEmpty());

            // the user turns it on in the ball menu: the next frame is decoded and played
            settings.setWirelessSpeak(true);
            send(new byte[] {3, 0, -1, -1, 0, 1});
            for (int i = 0; i < 50 && ShadowPcmAudioTrack.SAMPLES.size() < 3; i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(new Short[] {3, -1, 256}, ShadowPcmAudioTrack.SAMPLES.toArray(new Short[0]));

            // once the service is destroyed its ports are closed: a later frame plays nowhere
            service.onDestroy();
            send(new byte[] {5, 0});
            Thread.sleep(500);
            assertEquals(1, ShadowPcmAudioTrack.PLAYED.get());
            assertEquals(3, ShadowPcmAudioTrack.SAMPLES.size());
        } finally {
            settings.setWirelessSpeak(false);
            service.onDestroy();
            // the mirror-control service started with it lets its screen port (10012) go too
            if (ExtraTaskManager.mirrorControlService != null) {
                ExtraTaskManager.mirrorControlService.onDestroy();
            }
            ((BaseTaskApi) modules.extraServiceApi).destroyTask();
        }
    }
}
