package com.quatetor.extra.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.extra.task.ExtraTaskManager;
import app.state.GlobalState;

import static org.junit.Assert.assertEquals;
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
    }

    @Test
    public void extraServicesStartAndChromecastReceiverHearsShutdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
