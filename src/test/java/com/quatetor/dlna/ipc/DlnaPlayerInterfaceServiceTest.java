package com.quatetor.dlna.ipc;

import static com.quatetor.dlna.impl.DlnaServiceImplTest.http;
import static com.quatetor.dlna.impl.DlnaServiceImplTest.search;
import static com.quatetor.dlna.impl.DlnaServiceImplTest.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import com.quatetor.dlna.cling.DlnaManager;
import com.quatetor.dlna.cling.DlnaRenderingControl;
import com.quatetor.dlna.impl.DlnaServiceImplTest;

/**
 * A client binds the DLNA player interface, hands in its player callback and binds the renderer:
 * two senders on their own loopback addresses play a URI, each play reaches the client's callback
 * under its sender's address, and a stop from one leaves the other playing; unbinding stops the
 * renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaPlayerInterfaceServiceTest {
    private ServiceController<FtAndroidUpnpService2Impl> upnp;
    private DlnaPlayerInterface player;

    @After
    public void tearDown() throws Exception {
        if (player != null) {
            player.unbindDlnaService();
        }
        if (upnp != null) {
            upnp.destroy();
        }
        DlnaServiceImplTest.awaitDlnaStopped();
        System.clearProperty("org.jupnp.network.useInterfaces");
    }

    @Test
    public void playsOfTwoSendersReachTheClientUnderTheirOwnAddresses() throws Exception {
        String url = "http://127.0.0.1/a.mp4";
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        Application app = RuntimeEnvironment.getApplication();
        // The framework's part of bindService: each service is created and its binder handed over.
        upnp = Robolectric.buildService(FtAndroidUpnpService2Impl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, FtAndroidUpnpService2Impl.class),
                new ComponentName(app, FtAndroidUpnpService2Impl.class), upnp.get().onBind(null));
        Intent intent = new Intent(app, DlnaPlayerInterfaceService.class);
        ServiceController<DlnaPlayerInterfaceService> service = Robolectric.buildService(DlnaPlayerInterfaceService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DlnaPlayerInterfaceService.class), service.get().onBind(intent));

        IBinder[] bound = new IBinder[1];
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
        player = DlnaPlayerInterface.Stub.asInterface(bound[0]);
        assertNotNull(player);

        // The client's player: a screen per sender's address, playing (1) until that sender stops it (mode 0).
        Map<Object, Object> screens = new ConcurrentHashMap<>();
        player.setDlnaPlayerCallback(new DlnaPlayerCallback.Stub() {
            @Override
            public String handleEvent(String eventType, Map args) {
                if ("playerModeSet".equals(eventType)) {
                    screens.put(args.get("arg0"), args.get("arg1") + " " + args.get("arg2"));
                }
                return "getUrlPlayState".equals(eventType) && ("1 " + url).equals(screens.get(args.get("arg0"))) ? "1" : null;
            }
        });
        player.bindDlnaService("Test TV");

        String location = null;
        for (int i = 0; i < 40 && location == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            location = search();
        }
        assertNotNull("renderer answers M-SEARCH", location);
        String desc = http(location);
        assertTrue(desc, desc.contains("<friendlyName>Test TV</friendlyName>"));
        Matcher m = Pattern.compile("AVTransport:1</serviceType>.*?<controlURL>([^<]+)</controlURL>", Pattern.DOTALL).matcher(desc);
        assertTrue(m.find());
        URL control = new URL(new URL(location), m.group(1));

        InetAddress phone = InetAddress.getByName("127.0.0.2");
        InetAddress laptop = InetAddress.getByName("127.0.0.3");
        for (InetAddress sender : new InetAddress[] {phone, laptop}) {
            assertTrue(soap(sender, control, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + url
                    + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>").startsWith("200"));
        }
        assertEquals(Map.of("127.0.0.2", "1 " + url, "127.0.0.3", "1 " + url), screens);
        assertTrue(soap(phone, control, "Stop", "<InstanceID>0</InstanceID>").startsWith("200"));
        assertEquals(Map.of("127.0.0.2", "0 ", "127.0.0.3", "1 " + url), screens);
        String state = soap(laptop, control, "GetTransportInfo", "<InstanceID>0</InstanceID>");
        assertTrue(state, state.contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));

        player.unbindDlnaService();
        player = null;
        boolean gone = false;
        for (int i = 0; i < 10 && !gone; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            gone = search() == null;
        }
        assertTrue("renderer stopped", gone);
    }

    @Test
    public void aSendersMuteSilencesItsPlayerAndUnmuteBringsTheVolumeBack() throws Exception {
        DlnaManager manager = DlnaManager.getInstance();
        boolean remote = ReflectionHelpers.getField(manager, "remoteMode");
        DlnaPlayerCallback before = manager.dlnaPlayerCallback;
        // The client's player for 127.0.0.2, at volume 40.
        Map<Object, Object> volumes = new ConcurrentHashMap<>(Map.of("127.0.0.2", "40"));
        ReflectionHelpers.setField(manager, "remoteMode", true);
        manager.setDlnaPlayerCallback(new DlnaPlayerCallback.Stub() {
            @Override
            public String handleEvent(String eventType, Map args) {
                if ("setUrlVolume".equals(eventType)) {
                    volumes.put(args.get("arg0"), String.valueOf(args.get("arg1")));
                }
                return "getUrlVolume".equals(eventType) ? (String) volumes.get(args.get("arg0")) : null;
            }
        });
        try {
            DlnaRenderingControl control = new DlnaRenderingControl();
            UnsignedIntegerFourBytes phone = new UnsignedIntegerFourBytes(0x7F000002L);
            // an unmute before any mute keeps the volume
            control.setMute(phone, "Master", false);
            assertEquals("40", volumes.get("127.0.0.2"));
            control.setMute(phone, "Master", true);
            assertEquals("0", volumes.get("127.0.0.2"));
            assertTrue(control.getMute(phone, "Master"));
            control.setMute(phone, "Master", false);
            assertEquals("40", volumes.get("127.0.0.2"));
            assertFalse(control.getMute(phone, "Master"));
        } finally {
            manager.setDlnaPlayerCallback(before);
            ReflectionHelpers.setField(manager, "remoteMode", remote);
        }
    }
}
