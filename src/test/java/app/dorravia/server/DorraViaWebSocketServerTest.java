package app.dorravia.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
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

/**
 * A browser opens the signaling and video sockets on loopback, starts a cast and sends one video
 * frame split over two messages; the player that ExtPlayerManager created receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DorraViaWebSocketServerTest {
    private final OkHttpClient client = new OkHttpClient();

    @After
    public void tearDown() {
        ConnectionManager2.stopAll();
        ExtPlayerManager.getInstance().setListener(null);
    }

    @Test
    public void castStartsPlayerAndDeliversFrames() throws Exception {
        Map<String, ExtPlayer> players = new ConcurrentHashMap<>();
        CountDownLatch started = new CountDownLatch(1);
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        ExtPlayerManager.getInstance().setListener(new PlayerListener() {
            @Override
            public void onPlayerCreated(ExtPlayer player) {
                player.setCallback(new PlayerCallback() {
                    @Override
                    public int onStart(ExtPlayer p) {
                        started.countDown();
                        return 0;
                    }

                    @Override
                    public int onVideoFrame(ExtPlayer p, byte[] buff, int len, long timeStamp) {
                        frames.add(buff);
                        return 0;
                    }

                    @Override
                    public int onAudioFrame(ExtPlayer p, byte[] buff, int len, long timeStamp) {
                        return 0;
                    }

                    @Override
                    public void onStop(ExtPlayer p) {
                    }
                });
                players.put(player.getName(), player);
            }

            @Override
            public ExtPlayer getPlayer(String key) {
                return players.get(key);
            }
        });
        ConnectionManager2.startServers(51032, 51033, 51034);

        WebSocket signaling = open(51034);
        signaling.send("{\"action\":\"start_cast\",\"playId\":\"p1\",\"name\":\"Chrome\"}");
        assertTrue("player started", started.await(5, TimeUnit.SECONDS));

        byte[] payload = {1, 2, 3, 4, 5, 6, 7, 8};
        ByteBuffer frame = ByteBuffer.allocate(22 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(0xCAFEBABE).putInt(payload.length).putShort((short) 0x102).putShort((short) 0).putShort((short) 0)
                .putInt(500_000_000).putInt(3).put(payload);
        byte[] bytes = frame.array();
        WebSocket video = open(51032);
        video.send(ByteString.of(bytes, 0, 10));
        video.send(ByteString.of(bytes, 10, bytes.length - 10));
        byte[] received = frames.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(payload, received);
        assertEquals(1, players.size());
        signaling.close(1000, null);
        video.close(1000, null);
    }

    private WebSocket open(int port) throws InterruptedException {
        CountDownLatch opened = new CountDownLatch(1);
        WebSocket socket = client.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        opened.countDown();
                    }
                });
        assertTrue("connected to " + port, opened.await(5, TimeUnit.SECONDS));
        return socket;
    }
}
