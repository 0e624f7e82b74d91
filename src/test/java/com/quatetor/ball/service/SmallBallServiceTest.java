package com.quatetor.ball.service;

import android.app.Application;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ball.task.BallController;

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

    @Test
    public void ballShowsItsDevicesAndPlayPermissionIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ShareConfig.set_sdkInited(true);
        AppLauncher.runStartedServices(app);
        // the device has been up a while: starts within 500 ms of boot are refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        BaseTaskApi ball = (BaseTaskApi) modules.ballServiceApi;
        assertEquals(0, ball.createTask());
        assertEquals(0, ball.initTask());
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
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the request is shown and waits for an answer
        assertEquals(1, ShareConfig.getCurDevicePlayAuthStatus("127.0.0.1"));
        ball.destroyTask();
    }
}
