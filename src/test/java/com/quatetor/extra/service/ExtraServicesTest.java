package com.quatetor.extra.service;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Presenter;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.widget.CustomMouseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.extra.task.ExtraTaskManager;
import app.state.GlobalState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The extra module starts its overlay, microphone and chromecast services once the SDK is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class ExtraServicesTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
        // The speech tool's UDP thread lets go of its port once its service is gone.
        if (ExtraTaskManager.speechToolService != null) {
            ExtraTaskManager.speechToolService.onDestroy();
            ExtraTaskManager.speechToolService = null;
        }
        CustomMouseView.isRefresh = false;
        GlobalState.currentPresenter = GlobalState.presenter;
        GlobalState.presenter.init();
    }

    /** The SDK is up and the extra task has started its services, the speech tool among them. */
    private static ModuleApi startExtraServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalState.presenter.init();
        GlobalState.currentPresenter = GlobalState.presenter;
        ShadowSettings.setCanDrawOverlays(true);
        ShareConfig.set_sdkInited(true);
        AppLauncher.runStartedServices(app);
        // the device has been up a while: starts within 500 ms of boot are refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        assertEquals(0, ((BaseTaskApi) modules.extraServiceApi).createTask());
        assertEquals(0, modules.extraServiceApi.startExtraServices());
        AppLauncher.runStartedServices(app);
        assertNotNull(ExtraTaskManager.speechToolService);
        return modules;
    }

    /**
     * The phone sends a speech tool command ("command a value a") to port 9666 until its effect is
     * seen. Once the pointer refreshes, its draw thread posts redraws without a pause (its sleep
     * takes no time on this host), so the main looper runs one task at a time instead of idling.
     */
    private static void phoneSends(String command, BooleanSupplier seen) throws Exception {
        byte[] data = command.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket phone = new DatagramSocket()) {
            for (int i = 0; i < 50 && !seen.getAsBoolean(); i++) {
                phone.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 9666));
                for (long end = System.nanoTime() + 100_000_000L; !seen.getAsBoolean() && System.nanoTime() < end; ) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
        }
        assertTrue(command, seen.getAsBoolean());
    }

    /** The speech tool's pointer, once the tool listens for the phone on UDP port 9666. */
    private static CustomMouseView pointerListening() throws Exception {
        SpeechToolService speechTool = ExtraTaskManager.speechToolService;
        Object touchEvents = SpeechToolService.class.getField("touchEventThread").get(speechTool);
        Field socket = touchEvents.getClass().getDeclaredField("datagramSocket");
        socket.setAccessible(true);
        for (int i = 0; i < 100 && socket.get(touchEvents) == null; i++) {
            Thread.sleep(50);
        }
        Field pointer = SpeechToolService.class.getDeclaredField("mouseView");
        pointer.setAccessible(true);
        return (CustomMouseView) pointer.get(speechTool);
    }

    /** What the pointer draws, as the canvas records it. */
    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void thePhonesSizeAlphaAndLightTypeChangeWhatThePointerDraws() throws Exception {
        startExtraServices();
        CustomMouseView mouseView = pointerListening();
        // The searchlight dims the screen by half around a hole 150 px wide either side.
        phoneSends("5a0a", () -> mouseView.getSwitchMode() == 1);
        ShadowLegacyCanvas searchlight = draw(mouseView);
        assertTrue(searchlight.getDescription().contains("draw color " + Color.argb(127, 0, 0, 0)));
        assertEquals(300f, searchlight.getDrawnOval(0).oval.width(), 0f);

        phoneSends("2a75a", () -> GlobalState.currentPresenter.searchlightAlpha == 0.8f);
        phoneSends("1a75a", () -> GlobalState.currentPresenter.searchlightAdjustsize == 2f);
        searchlight = draw(mouseView);
        assertTrue(searchlight.getDescription().contains("draw color " + Color.argb(204, 0, 0, 0)));
        assertEquals(600f, searchlight.getDrawnOval(0).oval.width(), 0f);

        phoneSends("4a2a", () -> mouseView.getSwitchMode() == 2);
        ShadowLegacyCanvas laser = draw(mouseView);
        assertFalse(laser.getDescription().contains("draw color"));
        assertEquals(Color.RED, laser.getDrawnCircle(1).paint.getColor());
    }

    @Test
    public void theSpeechToolsOverlaysLeaveTheScreenWithIt() throws Exception {
        startExtraServices();
        pointerListening();
        SpeechToolService speechTool = ExtraTaskManager.speechToolService;
        View flag = ReflectionHelpers.getField(speechTool, "flagView");
        View lock = ReflectionHelpers.getField(speechTool, "blackLockView");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flag.isAttachedToWindow() && lock.isAttachedToWindow());

        speechTool.onDestroy();
        ExtraTaskManager.speechToolService = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(flag.isAttachedToWindow() || lock.isAttachedToWindow());
    }

    @Test
    public void aPresenterSettingSavedIsReadBackAfterTheServiceRestarts() throws Exception {
        ModuleApi modules = startExtraServices();
        CustomMouseView mouseView = pointerListening();
        phoneSends("2a35a", () -> GlobalState.currentPresenter.searchlightAlpha == 0.4f);
        // switching to the laser saves the presenter state
        phoneSends("5a1a", () -> mouseView.getSwitchMode() == 2);
        ((BaseTaskApi) modules.extraServiceApi).destroyTask();

        // A new process: defaults in memory, the stored objects not yet read.
        GlobalState.presenter.init();
        GlobalState.currentPresenter = GlobalState.presenter;
        Field objCache = PersistUtil.class.getDeclaredField("objCache");
        objCache.setAccessible(true);
        objCache.set(null, null);
        assertEquals(0, ((BaseTaskApi) modules.extraServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) modules.extraServiceApi).initTask());
        Presenter presenter = modules.extraServiceApi.getPresenterInfo();
        assertEquals(0.4f, presenter.searchlightAlpha, 0f);
        assertEquals(2, presenter.currentFunType);
        ((BaseTaskApi) modules.extraServiceApi).destroyTask();
    }

    @Test
    public void extraServicesStartAndChromecastReceiverHearsShutdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleApi modules = startExtraServices();
        // MicroPhoneService is asked for too, but its speex codec is a native library the JVM lacks
        assertNotNull(ExtraTaskManager.mirrorControlService);
        assertNotNull(ExtraTaskManager.chromecastService);

        GlobalState.pendingRequest = 0;
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GlobalState.pendingRequest);
        ((BaseTaskApi) modules.extraServiceApi).destroyTask();
    }

    @Test
    public void mirrorControlShowsItsTouchAndMouseIndicators() {
        ShadowSettings.setCanDrawOverlays(true);
        // the service as the extra module starts it; its views are built once the status bar is measured
        MirrorControlService service = Robolectric.buildService(MirrorControlService.class,
                new Intent(RuntimeEnvironment.getApplication(), MirrorControlService.class).putExtra("start_service_flags", 1))
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView touch = ReflectionHelpers.getField(service, "mTouchImageView");
        ImageView mouse = ReflectionHelpers.getField(service, "mMouseImageView");

        // a sender's touch, then its mouse, at (100, 200); the clock is held, as threads that earlier
        // tests left running advance it with SystemClock.sleep past the indicators' 3 s hide
        synchronized (ShadowPausedSystemClock.class) {
            service.showTouchView(100, 200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, touch.getVisibility());
            assertTrue(touch.getDrawable().getIntrinsicWidth() > 0);
            service.showMouseView(100, 200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, mouse.getVisibility());
            assertTrue(mouse.getDrawable().getIntrinsicWidth() > 0);
        }
    }
}
