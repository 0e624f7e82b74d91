package com.huawei.hisight.service;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.IBinder;
import android.os.Parcel;
import android.view.Surface;

import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.TrackControl;
import com.huawei.hisight.hisight.HiSightCore;
import com.huawei.hisight.hisight.media.receiver.TcpReceiverTest;
import com.huawei.hisight.hisight.rtsp.RtspEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The test plays the projecting phone: an RTSP source on loopback port 7236 and a media port.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSinkServiceTest {
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final IBinder listenerToken = new android.os.Binder();

    public static ProjectionDevice phone(String id) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(id);
        parcel.writeString("phone");
        parcel.writeInt(1);
        parcel.writeInt(0);
        parcel.writeLong(0L);
        parcel.writeString("127.0.0.1");
        parcel.writeString("127.0.0.1");
        parcel.writeByteArray(null);
        parcel.setDataPosition(0);
        ProjectionDevice device = ProjectionDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return device;
    }

    /**
     * Reads one RTSP message: header lines up to the empty line, then Content-Length body bytes.
     * Empty lines before it (the sink ends a GET_PARAMETER body with one more CRLF) are skipped.
     */
    public static String read(BufferedReader in) throws Exception {
        StringBuilder message = new StringBuilder();
        int length = 0;
        String line = in.readLine();
        while (line != null && line.isEmpty()) {
            line = in.readLine();
        }
        for (; line != null && !line.isEmpty(); line = in.readLine()) {
            message.append(line).append("\n");
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int read = 0; read < length; ) {
            read += in.read(body, read, length - read);
        }
        return message.append(body).toString();
    }

    public static int cseq(String message) {
        for (String line : message.split("\n")) {
            if (line.toLowerCase().startsWith("cseq:")) {
                return Integer.parseInt(line.substring(5).trim());
            }
        }
        return -1;
    }

    public static void send(OutputStream out, String message) throws Exception {
        out.write(message.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Binds the sink as a phone-side client does and registers a listener that records the event ids. */
    private IPlayerSink bindSinkWithListener() throws Exception {
        IBinder binder = Robolectric.buildService(PlayerSinkService.class).create().get().onBind(new Intent());
        IPlayerSink sink = IPlayerSink.Stub.asInterface(binder);
        assertTrue(sink.registerCallback(new IEventListener() {
            @Override
            public void onEvent(Event event) {
                events.add(event.getEventId());
            }

            @Override
            public IBinder asBinder() {
                return listenerToken;
            }
        }));
        return sink;
    }

    @Test
    public void projectionIsSetUpOverRtspAndTheMediaStreamIsDecoded() throws Exception {
        IPlayerSink sink = bindSinkWithListener();
        assertFalse("unknown device", sink.play(new TrackControl("phone-1", 1)));
        List<Integer> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            decoded.add(in.remaining());
            out.put(in);
        }));
        assertTrue(sink.setHiSightSurface(new Surface(new SurfaceTexture(0))));

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (ServerSocket rtsp = new ServerSocket(HiSightCore.RTSP_PORT, 1, loopback);
             ServerSocket media = new ServerSocket(0, 1, loopback)) {
            rtsp.setSoTimeout(5000);
            media.setSoTimeout(5000);
            assertTrue(sink.connectDevice(phone("phone-1")));
            try (Socket source = rtsp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = source.getOutputStream();
                String options = read(in);
                assertTrue(options, options.startsWith("OPTIONS * RTSP/1.0"));
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(options) + "\r\n\r\n");

                String body = "his_version\r\nhis_video_formats\r\n";
                send(out, "GET_PARAMETER rtsp://localhost/hisight RTSP/1.0\r\nCSeq: 2\r\nContent-Length: "
                        + body.length() + "\r\n\r\n" + body);
                String capabilities = read(in);
                assertTrue(capabilities, capabilities.startsWith("RTSP/1.0 200 OK") && capabilities.contains("his_video_formats: codecs"));

                send(out, "SET_PARAMETER rtsp://localhost/hisight RTSP/1.0\r\nCSeq: 3\r\n"
                        + "his_video_formats: codecs 1;fps 30;width 1280;height 720\r\n"
                        + "his_trigger_method: SETUP\r\n\r\n");
                assertTrue(read(in).startsWith("RTSP/1.0 200 OK"));
                String setup = read(in);
                assertTrue(setup, setup.startsWith("SETUP rtsp://127.0.0.1/hisight RTSP/1.0"));
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(setup) + "\r\nTransport: RTP/AVP/TCP;unicast;server_port="
                        + media.getLocalPort() + "\r\n\r\n");
                String play = read(in);
                assertTrue(play, play.startsWith("PLAY rtsp://127.0.0.1/hisight RTSP/1.0"));
                send(out, "RTSP/1.0 200 OK\r\nCSeq: " + cseq(play) + "\r\n\r\n");

                try (Socket stream = media.accept()) {
                    // One H.264 IDR frame in one RTP packet, framed by its length; the decoder gets it.
                    byte[] es = new byte[1000];
                    es[3] = 1;
                    es[4] = 0x65;
                    byte[] packet = TcpReceiverTest.rtp(1, true, TcpReceiverTest.pes(90000, es));
                    for (int i = 0; i < 50 && !events.contains(HiSightCore.EVENT_MEDIA_STARTED); i++) {
                        Thread.sleep(100);
                    }
                    DataOutputStream video = new DataOutputStream(stream.getOutputStream());
                    video.writeInt(packet.length);
                    video.write(packet);
                    video.flush();
                    for (int i = 0; i < 50 && decoded.isEmpty(); i++) {
                        Thread.sleep(100);
                    }
                    assertEquals(List.of(es.length), decoded);
                }
                assertTrue(sink.pause(new TrackControl("phone-1", 1)));
                assertTrue(read(in).startsWith("PAUSE rtsp://127.0.0.1/hisight RTSP/1.0"));
                assertTrue(sink.disconnectDevice("phone-1"));
                assertTrue(read(in).startsWith("TEARDOWN rtsp://127.0.0.1/hisight RTSP/1.0"));
            }
        }
        assertEquals(List.of(HiSightCore.EVENT_CONNECTED, HiSightCore.EVENT_MEDIA_STARTED, HiSightCore.EVENT_DISCONNECTED),
                events.subList(0, 3));
        assertFalse("gone after disconnect", sink.play(new TrackControl("phone-1", 1)));
    }

    @Test
    public void aRefusedOptionsRequestEndsTheConnectionWithAFailure() throws Exception {
        IPlayerSink sink = bindSinkWithListener();
        try (ServerSocket rtsp = new ServerSocket(HiSightCore.RTSP_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            rtsp.setSoTimeout(5000);
            assertTrue(sink.connectDevice(phone("phone-1")));
            try (Socket source = rtsp.accept()) {
                String options = read(new BufferedReader(new InputStreamReader(source.getInputStream(), StandardCharsets.UTF_8)));
                send(source.getOutputStream(), "RTSP/1.0 401 Unauthorized\r\nCSeq: " + cseq(options) + "\r\n\r\n");
                for (int i = 0; i < 50 && events.isEmpty(); i++) {
                    Thread.sleep(100);
                }
            }
        }
        assertEquals(List.of(HiSightCore.EVENT_CONNECT_FAILED), events);
    }

    @Test
    public void eventChangeRequestCarriesItsBodyAfterTheHeaders() throws Exception {
        String request = RtspEncoder.encapEventChangeRequest(1, 2, "p", "rtsp://127.0.0.1/hisight", 7);
        String message = read(new BufferedReader(new StringReader(request)));
        assertEquals(7, cseq(message));
        assertTrue(message, message.contains("his_trigger_method: SEND_EVENT_CHANGE"));
    }

    @Test
    public void aCapabilityKeepsItsMediaFormatEntriesAcrossBinder() {
        HiSightCapability capability = new HiSightCapability(1920, 1080, 1280, 720);
        capability.setMediaFormatFloat("frame-rate", 29.97f);
        capability.setMediaFormatLong("durationUs", 5000000L);
        Parcel parcel = Parcel.obtain();
        capability.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HiSightCapability received = HiSightCapability.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Float.valueOf(29.97f), received.getMediaFormatFloatMap().get("frame-rate"));
        assertEquals(Long.valueOf(5000000L), received.getMediaFormatLongMap().get("durationUs"));
    }
}
