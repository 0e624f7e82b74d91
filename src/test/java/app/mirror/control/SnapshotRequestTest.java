package app.mirror.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.main.permiss.RecordScreenPermissionActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A phone on loopback asks for a screenshot of this screen and gets it posted to its own server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMirroringDisplay.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotRequestTest {

    @After
    public void tearDown() {
        ShareConfig.set_mediaProjection(null);
        ApiManager.unregisterAll();
    }

    /** Reads one HTTP request and answers it; returns its body. */
    private static String receivePost(ServerSocket server) throws Exception {
        try (Socket phone = server.accept()) {
            phone.setSoTimeout(5000);
            InputStream in = phone.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            int length = 0;
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            OutputStream out = phone.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return URLDecoder.decode(new String(body, StandardCharsets.ISO_8859_1), "UTF-8");
        }
    }

    @Test
    public void aPhoneAskingForASnapshotGetsAJpegOfTheScreen() throws Exception {
        // The user has granted the screen recording and turned wireless snapshots on.
        ActivityController<RecordScreenPermissionActivity> consent = Robolectric.buildActivity(RecordScreenPermissionActivity.class).setup();
        ShadowActivity.IntentForResult request = shadowOf(consent.get()).getNextStartedActivityForResult();
        shadowOf(consent.get()).receiveResult(request.intent, Activity.RESULT_OK, MirrorRecordTest.grantedProjection());
        PersistUtil.put("zk_wireless_snapshot", 1);

        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.procServiceApi, api.protocolServiceApi, (BaseTaskApi) api.extraServiceApi}) {
            task.createTask();
            task.initTask();
        }

        try (ServerSocket phoneServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             DatagramSocket phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            phoneServer.setSoTimeout(5000);
            phone.setSoTimeout(3000);
            byte[] ask = new byte[22];
            ask[0] = (byte) 0xFF;
            ByteUtil.intToByte(ask, 3, 2, 36);
            ByteUtil.intToByte(ask, 7, 4, ask.length - 13);
            ByteUtil.intToByte(ask, 14, 4, phoneServer.getLocalPort());
            ByteUtil.intToByte(ask, 18, 4, 7);
            phone.send(new DatagramPacket(ask, ask.length, InetAddress.getByName("127.0.0.1"), 6787));

            byte[] reply = new byte[64];
            phone.receive(new DatagramPacket(reply, reply.length));
            assertEquals(36, ByteUtil.byteToInt(reply, 3, 2));
            assertEquals(1, ByteUtil.byteToInt(reply, 11, 1));

            String form = receivePost(phoneServer);
            assertTrue(form, form.contains("cmd_id=snapId7snapId"));
            int start = form.indexOf("byteStr=byteStart") + 17;
            assertTrue(form, start > 16 && form.indexOf("byteEnd", start) > start);
            assertTrue(form, form.substring(start).startsWith("ffd8"));
        }
    }
}
