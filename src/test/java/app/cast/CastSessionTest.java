package app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a cast session rests on the licence: this receiver holds none, so it refuses and opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class CastSessionTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void aSenderAskingToMirrorIsRefusedWhileUnactivated() throws Exception {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        // The licence task exists but has no licence (it is not started, so it asks no server).
        ((BaseTaskApi) api.registServiceApi).createTask();
        for (BaseTaskApi task : new BaseTaskApi[]{api.procServiceApi, api.protocolServiceApi, api.wmServiceApi, api.castServiceApi}) {
            task.createTask();
            task.initTask();
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // A mirror request is answered on the sender's port 30040.
        try (DatagramSocket sender = new DatagramSocket(0, loopback);
             DatagramSocket answers = new DatagramSocket(30040, loopback)) {
            answers.setSoTimeout(3000);
            byte[] play = new byte[100];
            play[0] = (byte) 0xFF;
            ByteUtil.intToByte(play, 3, 2, 4);
            ByteUtil.intToByte(play, 7, 4, play.length - 13);
            ByteUtil.intToByte(play, 12, 1, 2);
            ByteUtil.intToByte(play, 77, 2, 1920);
            ByteUtil.intToByte(play, 79, 2, 1080);
            sender.send(new DatagramPacket(play, play.length, loopback, 6787));

            byte[] reply = new byte[128];
            answers.receive(new DatagramPacket(reply, reply.length));
            assertEquals(4, ByteUtil.byteToInt(reply, 3, 2));
            assertEquals(101, ByteUtil.byteToInt(reply, 11, 1));
        }
        assertNull(api.wmServiceApi.getScreenByIp("127.0.0.1"));
        assertEquals(0, api.wmServiceApi.getScreenCount());
    }
}
