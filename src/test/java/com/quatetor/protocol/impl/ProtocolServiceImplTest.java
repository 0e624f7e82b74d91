package com.quatetor.protocol.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolServiceImplTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void aCommandFromALoopbackSenderReachesTheRegisteredListener() throws Exception {
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        ProtocolServiceApi protocol = moduleApi.protocolServiceApi;
        assertTrue(protocol instanceof ProtocolServiceImpl);
        // the receiver ports open as ApiManager's two passes open them for this module
        assertEquals(0, protocol.createTask());
        assertEquals(0, protocol.initTask());

        BlockingQueue<int[]> received = new LinkedBlockingQueue<>();
        BlockingQueue<byte[]> payloads = new LinkedBlockingQueue<>();
        protocol.registCmdListener((cmdId, bindPort, ip, port, data, length, deal) -> {
            if (!"127.0.0.1".equals(ip)) {
                return 0;
            }
            deal[0] = 1;
            received.add(new int[]{cmdId, bindPort, length});
            payloads.add(java.util.Arrays.copyOf(data, length));
            return 0;
        });

        // byte 0 marks a command, bytes 3 and 4 hold the command id (little-endian)
        byte[] command = {(byte) 0xFF, 0, 0, 0x34, 0x12, 7, 9};
        byte[] notACommand = {0x01, 0, 0, 0x34, 0x12, 7, 9};
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            sender.send(new DatagramPacket(notACommand, notACommand.length, InetAddress.getLoopbackAddress(), 6787));
            sender.send(new DatagramPacket(command, command.length, InetAddress.getLoopbackAddress(), 6787));
        }

        int[] got = received.poll(2, TimeUnit.SECONDS);
        assertArrayEquals(new int[]{0x1234, 6787, command.length}, got);
        assertArrayEquals(command, payloads.poll(2, TimeUnit.SECONDS));
        assertEquals(null, received.poll(200, TimeUnit.MILLISECONDS));
    }
}
