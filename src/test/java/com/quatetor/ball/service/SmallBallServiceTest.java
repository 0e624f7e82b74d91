package com.quatetor.ball.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ball.task.BallController;
import app.res.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ball module starts the floating ball and the play permission service once the SDK is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class SmallBallServiceTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    /** Registers the SDK's modules and starts the ball module's task, as the SDK does once it is up. */
    private static ModuleApi startBallModule() {
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        BaseTaskApi ball = (BaseTaskApi) modules.ballServiceApi;
        assertEquals(0, ball.createTask());
        assertEquals(0, ball.initTask());
        return modules;
    }

    @Test
    public void ballShowsItsDevicesAndPlayPermissionIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ShareConfig.set_sdkInited(true);
        AppLauncher.runStartedServices(app);
        // the device has been up a while: starts within 500 ms of boot are refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ModuleApi modules = startBallModule();
        BaseTaskApi ball = (BaseTaskApi) modules.ballServiceApi;
        // the services are asked for after the configured start delay
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedService() == null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        AppLauncher.runStartedServices(app);
        SmallBallService service = BallController.smallBallService;
        assertNotNull(service);
        assertNotNull(BallController.pullPlayService);

        View button = ReflectionHelpers.getField(service, "floatButton");
        assertEquals(View.GONE, button.getVisibility());
        modules.ballServiceApi.addOrRefreshDevice("127.0.0.1", "phone", 0, 1, 1L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, button.getVisibility());

        PapaDevice device = new PapaDevice("127.0.0.1", "phone", 0, 1, 1L);
        shadowOf(Looper.getMainLooper()).idle();
        BallController.pullPlayService.postPlayEvent(4, 0, device);
        // other threads may have queued tasks ahead of the event
        for (int i = 0; i < 20 && ShareConfig.getCurDevicePlayAuthStatus("127.0.0.1") != 1; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the request is shown and waits for an answer
        assertEquals(1, ShareConfig.getCurDevicePlayAuthStatus("127.0.0.1"));
        ball.destroyTask();
    }

    @Test
    public void ballMenuOpensWithItsDeviceRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ShareConfig.set_sdkInited(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ModuleApi modules = startBallModule();
        BaseTaskApi ball = (BaseTaskApi) modules.ballServiceApi;
        // only the ball service is started: the app's other services tick the test clock away
        SmallBallService earlier = BallController.smallBallService;
        for (int i = 0; i < 50 && BallController.smallBallService == earlier; i++) {
            Thread.sleep(100);
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (SmallBallService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(SmallBallService.class, intent).create().startCommand(0, 1);
                }
            }
        }
        SmallBallService service = BallController.smallBallService;
        modules.ballServiceApi.addOrRefreshDevice("127.0.0.1", "phone", 0, 1, SystemClock.uptimeMillis());
        modules.ballServiceApi.addOrRefreshDevice("127.0.0.2", "laptop", 0, 1, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Threads that earlier tests left running advance the test clock with SystemClock.sleep;
        // holding the clock keeps the menu's 30 s auto-hide from coming due at once.
        synchronized (ShadowPausedSystemClock.class) {
            // a tap on the collapsed ball opens its menu
            ReflectionHelpers.<View>getField(service, "subText").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        RecyclerView rows = ReflectionHelpers.getField(service, "recyclerView");
        assertEquals(View.VISIBLE, rows.getVisibility());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(ViewIds.tv_client_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("phone", "laptop")), names);
        ball.destroyTask();
    }
}
