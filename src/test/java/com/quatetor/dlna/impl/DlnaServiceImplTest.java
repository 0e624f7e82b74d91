package com.quatetor.dlna.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.DlnaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.dlna.cling.DlnaManager;
import com.quatetor.dlna.cling.FtAndroidUpnpServiceImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The DLNA switch binds the UPnP service; a control point on loopback finds the renderer by
 * SSDP, sets a URI, plays, pauses, stops and reads the transport state over SOAP. A sender's
 * alive notice carries the renderer's description URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaServiceImplTest {
    private ServiceController<FtAndroidUpnpServiceImpl> upnp;
    private DlnaServiceApi dlna;

    @After
    public void tearDown() throws Exception {
        if (dlna != null) {
            dlna.destroyTask();
        }
        if (upnp != null) {
            upnp.destroy();
        }
        awaitDlnaStopped();
        System.clearProperty("org.jupnp.network.useInterfaces");
    }

    /** The stop runs on the DLNA thread pool: waits (bounded) until it is over, so the next test binds anew. */
    public static void awaitDlnaStopped() throws InterruptedException {
        for (int i = 0; i < 100 && (Integer) ReflectionHelpers.getField(DlnaManager.getInstance(), "serviceStatus") != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void controlPointDrivesRenderer() throws Exception {
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        Application app = RuntimeEnvironment.getApplication();
        // The framework's part of bindService: the service is created and its binder handed over.
        upnp = Robolectric.buildService(FtAndroidUpnpServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, FtAndroidUpnpServiceImpl.class),
                new ComponentName(app, FtAndroidUpnpServiceImpl.class), upnp.get().onBind(null));

        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        dlna = modules.dlnaServiceApi;
        assertEquals(0, dlna.createTask());
        assertEquals(0, dlna.initTask());
        dlna.setDLNASwitch(true);

        String location = null;
        for (int i = 0; i < 40 && location == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            location = search();
        }
        assertNotNull("renderer answers M-SEARCH", location);

        // A sender's alive notice (sent to the sender alone) carries the same description URL.
        try (DatagramSocket sender = new DatagramSocket(null)) {
            sender.setReuseAddress(true);
            sender.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1900));
            sender.setSoTimeout(5000);
            dlna.notifySenderAlive("127.0.0.1");
            String notify = "";
            while (!notify.contains("NT: upnp:rootdevice")) {
                byte[] buf = new byte[2048];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                sender.receive(packet);
                notify = new String(buf, 0, packet.getLength(), StandardCharsets.US_ASCII);
            }
            assertTrue(notify, notify.contains("NTS: ssdp:alive"));
            Matcher alive = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(notify);
            assertTrue(notify, alive.find());
            assertEquals(location, alive.group(1));
        }

        String desc = http(location);
        assertTrue(desc, desc.contains("urn:schemas-upnp-org:device:MediaRenderer:1"));
        Matcher m = Pattern.compile("AVTransport:1</serviceType>.*?<controlURL>([^<]+)</controlURL>", Pattern.DOTALL).matcher(desc);
        assertTrue(m.find());
        URL control = new URL(new URL(location), m.group(1));

        assertTrue(soap(control, "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1/a.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")
                .startsWith("200"));
        assertTrue(soap(control, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>").startsWith("200"));
        assertTrue(soap(control, "Pause", "<InstanceID>0</InstanceID>").startsWith("200"));
        assertTrue(soap(control, "Stop", "<InstanceID>0</InstanceID>").startsWith("200"));
        String state = soap(control, "GetTransportInfo", "<InstanceID>0</InstanceID>");
        assertTrue(state, state.contains("<CurrentTransportState>"));
    }

    public static String search() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            socket.setSoTimeout(1500);
            byte[] query = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getLoopbackAddress(), 1900));
            byte[] buf = new byte[2048];
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);
            Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(new String(buf, 0, reply.getLength(), StandardCharsets.US_ASCII));
            return m.find() ? m.group(1) : null;
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    public static String soap(URL control, String action, String args) throws Exception {
        return soap(InetAddress.getLoopbackAddress(), control, action, args);
    }

    /** A SOAP action sent from the local address from: each loopback address (127.0.0.0/8) stands for a sender. */
    public static String soap(InetAddress from, URL control, String action, String args) throws Exception {
        byte[] body = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + args + "</u:" + action + "></s:Body></s:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(InetAddress.getByName(control.getHost()), control.getPort(), from, 0)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(("POST " + control.getFile() + " HTTP/1.0\r\nHost: " + control.getAuthority()
                    + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#"
                    + action + "\"\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return reply.substring(9, 12) + " " + reply.substring(reply.indexOf("\r\n\r\n") + 4);
        }
    }

    public static String http(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
