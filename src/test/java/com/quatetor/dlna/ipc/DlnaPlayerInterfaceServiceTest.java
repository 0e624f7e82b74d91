package com.quatetor.dlna.ipc;

import static com.quatetor.dlna.impl.DlnaServiceImplTest.http;
import static com.quatetor.dlna.impl.DlnaServiceImplTest.search;
import static com.quatetor.dlna.impl.DlnaServiceImplTest.soap;
import static org.junit.Assert.assertEquals;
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

import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.quatetor.dlna.impl.DlnaServiceImplTest;

/**
 * A client binds the DLNA player interface, hands in its player callback and binds the renderer:
 * a control point on loopback plays a URI and the play reaches the client's callback; unbinding
 * stops the renderer.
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
    public void playReachesClientCallback() throws Exception {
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

        BlockingQueue<Map> plays = new LinkedBlockingQueue<>();
        player.setDlnaPlayerCallback(new DlnaPlayerCallback.Stub() {
            @Override
            public String handleEvent(String eventType, Map args) {
                if ("playerModeSet".equals(eventType)) {
                    plays.add(args);
                }
                return null;
            }
        });
        player.bindDlnaService("Test TV");

        String location = null;
        for (int i = 0; i < 40 && location == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            location = search();
        }
        assertNotNull("renderer answers M-SEARCH", location);
        String desc = http(location, null, null);
        assertTrue(desc, desc.contains("<friendlyName>Test TV</friendlyName>"));
        Matcher m = Pattern.compile("AVTransport:1</serviceType>.*?<controlURL>([^<]+)</controlURL>", Pattern.DOTALL).matcher(desc);
        assertTrue(m.find());
        URL control = new URL(new URL(location), m.group(1));

        assertTrue(soap(control, "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1/a.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")
                .startsWith("200"));
        soap(control, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        Map play = plays.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull("play reached the client", play);
        assertEquals("http://127.0.0.1/a.mp4", play.get("arg2"));

        player.unbindDlnaService();
        player = null;
        boolean gone = false;
        for (int i = 0; i < 10 && !gone; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            gone = search() == null;
        }
        assertTrue("renderer stopped", gone);
    }
}
