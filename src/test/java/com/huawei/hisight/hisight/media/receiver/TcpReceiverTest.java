package com.huawei.hisight.hisight.media.receiver;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.AvFrame;
import com.huawei.hisight.hisight.media.queue.AvRecvQueue;
import com.huawei.hisight.hisight.media.queue.RtpDepacketizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sink's media path as MediaManager joins it for a TCP session: TcpReceiver connects to the
 * source on loopback, RtpDepacketizer reassembles RTP packets into PES frames, AvRecvQueue hands
 * them to the decoder stage.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpReceiverTest {
    private final List<String> errors = new CopyOnWriteArrayList<>();

    /** An RTP packet: version 2, video payload type 0x60, the marker on the frame's last packet. */
    public static byte[] rtp(int sequence, boolean marker, byte[] payload) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0x80);
        packet.write((marker ? 0x80 : 0) | 0x60);
        packet.write(sequence >> 8);
        packet.write(sequence);
        packet.write(new byte[] {0, 0, 0, 90, 0, 0, 0, 1}, 0, 8);
        packet.write(payload, 0, payload.length);
        return packet.toByteArray();
    }

    /** A PES packet with a 5-byte PTS of ptsTicks (90 kHz) around the elementary stream es. */
    public static byte[] pes(long ptsTicks, byte[] es) {
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        int length = 3 + 5 + es.length;
        pes.write(new byte[] {0, 0, 1, (byte) 0xE0, (byte) (length >> 8), (byte) length, (byte) 0x84, (byte) 0x80, 5}, 0, 9);
        pes.write((int) (0x21 | ((ptsTicks >> 29) & 0x0E)));
        pes.write((int) (ptsTicks >> 22));
        pes.write((int) (((ptsTicks >> 14) & 0xFE) | 1));
        pes.write((int) (ptsTicks >> 7));
        pes.write((int) (((ptsTicks << 1) & 0xFE) | 1));
        pes.write(es, 0, es.length);
        return pes.toByteArray();
    }

    private MediaListener listener() {
        return (MediaListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MediaListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onError") || method.getName().equals("onRtpPacketLoss")) {
                        errors.add(method.getName() + Arrays.toString(args));
                    }
                    return null;
                });
    }

    @Test
    public void rtpPacketsFromTheSourceAreReassembledIntoFrames() throws Exception {
        AvRecvQueue queue = new AvRecvQueue(false, 30, 0);
        byte[] es = new byte[3000];
        es[3] = 1;
        es[4] = 0x65;
        for (int i = 5; i < es.length; i++) {
            es[i] = (byte) i;
        }
        byte[] frame = pes(90000, es);
        try (ServerSocket source = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            source.setSoTimeout(5000);
            TcpReceiver receiver = new TcpReceiver(queue, listener(), 0, null, null, false);
            assertTrue(receiver.setupInSink("127.0.0.1", "127.0.0.1", source.getLocalPort()));
            try (Socket sink = source.accept()) {
                DataOutputStream out = new DataOutputStream(sink.getOutputStream());
                // The frame travels in three RTP packets, the marker on the last; each is framed by
                // its length as a 4-byte big-endian int.
                int[] cuts = {0, 1200, 2400, frame.length};
                for (int i = 0; i < 3; i++) {
                    byte[] packet = rtp(100 + i, i == 2, Arrays.copyOfRange(frame, cuts[i], cuts[i + 1]));
                    out.writeInt(packet.length);
                    out.write(packet);
                }
                out.flush();
                AvFrame taken = null;
                for (int i = 0; i < 20 && (taken == null || taken.getPayloads() == null); i++) {
                    taken = queue.take();
                }
                assertArrayEquals(es, taken.getPayloads());
                assertEquals(1000000L, taken.getTimestamp());
                receiver.stopReceiver();
            }
        }
        assertEquals(List.of(), errors);
    }

    @Test
    public void aPesExtensionIsSkippedWithoutCuttingTheFrame() throws Exception {
        AvRecvQueue queue = new AvRecvQueue(false, 30, 0);
        RtpDepacketizer depacketizer = new RtpDepacketizer(queue, listener(), 0, null, null, false);
        byte[] es = {0, 0, 0, 1, 0x65, 1, 2, 3};
        // The same PES with a two-byte extension (identifier 0x8E, one data byte) after the PTS.
        ByteArrayOutputStream extended = new ByteArrayOutputStream();
        extended.write(pes(90000, es), 0, 14);
        extended.write(new byte[] {(byte) 0x8E, 7}, 0, 2);
        extended.write(es, 0, es.length);
        byte[] frame = extended.toByteArray();
        frame[5] += 2;
        frame[7] |= 1;
        frame[8] = 2;
        depacketizer.feedRtpPacket(rtp(1, true, frame), 0);
        assertArrayEquals(es, queue.take().getPayloads());
        assertEquals(List.of(), errors);
    }
}
