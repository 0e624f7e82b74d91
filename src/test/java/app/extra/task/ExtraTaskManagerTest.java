package app.extra.task;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.service.ChromecastService;
import com.quatetor.extra.service.MicroPhoneService;
import com.quatetor.extra.service.MirrorControlService;
import com.quatetor.extra.service.SpeechToolService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtraTaskManagerTest {

    @After
    public void stop() {
        ApiManager.unregisterAll();
        ShareConfig.set_sdkInited(false);
    }

    /** The services of this part that were asked for since the last call (the app starts others too). */
    private static Set<String> startedExtraServices(Application app) {
        Set<String> names = new HashSet<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.startsWith("com.quatetor.extra.service.")) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void onceTheSdkIsReadyTheExtraServicesAreStartedOnce() throws Exception {
        // The app's context as its code holds it.
        Application app = (Application) CtxUtil.getContext();
        ShadowSettings.setCanDrawOverlays(true);
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        BaseTaskApi extra = (BaseTaskApi) moduleApi.extraServiceApi;
        assertEquals(0, extra.createTask());
        assertEquals(0, extra.initTask());
        assertEquals(1004, extra.initTask());
        // The app has been up for a while (a start in the first 500 ms of uptime is refused).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShareConfig.set_sdkInited(true);

        // The service thread waits bgServicesStartDelayed (2 s), then finds the SDK ready.
        Set<String> expected = new HashSet<>();
        expected.add(SpeechToolService.class.getName());
        expected.add(MicroPhoneService.class.getName());
        expected.add(MirrorControlService.class.getName());
        expected.add(ChromecastService.class.getName());
        Set<String> started = new HashSet<>();
        for (int i = 0; i < 100 && !started.containsAll(expected); i++) {
            Thread.sleep(50);
            started.addAll(startedExtraServices(app));
        }
        assertEquals(expected, started);
        // Started once: a second start within 500 ms is refused and starts nothing.
        assertEquals(-1, moduleApi.extraServiceApi.startExtraServices());
        assertTrue(startedExtraServices(app).isEmpty());
    }

    @Test
    public void aDestroyedChromecastServiceEndsItsKeepAliveThread() throws Exception {
        ApiManager.registerAll();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<ChromecastService> service = Robolectric.buildService(ChromecastService.class,
                new Intent().putExtra("start_service_flags", 1)).create().startCommand(0, 1);
        Thread keepAlive = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().endsWith("$KeepAliveThread")) {
                keepAlive = thread;
            }
        }
        service.destroy();
        ExtraTaskManager.chromecastService = null;
        keepAlive.join(5000);
        assertFalse(keepAlive.isAlive());
    }
}
