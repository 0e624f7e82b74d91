package app.webcast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.webcast.WebRtcClient;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.face.WebCastServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.common.utils.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SSLCertificateVerifier;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

/**
 * The web cast room joins a signalling server on loopback (the test plays the server): join,
 * authorize, the browser's offer and the answer, ICE both ways; a server not up yet is reported
 * and retried. The WebRTC engine is native: its JNI entry points are shadowed and the test calls
 * back as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {WebCastServiceTest.ShadowLoader.class,
        WebCastServiceTest.ShadowFactory.class, WebCastServiceTest.ShadowPeerConnection.class})
public class WebCastServiceTest {
    private WebSocketServer server;
    private ModuleApi modules;
    private WebCastServiceApi api;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private volatile WebSocket browser;
    private volatile boolean ticking = true;

    @After
    public void tearDown() throws Exception {
        if (modules != null) {
            modules.webCastServiceApi.destroyTask();
            modules.procServiceApi.destroyTask();
            modules.wmServiceApi.destroyTask();
        }
        if (server != null) {
            server.stop(1000);
        }
        ticking = false;
    }

    @Before
    public void setUp() {
        // The transport's own thread posts with delays: the paused clock moves with real time.
        Thread ticker = new Thread(() -> {
            while (ticking) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        ApiManager.registerAll();
        modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        modules.procServiceApi.createTask();
        modules.procServiceApi.initTask();
        modules.wmServiceApi.createTask();
        api = modules.webCastServiceApi;
        assertEquals(0, api.createTask());
    }

    @Test
    public void roomJoinsServerAndAnswersOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareConfig.set_webCastServerUrl("ws://127.0.0.1:" + startServer(0));

        // The room needs an activated screen count: unactivated, it reports -1 and opens nothing.
        api.createRoom(1);
        assertEquals(-1, api.getWebCastStatus());

        // Behind that check, the room starts as createRoom2 starts it.
        WebCastService task = task();
        WebRtcClient client = WebRtcClient.getInstance();
        client.roomId = "100042";
        client.selfUid = "a0b1c2d3e4f5";
        client.setListener(task.roomListener);
        client.connect();

        JSONObject join = take("join");
        assertEquals("100042", join.getJSONObject("data").getString("rid"));
        browser.send("{\"response\":true,\"id\":" + join.getLong("id") + ",\"ok\":true}");
        for (int i = 0; i < 100 && api.getWebCastStatus() != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, api.getWebCastStatus());

        // A browser asks to cast: the unactivated receiver refuses it.
        browser.send("{\"notification\":true,\"method\":\"authorize\",\"data\":{\"uid\":\"peer1\",\"name\":\"Browser\"}}");
        assertEquals("no", take("authorize").getJSONObject("data").getString("result"));

        // Behind the licence, the accept that the play-auth view sends queues the play: a peer is
        // made and the browser is told yes; the screen view then binds as the UI binds it.
        api.notifyWebAuthorizeResult("peer1", 7);
        JSONObject ok = take("authorize");
        assertEquals("ok", ok.getJSONObject("data").getString("result"));
        assertEquals("peer1", ok.getJSONObject("data").getString("remoteuid"));
        assertEquals(0, api.initWebcastSurfaceView("peer1", new WebCastSurfaceView(app)));

        browser.send("{\"notification\":true,\"method\":\"offer\",\"data\":{\"uid\":\"peer1\",\"data\":{\"rid\":\"100042\","
                + "\"jsep\":{\"type\":\"offer\",\"sdp\":\"v=0\\r\\no=- 7 2 IN IP4 127.0.0.1\\r\\ns=-\\r\\nt=0 0\\r\\n\"}}}}");
        JSONObject answer = take("answer");
        assertEquals("peer1", answer.getJSONObject("data").getString("remoteuid"));
        assertEquals("answer", answer.getJSONObject("data").getJSONObject("jsep").getString("type"));
        assertEquals(SessionDescription.Type.OFFER, ShadowPeerConnection.remote.type);

        // The engine finds a local candidate: it goes to the browser as a trickle.
        ShadowPeerConnection.observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122 127.0.0.1 50000 typ host"));
        JSONObject trickle = take("trickle");
        assertEquals("candidate:1 1 udp 2122 127.0.0.1 50000 typ host",
                trickle.getJSONObject("data").getJSONObject("jsep").getJSONObject("candidate").getString("candidate"));

        // The browser's candidate reaches the peer connection.
        browser.send("{\"notification\":true,\"method\":\"candidate\",\"data\":{\"uid\":\"peer1\",\"data\":{\"rid\":\"100042\","
                + "\"jsep\":{\"candidate\":{\"id\":\"0\",\"label\":0,\"candidate\":\"candidate:2 1 udp 2122 127.0.0.1 50002 typ host\"}}}}}");
        for (int i = 0; i < 100 && ShadowPeerConnection.candidates.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("candidate:2 1 udp 2122 127.0.0.1 50002 typ host", ShadowPeerConnection.candidates.get(0));
    }

    @Test
    public void unreachableServerReportsDisconnectedAndRetries() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        ShareConfig.set_webCastServerUrl("ws://127.0.0.1:" + port);
        WebRtcClient client = WebRtcClient.getInstance();
        client.setListener(task().roomListener);
        client.connect();
        for (int i = 0; i < 150 && api.getWebCastStatus() != -2; i++) {
            Thread.sleep(20);
        }
        assertEquals(-2, api.getWebCastStatus());

        // The server comes up: the scheduled retry joins it.
        startServer(port);
        assertEquals("100042", take("join").getJSONObject("data").getString("rid"));
    }

    private WebCastService task() throws Exception {
        Field f = api.getClass().getDeclaredField("webCastTask");
        f.setAccessible(true);
        return (WebCastService) f.get(api);
    }

    /** The signalling server on loopback: it tells each client the room to join. */
    private int startServer(int port) throws Exception {
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                browser = conn;
                conn.send("{\"notification\":true,\"method\":\"room-info\",\"data\":{\"uid\":\"srv\",\"rid\":\"100042\"}}");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    received.add(new JSONObject(message));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.setReuseAddr(true);
        server.start();
        int bound = 0;
        for (int i = 0; i < 50 && bound == 0; i++) {
            Thread.sleep(20);
            bound = server.getPort();
        }
        return bound;
    }

    private JSONObject take(String method) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            JSONObject msg = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull("server got " + method, msg);
            if (method.equals(msg.optString("method"))) {
                return msg;
            }
        }
    }

    /** The engine's library is taken as loaded (its JNI entry points are shadowed below). */
    @Implements(className = "org.webrtc.NativeLibrary$DefaultLoader", isInAndroidSdk = false)
    public static class ShadowLoader {
        @Implementation
        protected boolean load(String name) {
            return true;
        }
    }

    @Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
    public static class ShadowFactory {
        @Implementation
        protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context, PeerConnectionFactory.Options options,
                long audioDeviceModule, long audioEncoderFactory, long audioDecoderFactory, VideoEncoderFactory encoderFactory,
                VideoDecoderFactory decoderFactory, long audioProcessing, long fecControllerFactory, long networkControllerFactory,
                long networkStatePredictorFactory, long neteqFactory) throws Exception {
            Constructor<PeerConnectionFactory> ctor = PeerConnectionFactory.class.getDeclaredConstructor(long.class);
            ctor.setAccessible(true);
            return ctor.newInstance(1L);
        }

        @Implementation
        protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration config,
                MediaConstraints constraints, long observer, SSLCertificateVerifier verifier) {
            return 1L;
        }
    }

    /** Keeps the remote description and candidates; answers as the engine's callbacks do. */
    @Implements(value = PeerConnection.class, isInAndroidSdk = false)
    public static class ShadowPeerConnection {
        static volatile PeerConnection.Observer observer;
        static volatile SessionDescription remote;
        static final List<String> candidates = new CopyOnWriteArrayList<>();

        @Implementation
        protected static long nativeCreatePeerConnectionObserver(PeerConnection.Observer o) {
            observer = o;
            return 1L;
        }

        @Implementation
        protected void nativeSetRemoteDescription(SdpObserver o, SessionDescription sdp) {
            remote = sdp;
            o.onSetSuccess();
        }

        @Implementation
        protected SessionDescription nativeGetRemoteDescription() {
            return remote;
        }

        @Implementation
        protected void nativeCreateAnswer(SdpObserver o, MediaConstraints constraints) {
            o.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\no=- 8 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"));
        }

        @Implementation
        protected boolean nativeAddIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
            candidates.add(sdp);
            return true;
        }
    }
}
