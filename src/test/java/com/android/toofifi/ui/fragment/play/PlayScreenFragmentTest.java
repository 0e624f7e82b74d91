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
import android.view.MotionEvent;
import android.view.View;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.R;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.activity.MultiScreenActivity;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.view.widget.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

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

    @Test
    public void aCastStaysOnBehindThePinSettingsDialogThatTheUserOpens() {
        ScreenManager screens = ScreenManager.getInstance();
        screens.initScreens(1);
        Screen2 screen = screens.allocateScreenByIp("127.0.0.1");
        // The pin code and its floating window are switched on.
        DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, 1);
        DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, 1);
        PincodeService pincode = Robolectric.buildService(PincodeService.class).create().startCommand(0, 1).get();
        MultiScreenActivity activity = startPlayScreen("127.0.0.1");
        PlayScreenFragment fragment = (PlayScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PlayScreenFragment");
        Message on = fragment.getHandler().obtainMessage(1096, screen);
        on.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.getBlackView().getVisibility());

        // The user taps the floating pin code window, which opens its settings dialog.
        View pinWindow = null;
        for (View window : Shadow.<ShadowWindowManagerImpl>extract(pincode.getSystemService(PincodeService.WINDOW_SERVICE)).getViews()) {
            if (window instanceof FloatingActionButton && window.findViewById(R.id.tv_code) != null) {
                pinWindow = ((FloatingActionButton) window).getContentView();
            }
        }
        assertTrue(pinWindow.isShown());
        pinWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pinWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), opened.getComponent().getClassName());

        // The dialog covers the play screen, which pauses and stops behind it; the cast stays.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.getBlackView().getVisibility());
        assertSame(fragment.screenContainer, screen.getViews().screenLayout.getParent());
        // The user closes the dialog and is back at the cast.
        controller.restart().resume();
    }
}
