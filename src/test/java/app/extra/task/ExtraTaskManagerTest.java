package app.extra.task;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.state.GlobalState;
import com.android.toofifi.AppLauncher;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.service.ChromecastService;
import com.quatetor.extra.service.MicroPhoneService;
import com.quatetor.extra.service.MirrorControlService;
import com.quatetor.extra.service.SpeechToolService;
import com.quatetor.extra.sharecamera.ShareCameraService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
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

    @Test
    public void aCameraStartWithTheScreenChosenAsSourceSharesTheScreen() throws Exception {
        Application app = (Application) CtxUtil.getContext();
        ShadowSettings.setCanDrawOverlays(true);
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        ((BaseTaskApi) moduleApi.protocolServiceApi).createTask();
        ((BaseTaskApi) moduleApi.protocolServiceApi).initTask();
        ((BaseTaskApi) moduleApi.extraServiceApi).createTask();
        ((BaseTaskApi) moduleApi.extraServiceApi).initTask();
        PermissionUtil.startServiceCommand(app, ShareCameraService.class);
        AppLauncher.runStartedServices(app);
        ShareCameraService camera = ExtraTaskManager.shareCameraService;
        moduleApi.extraServiceApi.sharecameraSwitch(2);
        // The user has chosen the screen (1) as the source for the sender's camera.
        PersistUtil.put(SpKey.SPKEY_BYOM_SOURCE_TYPE, 1);

        // A sender asks for the camera (command 310).
        byte[] start = new byte[22];
        start[0] = (byte) 0xFF;
        ByteUtil.intToByte(start, 3, 2, 310);
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            sender.send(new DatagramPacket(start, start.length, InetAddress.getLoopbackAddress(), 6787));
            for (int i = 0; i < 50 && camera.byomDataType != 1; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, camera.byomDataType);
            // The sender lets the camera go (command 311), which ends the screen share.
            ByteUtil.intToByte(start, 3, 2, 311);
            sender.send(new DatagramPacket(start, start.length, InetAddress.getLoopbackAddress(), 6787));
            for (int i = 0; i < 50 && GlobalState.cameraIp != null; i++) {
                Thread.sleep(100);
            }
        }
        camera.onDestroy();
    }
}
