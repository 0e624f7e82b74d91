package app.cast;

import static org.junit.Assert.assertEquals;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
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

@RunWith(RobolectricTestRunner.class)
public class CastSearchTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void aSenderSearchingForReceiversGetsThisOneListed() throws Exception {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.procServiceApi, api.protocolServiceApi, api.castServiceApi}) {
            task.createTask();
            task.initTask();
        }
        byte[] search = new byte[64];
        search[0] = (byte) 0xFF;
        ByteUtil.intToByte(search, 3, 2, 161);
        ByteUtil.intToByte(search, 7, 4, search.length - 13);
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            sender.setSoTimeout(3000);
            sender.send(new DatagramPacket(search, search.length, InetAddress.getByName("127.0.0.1"), 6889));

            byte[] reply = new byte[256];
            DatagramPacket answer = new DatagramPacket(reply, reply.length);
            sender.receive(answer);

            assertEquals(162, ByteUtil.byteToInt(reply, 3, 2));
            assertEquals(ShareConfig.get_deviceName(), ByteUtil.byteToStr(reply, 46, 40));
        }
    }
}
