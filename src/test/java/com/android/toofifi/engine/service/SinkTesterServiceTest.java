package com.android.toofifi.engine.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.android.toofifi.engine.ui.CastEnginePlayActivity;
import com.android.toofifi.engine.ui.HiSightVideoView;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.hisight.hisight.HiSightCore;
import com.huawei.hisight.service.PlayerSinkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.huawei.hisight.hisight.media.receiver.TcpReceiverTest.pes;
import static com.huawei.hisight.hisight.media.receiver.TcpReceiverTest.rtp;
import static com.huawei.hisight.service.PlayerSinkServiceTest.cseq;
import static com.huawei.hisight.service.PlayerSinkServiceTest.phone;
import static com.huawei.hisight.service.PlayerSinkServiceTest.read;
import static com.huawei.hisight.service.PlayerSinkServiceTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test plays a Cast+ phone that projects to the sink tester: its RTSP source on loopback port
 * 7236 and its media port.
 */
@RunWith(RobolectricTestRunner.class)
public class SinkTesterServiceTest {
    @After
    public void clearCodecs() {
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void aProjectingPhoneIsPlayedOnThePlayScreensSurface() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host binds the app's sink service, for the tester and for the phone's SDK client.
        IBinder binder = Robolectric.buildService(PlayerSinkService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerSinkService.class), binder);
        // The device's video decoder, seen from what it is given.
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
            out.put(frame);
        }));
        Robolectric.buildService(SinkTesterService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        IPlayerSink sink = IPlayerSink.Stub.asInterface(binder);

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (ServerSocket rtsp = new ServerSocket(HiSightCore.RTSP_PORT, 1, loopback);
             ServerSocket media = new ServerSocket(0, 1, loopback)) {
            rtsp.setSoTimeout(5000);
            media.setSoTimeout(5000);
            assertTrue(sink.connectDevice(phone("phone-1")));
            try (Socket source = rtsp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = source.getOutputStream();
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(read(in)) + "\r\n\r\n");
                Intent play = null;
                for (int i = 0; i < 50 && play == null; i++) {
                    Thread.sleep(20);
                    play = shadowOf(app).getNextStartedActivity();
                }
                assertNotNull("the play screen is opened", play);
                assertEquals(CastEnginePlayActivity.class.getName(), play.getComponent().getClassName());

                send(out, "SET_PARAMETER rtsp://localhost/hisight RTSP/1.0\r\nCSeq: 2\r\n"
                        + "his_video_formats: codecs 1;fps 30;width 1280;height 720\r\n"
                        + "his_trigger_method: SETUP\r\n\r\n");
                assertTrue(read(in).startsWith("RTSP/1.0 200 OK"));
                String setup = read(in);
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(setup) + "\r\nTransport: RTP/AVP/TCP;unicast;server_port="
                        + media.getLocalPort() + "\r\n\r\n");
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(read(in)) + "\r\n\r\n");

                try (Socket stream = media.accept()) {
                    // The play screen opens and the window system gives its video view a surface.
                    CastEnginePlayActivity screen = Robolectric.buildActivity(CastEnginePlayActivity.class, play).setup().get();
                    HiSightVideoView video = (HiSightVideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                    SurfaceView view = (SurfaceView) video.renderView;
                    Surface surface = new Surface(new SurfaceTexture(0));
                    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
                        @Override
                        public Surface getSurface() {
                            return surface;
                        }
                    };
                    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                        callback.surfaceCreated(holder);
                    }

                    // The phone sends a key frame in one RTP packet, framed by its length.
                    byte[] es = new byte[600];
                    es[3] = 1;
                    es[4] = 0x65;
                    DataOutputStream phoneVideo = new DataOutputStream(stream.getOutputStream());
                    for (int i = 0; i < 100 && decoded.isEmpty(); i++) {
                        if (i % 10 == 0) {
                            byte[] packet = rtp(1 + i / 10, true, pes(90000 + 3000 * i, es));
                            phoneVideo.writeInt(packet.length);
                            phoneVideo.write(packet);
                            phoneVideo.flush();
                        }
                        Thread.sleep(50);
                    }
                    assertTrue("a frame reaches the decoder", !decoded.isEmpty());
                    assertArrayEquals(es, Arrays.copyOf(decoded.get(0), es.length));
                }
            }
        }
    }
}
