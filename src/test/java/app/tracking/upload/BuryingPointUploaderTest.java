package app.tracking.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.Base64Util;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tracking server is played by an HTTP server on loopback, which the tracking URL setting points at;
 * the app's internet probe pings this machine (internet.probe.host, set in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class BuryingPointUploaderTest {
    private HttpServer server;

    @After
    public void stop() {
        ApiManager.unregisterAll();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aTrackingRecordIsPostedAndTheNextDueDateIsStored() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/signUp", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("{\"code\":200,\"data\":{\"closeDay\":\"" + Base64Util.getValAfterEncode("3") + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        ShareConfig.set_buryingPointUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/signUp");
        ConnectivityManager cm = (ConnectivityManager) CtxUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SpUtils.putString("last_upload_date", "");

        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        assertEquals(0, ((BaseTaskApi) moduleApi.registServiceApi).createTask());
        moduleApi.registServiceApi.buryingPoint(0);

        for (int i = 0; i < 100 && SpUtils.getString("last_upload_date", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, bodies.size());
        JSONObject record = new JSONObject(bodies.get(0));
        assertEquals("1", Base64Util.getValAfterDecode(record.getString("macType")));
        assertTrue(Base64Util.getValAfterDecode(record.getString("clientVersion")).startsWith("SDK_"));
        assertFalse(record.getString("signAuthData").isEmpty());
        // closeDay 3: the next upload is due three days from now.
        long due = Long.parseLong(SpUtils.getString("last_upload_date", ""));
        assertTrue(due > System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
    }
}
