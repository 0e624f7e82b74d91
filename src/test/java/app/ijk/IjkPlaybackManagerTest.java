package app.ijk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.exo.ExoMediaPlayerTest.waitFor;
import static player.exo.ExoMediaPlayerTest.writeWav;

import android.os.Looper;

import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.face.IjkServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A pushed url plays on the screen that the push took: a local audio file reports playing with its
 * duration (the default decode mode plays through the exo wrapper). The one view stays taken by
 * that sender until its stop frees it. A hardware-decoded stream plays through ijkplayer, whose
 * native side is shadowed: its events report the rotation and the start of rendering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IjkPlaybackManagerTest.ShadowIjkMediaPlayer.class)
public class IjkPlaybackManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ModuleApi modules;

    @After
    public void tearDown() {
        if (modules != null) {
            modules.ijkServiceApi.destroyTask();
            modules.wmServiceApi.destroyTask();
        }
    }

    @Test
    public void localFileReportsPlayingAndStopFreesView() throws Exception {
        File wav = tmp.newFile("tone.wav");
        writeWav(wav);
        ApiManager.registerAll();
        modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        modules.wmServiceApi.createTask();
        IjkServiceApi ijk = modules.ijkServiceApi;
        assertEquals(0, ijk.createTask());
        // One view per split window, as setScreenSplit builds them.
        ijk.initIjkVideoViews(1);

        // The screen as a push (DLNA, audio: play mode 2) takes it before it starts the player.
        Screen screen = modules.wmServiceApi.getScreenByConsumer(new Consumer().setDlnaIp("127.0.0.1"));
        screen.setPlayModeTemp(2);
        screen.setDevTypeTemp(10);
        assertEquals(0, ijk.onStartUrlPlaybackForIjk("127.0.0.1", 2, -1, -1, wav.getPath()));
        screen.setStatus(1);
        screen.setIp("127.0.0.1");
        screen.setPlayMode(2);

        waitFor(() -> screen.getUrlPlayState() == 1);
        assertEquals(1, screen.getUrlPlayState());
        assertTrue(screen.getUrlDuration() > 900);

        // A second sender finds no free view while the first plays; its stop frees the view.
        assertEquals(2, ijk.onStartUrlPlaybackForIjk("127.0.0.2", 2, -1, -1, wav.getPath()));
        ijk.onStopUrlPlaybackForIjk("127.0.0.1");
        screen.setIpTemp("127.0.0.2");
        assertEquals(0, ijk.onStartUrlPlaybackForIjk("127.0.0.2", 2, -1, -1, wav.getPath()));
    }

    @Test
    public void streamOnIjkplayerReportsRotationAndRendering() throws Exception {
        ApiManager.registerAll();
        modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        modules.wmServiceApi.createTask();
        IjkServiceApi ijk = modules.ijkServiceApi;
        assertEquals(0, ijk.createTask());
        ijk.initIjkVideoViews(1);

        // A video push (play mode 1) with decoder type 2 plays on ijkplayer.
        Screen screen = modules.wmServiceApi.getScreenByConsumer(new Consumer().setDlnaIp("127.0.0.1"));
        screen.setPlayModeTemp(1);
        assertEquals(0, ijk.onStartUrlPlaybackForIjk("127.0.0.1", 1, -1, 2, "http://127.0.0.1:8/v.mp4"));
        screen.setStatus(1);
        screen.setIp("127.0.0.1");
        screen.setPlayMode(1);
        assertEquals("http://127.0.0.1:8/v.mp4", ShadowIjkMediaPlayer.source);
        assertTrue(ShadowIjkMediaPlayer.started);

        // The native side reports a 90 degree rotation, then the first rendered frame.
        ShadowIjkMediaPlayer.post(200, 10001, 90);
        ShadowIjkMediaPlayer.post(200, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, screen.getUrlRotate());
        assertEquals(1, screen.getUrlPlayState());
    }

    /** ijkplayer's native side: keeps what the player hands it and posts events as it would. */
    @Implements(IjkMediaPlayer.class)
    public static class ShadowIjkMediaPlayer {
        static Object weakThis;
        static String source;
        static boolean started;

        @Implementation
        protected static void loadLibrariesOnce() {
        }

        @Implementation
        protected void native_setup(Object weak) {
            weakThis = weak;
            started = false;
        }

        @Implementation
        protected void _setDataSource(String path, String[] keys, String[] values) {
            source = path;
        }

        @Implementation
        protected void _start() {
            started = true;
        }

        static void post(int what, int arg1, int arg2) {
            ReflectionHelpers.callStaticMethod(IjkMediaPlayer.class, "postEventFromNative",
                    ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, what),
                    ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                    ClassParameter.from(Object.class, null));
        }
    }
}
