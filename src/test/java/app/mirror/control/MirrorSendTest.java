package app.mirror.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screenshot.ScreenshotTcpManager;

import com.quatetor.api.main.ApiManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorSendTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void aConnectedSenderGetsEachScreenFrameWithItsLength() throws Exception {
        ApiManager.registerAll();
        MirrorControl control = new MirrorControl();
        control.resume();
        ScreenshotTcpManager manager = ScreenshotTcpManager.getInstance();
        try (SocketChannel sender = MirrorRecordTest.connect("127.0.0.1")) {
            for (int i = 0; i < 40 && !manager.getClientIps().contains("127.0.0.1"); i++) {
                Thread.sleep(50);
            }
            assertTrue(control.listEntries().contains("127.0.0.1"));
            // What the capture module records for a client of picture mode before its first frame.
            manager.setClientType("127.0.0.1", 0);
            manager.setSubType("127.0.0.1", 1);

            byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
            assertEquals(0, manager.sendScreenData2(jpeg, 0, jpeg.length, 0));

            ByteBuffer packet = ByteBuffer.allocate(14 + jpeg.length);
            sender.configureBlocking(false);
            for (int i = 0; i < 100 && packet.hasRemaining(); i++) {
                if (sender.read(packet) == 0) {
                    Thread.sleep(20);
                }
            }
            packet.flip();
            assertEquals(jpeg.length, packet.order(ByteOrder.LITTLE_ENDIAN).getInt(6));
            byte[] payload = new byte[jpeg.length];
            packet.position(14);
            packet.get(payload);
            assertArrayEquals(jpeg, payload);
        } finally {
            control.pause();
        }
    }
}
