package app.dorravia.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.media.impl.MediaServiceTest;
import com.torsavel.media.VideoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A browser opens the signaling and video sockets on loopback and starts a cast: the media engine's
 * own player listener takes it, and a video frame split over two messages reaches the engine's
 * video decoder. The decoder is native (instrumenting com.torsavel makes its loads no-ops): its
 * frame entry point is shadowed and records what it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torsavel"}, shadows = DorraViaWebSocketServerTest.ShadowVideoPlayer.class)
public class DorraViaWebSocketServerTest {
    private static final BlockingQueue<byte[]> decoded = new LinkedBlockingQueue<>();
    private final OkHttpClient client = new OkHttpClient();

    @Implements(VideoPlayer.class)
    public static class ShadowVideoPlayer {
        @Implementation
        protected void putEncodeFrame(long player, byte[] data, int offset, int size, long timeUs) {
            decoded.add(Arrays.copyOfRange(data, offset, offset + size));
        }
    }

    @After
    public void tearDown() {
        ConnectionManager2.stopAll();
        ApiManager.unregisterAll();
    }

    @Test
    public void castVideoReachesTheVideoDecoder() throws Exception {
        WebSocket signaling = startCast();

        byte[] payload = {0, 0, 0, 1, 0x65, 6, 7, 8};
        byte[] bytes = videoMessage(payload);
        WebSocket video = open(51032);
        video.send(ByteString.of(bytes, 0, 10));
        video.send(ByteString.of(bytes, 10, bytes.length - 10));
        assertArrayEquals(payload, decoded.poll(5, TimeUnit.SECONDS));
        signaling.close(1000, null);
        video.close(1000, null);
    }

    @Test
    public void aSequenceParameterSetSentAloneSetsThePictureCrop() throws Exception {
        WebSocket signaling = startCast();

        // 640x360 coded as 40x23 macroblocks (368 lines) with 8 lines cropped at the bottom, in a
        // message of its own.
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda, 0x02, (byte) 0x80, (byte) 0xbf, (byte) 0xe5, 0x40};
        WebSocket video = open(51032);
        video.send(ByteString.of(videoMessage(sps)));
        assertArrayEquals(sps, decoded.poll(5, TimeUnit.SECONDS));
        assertEquals(8, ShareConfig.getCropBottomMap("127.0.0.1"));
        signaling.close(1000, null);
        video.close(1000, null);
    }

    /** Starts the engine and the web cast servers, and a browser's cast; returns its signaling socket. */
    private WebSocket startCast() throws InterruptedException {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.mediaServiceApi, api.wmServiceApi}) {
            task.createTask();
            task.initTask();
        }
        ConnectionManager2.startServers(51032, 51033, 51034);

        WebSocket signaling = open(51034);
        signaling.send("{\"action\":\"start_cast\",\"playId\":\"p1\",\"name\":\"Chrome\"}");
        for (int i = 0; i < 100 && ExtPlayerManager.getInstance().findPlayer("127.0.0.1") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the engine took the player", ExtPlayerManager.getInstance().findPlayer("127.0.0.1"));
        // What the cast module does for the started sender.
        MediaServiceTest.startPlayEngine(api, "127.0.0.1");
        return signaling;
    }

    /** A video message: the 22-byte header, then the payload. */
    private static byte[] videoMessage(byte[] payload) {
        ByteBuffer frame = ByteBuffer.allocate(22 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(0xCAFEBABE).putInt(payload.length).putShort((short) 0x102).putShort((short) 0).putShort((short) 0)
                .putInt(500_000_000).putInt(3).put(payload);
        return frame.array();
    }

    /** The servers bind on their own threads, so a first try may come before they listen. */
    private WebSocket open(int port) throws InterruptedException {
        for (int i = 0; ; i++) {
            CountDownLatch answered = new CountDownLatch(1);
            boolean[] opened = new boolean[1];
            WebSocket socket = client.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port).build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            opened[0] = true;
                            answered.countDown();
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            answered.countDown();
                        }
                    });
            assertTrue("answered on " + port, answered.await(5, TimeUnit.SECONDS));
            if (opened[0] || i >= 30) {
                assertTrue("connected to " + port, opened[0]);
                return socket;
            }
            Thread.sleep(100);
        }
    }
}
