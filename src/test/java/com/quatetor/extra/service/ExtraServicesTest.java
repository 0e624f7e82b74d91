package com.quatetor.extra.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.extra.task.ExtraTaskManager;
import app.state.GlobalState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}
