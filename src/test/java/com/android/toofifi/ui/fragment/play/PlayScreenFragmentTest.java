package com.android.toofifi.ui.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.toofifi.ui.activity.MultiScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.screen.ScreenManager;
import app.screen.ScreenManager.Screen2;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenFragmentTest {
    private ActivityController<MultiScreenActivity> controller;

    /** The fragment's handler stays registered with HandlerBroadcaster until it is destroyed. */
    @After
    public void closePlayScreen() {
        controller.pause().stop().destroy();
    }

    private MultiScreenActivity startPlayScreen(String ip) {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiScreenActivity.class)
                .putExtra("onPlay_ip", ip).putExtra("extra_refresh_id", 1);
        controller = Robolectric.buildActivity(MultiScreenActivity.class, play).setup();
        return controller.get();
    }

    @Test
    public void showsAnIncomingCastUntilTheHostStopsIt() {
        ScreenManager screens = ScreenManager.getInstance();
        // The split count comes from activation, which stays unlicensed here: the test begins
        // behind it with the single screen a split setting of 1 gives.
        screens.initScreens(1);
        Screen2 screen = screens.allocateScreenByIp("127.0.0.1");

        MultiScreenActivity activity = startPlayScreen("127.0.0.1");
        PlayScreenFragment fragment = (PlayScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PlayScreenFragment");

        // The host announces the screen that went on.
        Message on = Message.obtain();
        on.what = 1096;
        on.obj = screen;
        HandlerBroadcaster.getInstance().broadcast(on);
        shadowOf(Looper.getMainLooper()).idle();

        View layout = screen.getViews().screenLayout;
        assertNotNull(layout);
        assertTrue(layout.isAttachedToWindow());
        assertSame(fragment.screenContainer, layout.getParent());
        assertEquals(View.VISIBLE, layout.getVisibility());
        View topBar = screen.getViews().titleText;
        assertTrue(screen.isPlaying());
        assertTrue(topBar.isAttachedToWindow());
        assertEquals(View.GONE, fragment.getBlackView().getVisibility());

        // The host frees the screen and refreshes the layout, then finishes the play screen.
        screens.removeScreen(screen);
        HandlerBroadcaster.getInstance().broadcastEmpty(1097);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());
        assertFalse(topBar.isAttachedToWindow());
        assertEquals(0, screens.getShownCount());

        HandlerBroadcaster.getInstance().broadcastEmpty(1098);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getBlackView().getVisibility());
    }

    @Test
    public void aStoppedLastCastFinishesThePlayScreen() {
        ScreenManager screens = ScreenManager.getInstance();
        screens.initScreens(1);
        Screen2 screen = screens.allocateScreenByIp("127.0.0.1");
        MultiScreenActivity activity = startPlayScreen("127.0.0.1");
        PlayScreenFragment fragment = (PlayScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PlayScreenFragment");
        View layout = screen.getViews().screenLayout;
        assertSame(screen, screens.getScreenByIp("127.0.0.1"));

        // The host reports the sender's processing status as stopped; the SDK plays nothing. It
        // goes to this fragment alone: play screens that other tests left open would take it too.
        Message stopped = fragment.getHandler().obtainMessage(106);
        stopped.getData().putString("ip", "127.0.0.1");
        stopped.getData().putInt("status", 0);
        stopped.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(screens.getScreenByIp("127.0.0.1"));
        assertEquals(0, screens.getShownCount());
        assertNull(layout.getParent());
    }
}
