package com.quatetor.web.server;

import android.app.Service;
import android.os.Environment;
import android.os.Looper;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ArgMap;
import com.quatetor.common.utils.ReflectUtil;

import core.web.support.task.WebServerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web module starts AndServerService, whose server answers the controllers' paths on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class AndServerServiceTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
        ReflectionHelpers.setStaticField(BuiltConfig.class, "argMap", null);
    }

    private static String request(String method, String path, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + BuiltConfig.i("webServerPort") + path);
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(1000);
                c.setReadTimeout(3000);
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                }
                return c.getResponseCode() + " " + bytes.toString("UTF-8");
            } catch (java.net.ConnectException e) {
                if (attempt > 30) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void webModuleStartsTheServerAndItsControllersAnswer() throws Exception {
        ApiManager.registerAll();
        // the config an accepted OEM config gives: private screencasting lists the sender platforms
        Map<String, Object> config = ReflectionHelpers.callStaticMethod(BuiltConfig.class, "buildDefaults");
        config.put("privateScreencasting", 1);
        ReflectionHelpers.setStaticField(BuiltConfig.class, "argMap", new ArgMap(config));
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        BaseTaskApi web = (BaseTaskApi) modules.webServiceApi;
        assertEquals(0, web.createTask());
        assertEquals(0, web.initTask());
        assertTrue(AppLauncher.runStartedServices(RuntimeEnvironment.getApplication()) >= 1);
        shadowOf(Looper.getMainLooper()).idle();

        String platform = request("GET", "/api/getPlatform", null);
        assertTrue(platform, platform.startsWith("200 ") && platform.contains("\"code\":200")
                && platform.contains("\"platform\":\"iOS\"") && platform.contains("Screen Mirroring"));
        ReflectionHelpers.setStaticField(BuiltConfig.class, "argMap", null);
        String central = request("POST", "/tranScreen-api", "{}");
        assertTrue(central, central.startsWith("200 ") && central.contains("\"code\":1002"));
        String log = request("GET", "/download/log.zip", null);
        assertTrue(log, log.startsWith("200 "));
        // the zip of the private stores stays in the app's own folder
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FT_LOG/FT_LOG.zip").exists());
        // without private screencasting the page controller forwards to the 404 page
        String join = request("GET", "/join", null);
        assertTrue(join, join.startsWith("404 ") && join.contains("/404.html"));
        shadowOf(Looper.getMainLooper()).idle();
        Service service = WebServerTask.service;
        web.destroyTask();
        // the system destroys the service that stopped itself, and its server gives up the port
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        assertTrue(portClosesWithin(5000));
    }

    private static boolean portClosesWithin(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
            try (Socket ignored = new Socket("127.0.0.1", BuiltConfig.i("webServerPort"))) {
            } catch (IOException e) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRecreatedServiceListsEachPlatformOnce() {
        Map<String, Object> config = ReflectionHelpers.callStaticMethod(BuiltConfig.class, "buildDefaults");
        config.put("privateScreencasting", 1);
        ReflectionHelpers.setStaticField(BuiltConfig.class, "argMap", new ArgMap(config));
        // each new AndServerService inits the shared manager again
        AndServerManager manager = AndServerManager.getInstance();
        manager.initServer(RuntimeEnvironment.getApplication(), null);
        manager.initServer(RuntimeEnvironment.getApplication(), null);
        assertEquals(2, manager.getSupportDevices().size());
    }
}
