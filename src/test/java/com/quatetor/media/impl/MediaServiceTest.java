package com.quatetor.media.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.bean.PicBean;
import com.quatetor.common.utils.ReflectUtil;
import com.torsavel.media.VideoPlayer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The media engine's player libraries are native: instrumenting com.torsavel makes their loads
 * no-ops for this test, so the engine inits as the app's init pass runs it and serves a sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torsavel"})
public class MediaServiceTest {
    private static int nativeReleases;

    /** The player's native side: counts the handles it is told to free. */
    @Implements(VideoPlayer.class)
    public static class ShadowVideoPlayer {
        @Implementation
        protected void release(long player) {
            nativeReleases++;
        }
    }

    /** A codec whose input buffers all stay busy: a wait for one ends only when interrupted. */
    @Implements(MediaCodec.class)
    public static class ShadowBusyCodec extends ShadowMediaCodec {
        static CountDownLatch waiting = new CountDownLatch(1);

        @Implementation
        protected int native_dequeueInputBuffer(long timeoutUs) {
            waiting.countDown();
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return -1;
        }
    }

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    /** What a cast module does for a sender's mirror: a screen with a surface, then the engine. */
    public static Screen startPlayEngine(ModuleApi api, String ip) {
        return startPlayEngine(api, ip, "0", "1");
    }

    /** The same with the sender's decoder type and mode. */
    static Screen startPlayEngine(ModuleApi api, String ip, String decoderType, String decoderMode) {
        Screen screen = api.wmServiceApi.getScreenByConsumer(new Consumer().setPlayerIp(ip));
        screen.setSurfaceTemp(new Surface(new SurfaceTexture(0)));
        screen.setIp(ip);
        String[] params = new String[MediaServiceApi.ParamType.values().length];
        String[] given = {ip, decoderType, decoderMode, "1", "1920", "1080"};
        System.arraycopy(given, 0, params, 0, given.length);
        assertEquals(0, api.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, 0));
        return screen;
    }

    /** The SDK's media and window modules, started as the SDK starts them. */
    private static ModuleApi startEngineModules() {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.mediaServiceApi, api.wmServiceApi}) {
            task.createTask();
        }
        assertEquals(0, ((BaseTaskApi) api.mediaServiceApi).initTask());
        ((BaseTaskApi) api.wmServiceApi).initTask();
        return api;
    }

    @Test
    public void theEnginePlaysASendersMirrorUntilItStops() throws Exception {
        ModuleApi api = startEngineModules();

        try {
            Screen screen = startPlayEngine(api, "127.0.0.1");
            assertEquals(1, api.mediaServiceApi.getVideoDecoderMode("127.0.0.1"));

            api.mediaServiceApi.stopPlayEngine(screen.getScreenId());
            assertEquals(-1, api.mediaServiceApi.getVideoDecoderMode("127.0.0.1"));
        } finally {
            ((BaseTaskApi) api.mediaServiceApi).destroyTask();
        }
    }

    @Test
    @Config(shadows = ShadowVideoPlayer.class)
    public void aHardDecodedMirrorFreesItsNativePlayerWhenItStops() throws Exception {
        // Decoder mode 2 decodes on the platform's codec in Java.
        ShadowSystemProperties.override("debug.hardDecoderMode", "2");
        ModuleApi api = startEngineModules();

        try {
            // An H.265 mirror, hardware decoded.
            Screen screen = startPlayEngine(api, "127.0.0.1", "1", "0");
            nativeReleases = 0;

            api.mediaServiceApi.stopPlayEngine(screen.getScreenId());
            assertEquals(1, nativeReleases);
        } finally {
            ((BaseTaskApi) api.mediaServiceApi).destroyTask();
        }
    }

    @Test
    @Config(shadows = ShadowBusyCodec.class)
    public void aHardDecoderStoppedWhileWaitingOnItsCodecTakesNoMoreFrames() throws Exception {
        ShadowSystemProperties.override("debug.hardDecoderMode", "2");
        ModuleApi api = startEngineModules();

        try {
            Screen screen = startPlayEngine(api, "127.0.0.1", "1", "0");
            Field engine = api.mediaServiceApi.getClass().getDeclaredField("engine");
            engine.setAccessible(true);
            Object manager = engine.get(api.mediaServiceApi);
            Field players = manager.getClass().getDeclaredField("videoPlayers");
            players.setAccessible(true);
            VideoPlayer player = ((Map<String, VideoPlayer>) players.get(manager)).get("127.0.0.1");
            // The decoder thread takes a frame and waits for an input buffer past stop's join.
            player.putEncodeFrame(new byte[]{0, 0, 0, 1, 0x26, 0x01}, 0, 6, 0);
            assertTrue(ShadowBusyCodec.waiting.await(10, TimeUnit.SECONDS));

            api.mediaServiceApi.stopPlayEngine(screen.getScreenId());
            PicBean late = new PicBean(1);
            late.data_len = 1;
            assertEquals(1, player.putEncodeFrame(late));
        } finally {
            ((BaseTaskApi) api.mediaServiceApi).destroyTask();
        }
    }
}
