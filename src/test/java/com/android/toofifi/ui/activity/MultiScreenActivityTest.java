package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.fragment.play.PlayScreenFragment;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.MainServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.main.api.ServerApiMgr;

import app.screen.ScreenManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {
    private final List<ActivityController<MultiScreenActivity>> opened = new ArrayList<>();

    /** The play screen's handler stays registered with HandlerBroadcaster until it is destroyed. */
    @After
    public void closePlayScreens() {
        for (ActivityController<MultiScreenActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ApiManager.unregisterAll();
    }

    @Test
    public void hostsThePlayScreen() {
        opened.add(Robolectric.buildActivity(MultiScreenActivity.class).setup());
        Fragment play = opened.get(0).get().getSupportFragmentManager().findFragmentByTag("PlayScreenFragment");
        assertTrue(play instanceof PlayScreenFragment);
        assertTrue(play.isAdded());
    }

    /** The SDK asks for a window for the sender at ip, on its own thread as a cast's play does: the surface it gets. */
    private static FutureTask<Surface> play(MainServiceApi main, String ip) {
        FutureTask<Surface> play = new FutureTask<>(() -> main.onScreenPlay(ip, 1, 0, "", new int[]{1920, 1080}, new int[1]));
        new Thread(play).start();
        return play;
    }

    /** The sender's window, once the play screen has laid it out (bounded wait). */
    private static ScreenManager.Screen2 window(String ip) throws InterruptedException {
        ScreenManager.Screen2 screen = null;
        for (int i = 0; i < 250 && (screen == null || screen.getViews().textureView == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            screen = ScreenManager.getInstance().getScreenByIp(ip);
        }
        assertNotNull(screen);
        assertNotNull(screen.getViews().textureView);
        return screen;
    }

    /** The platform's part, which Robolectric does not draw: the window's texture becomes available. */
    private static void textureAvailable(ScreenManager.Screen2 screen) {
        TextureView view = screen.getViews().textureView;
        SurfaceTexture texture = new SurfaceTexture(false);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 960, 540);
    }

    @Test
    public void castsGetWindowsOnThePlayScreenAndTheSdkGetsTheirSurfaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.awaitSdkStart();
        ModuleApi modules = AppLauncher.startSdkModules("mainServiceApi");
        MainServiceApi main = modules.mainServiceApi;
        // Activation stays refused: the test begins behind it, with the two-screen split that an
        // activation leaves, and the answer of the start's licence check (request mode 3, init).
        ((BaseTaskApi) modules.registServiceApi).createTask();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(modules.registServiceApi, "task"),
                "setActivatedScreenSplit", ReflectionHelpers.ClassParameter.from(int.class, 2));
        ServerApiMgr.getFtServiceApi().callClientApi("checkActivationCallback", 3, 2, 0, "init check is activated.");

        FutureTask<Surface> first = play(main, "127.0.0.2");
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MultiScreenActivity.class.getName(), started.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(MultiScreenActivity.class, started).setup());
        View playScreen = opened.get(0).get().getWindow().getDecorView();
        textureAvailable(window("127.0.0.2"));
        assertNotNull(first.get(5, TimeUnit.SECONDS));

        // A second sender gets the second window on the same play screen.
        FutureTask<Surface> second = play(main, "127.0.0.3");
        ScreenManager.Screen2 secondWindow = window("127.0.0.3");
        textureAvailable(secondWindow);
        assertNotNull(second.get(5, TimeUnit.SECONDS));
        assertNull(shadowOf(app).getNextStartedActivity());
        View layout = secondWindow.getViews().screenLayout;
        assertSame(playScreen, layout.getRootView());
        assertEquals(2, main.getShowScreenCount());
        assertEquals(2, main.getWindowsIndex("127.0.0.3"));

        // Its stop removes the window; the first one stays.
        main.onScreenStop("127.0.0.3", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ScreenManager.getInstance().getScreenByIp("127.0.0.3"));
        assertNull(layout.getParent());
        assertEquals(1, main.getShowScreenCount());
        assertEquals("127.0.0.2", main.getFullScreenIp());
    }
}
