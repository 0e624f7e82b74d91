package com.quatetor.presentersdk.service;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.presentersdk.view.LightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The presenter starts PtRemoteService, whose key dispatcher shows an overlay for each mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class PtRemoteServiceTest {

    /** Runs the main looper's due tasks; the overlays' refresh threads wait meanwhile, as they tick the clock with SystemClock.sleep. */
    private static void idle() {
        synchronized (ShadowPausedSystemClock.class) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void shown(WindowManager wm, Set<String> seen) {
        idle();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            seen.add(view.getClass().getSimpleName());
        }
    }

    @Test
    public void keysAndMovesShowEachOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.runStartedServices(app);
        PresenterHelper.getInstance().init(app, 1920, 1080);
        AppLauncher.runStartedServices(app);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        KeyDispatcher keys = KeyDispatcher.getInstance();
        Set<String> seen = new TreeSet<>();
        // each mode: press and move the pointer key, touch-move, release, then the mode key
        for (int mode = 0; mode < 6; mode++) {
            keys.onKeyDown(2);
            keys.onKeyMove(2, 5, 5);
            keys.onMove(5, 5);
            shown(wm, seen);
            keys.onKeyUp(2);
            keys.onKeyShortPress(3);
            shown(wm, seen);
        }
        // a long press of key 1 blacks the screen out
        keys.onKeyLongPress(1);
        shown(wm, seen);
        for (String view : new String[]{"LaserView", "LightView", "MagnifierLayoutView", "MarkView", "BlackLockView"}) {
            assertTrue(view + " in " + seen, seen.contains(view));
        }
    }

    @Test
    public void theLightStopsRefreshingOnceItsOverlayIsRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.runStartedServices(app);
        PresenterHelper.getInstance().init(app, 1920, 1080);
        AppLauncher.runStartedServices(app);
        KeyDispatcher keys = KeyDispatcher.getInstance();
        // in the light mode, the pointer key shows the light while held; released, the light's window is removed
        keys.setMode(1);
        keys.onKeyDown(2);
        idle();
        keys.onKeyUp(2);
        idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == LightView.class) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
