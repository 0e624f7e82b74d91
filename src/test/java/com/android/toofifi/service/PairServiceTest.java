package com.android.toofifi.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import app.ipc.FtPlayerCallback;
import app.ipc.FtPlayerInterface;
import app.usb.progress.PairManagerTest;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.R;
import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.view.widget.FlikerProgressBar;
import com.android.torsavel.ui.DelayedSdkInitThread;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's pairing of a plugged dongle reaches the app's pairing overlay (PairService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class,
        shadows = {PairManagerTest.ShadowDongleConnection.class, PairManagerTest.ShadowUsbDeviceId.class,
                PairServiceTest.ShadowAccessPoint.class})
public class PairServiceTest {
    private FtPlayerInterface player;

    /** The device's Wi-Fi access point, which the paired dongle joins: open or closed. */
    @Implements(WifiManager.class)
    public static class ShadowAccessPoint extends ShadowWifiManager {
        static volatile boolean open;

        @Implementation
        protected boolean isWifiApEnabled() {
            return open;
        }
    }

    @After
    public void stop() throws Exception {
        ApiManager.unregisterAll();
        if (player != null) {
            player.registerCallback(null);
        }
        ClientApplication.pairService = null;
        ShadowAccessPoint.open = false;
    }

    /** A dongle on Robolectric's USB manager: three interfaces, each with an in and an out bulk endpoint. */
    private static UsbDevice dongle() throws Exception {
        UsbInterface[] interfaces = new UsbInterface[3];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = new UsbInterface(i, 0, "HID Interface", 3, 0, 0);
            interfaces[i].setEndpoints(new Parcelable[]{new UsbEndpoint(0x81 + i, 2, 1024, 0), new UsbEndpoint(0x01 + i, 2, 1024, 0)});
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "pair", 0, 0);
        configuration.setInterfaces(interfaces);
        for (Constructor<?> c : UsbDevice.class.getDeclaredConstructors()) {
            if (c.getParameterCount() == 16) {
                c.setAccessible(true);
                return (UsbDevice) c.newInstance("/dev/bus/usb/001/002", 5538, 2168, 0, 0, 0, "maker", "dongle", "1.0",
                        new UsbConfiguration[]{configuration}, new IUsbSerialReader.Stub() {
                            @Override
                            public String getSerial(String packageName) {
                                return "0001";
                            }
                        }, false, false, false, false, false);
            }
        }
        return null;
    }

    /** The next pairing status the host app is told, while time passes on the app's clock (progress takes time). */
    private static Integer nextStatus(BlockingQueue<Integer> statuses) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Integer status = statuses.poll(10, TimeUnit.MILLISECONDS);
            if (status != null) {
                return status;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        return null;
    }

    /** The app as it starts, with its services running, the overlay service among them. */
    private static PairService started(Application app) throws Exception {
        // The user has let the app draw over other apps; the app's delayed SDK start then starts its services.
        ShadowSettings.setCanDrawOverlays(true);
        for (Thread start : Thread.getAllStackTraces().keySet()) {
            if (start instanceof DelayedSdkInitThread) {
                start.join(5000);
            }
        }
        AppLauncher.runStartedServices(app);
        PairService pair = ClientApplication.pairService;
        assertNotNull(pair);
        return pair;
    }

    /** The alive threads that move a progress bar's highlight. */
    private static Set<Thread> highlightThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("FlikerProgressTh".equals(thread.getName())) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /**
     * The app as it starts, with its services running; a host app bound to the player service hands over the
     * pairing data and hears each status (at being paired, 4, it holds the pairing until overlayChecked); the SDK's
     * main and pairing modules run behind the licence, and the dongle is plugged.
     */
    private PairService startedWithHostAndDongle(BlockingQueue<Integer> statuses, CountDownLatch overlayChecked) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PairService pair = started(app);

        player = (FtPlayerInterface) Robolectric.buildService(FtPlayerInterfaceService.class).create().get()
                .onBind(new Intent()).queryLocalInterface("com.android.toofifi.IFtPlayerInterface");
        player.registerCallback(new FtPlayerCallback.Stub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public int onVideoFrame(String sn, byte[] data, int type, int length, long time) {
                return 0;
            }

            @Override
            public int onAudioFrame(String sn, byte[] data, int type, int length, long time) {
                return 0;
            }

            @Override
            public String queryMetadata(String action, Map dataMap) {
                switch (action) {
                    case "getPairMd5Content":
                        return "papaui.zip.md5=0f343b0931126a20f133d67c2b018a3b";
                    case "getApSsidPwdIp":
                        return (Integer) dataMap.get("arg0") == 0 ? "MeetingRoomAP" : "room-password";
                    case "getPairFileSize":
                        return "0";
                    case "onPairCallback":
                        int status = (Integer) dataMap.get("arg2");
                        statuses.add(status);
                        if (status == 4) {
                            // The pairing waits here until the test has looked at the overlay.
                            try {
                                overlayChecked.await(5, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        return null;
                    default:
                        return null;
                }
            }
        });

        // Behind the licence, the SDK's main and pairing modules run; the dongle is plugged.
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        assertEquals(0, ((BaseTaskApi) modules.mainServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) modules.mainServiceApi).initTask());
        assertEquals(0, ((BaseTaskApi) modules.pairServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) modules.pairServiceApi).initTask());
        UsbDevice dongle = dongle();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle));
        shadowOf(Looper.getMainLooper()).idle();
        return pair;
    }

    @Test
    public void aPluggedDongleIsPairedUnderTheOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        CountDownLatch overlayChecked = new CountDownLatch(1);
        PairService pair = startedWithHostAndDongle(statuses, overlayChecked);

        // Plugged (0): the overlay service starts the pairing itself; being paired (4) shows the overlay.
        assertEquals(Integer.valueOf(0), nextStatus(statuses));
        assertEquals(Integer.valueOf(4), nextStatus(statuses));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pair.floatingButton.getVisibility());
        overlayChecked.countDown();

        // Paired (2): the progress ran to its end, the overlay hides and says so.
        assertEquals(Integer.valueOf(2), nextStatus(statuses));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", pair.progressText.getText().toString());
        assertEquals(View.GONE, pair.floatingButton.getVisibility());
        assertEquals(app.getString(R.string.pair_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOverlaysBarTakesProgressBeforeItsFirstLayout() {
        // The overlay's bar as the overlay service inflates it, given a reset (0) and the end (100) before any measure.
        FlikerProgressBar bar = View.inflate(RuntimeEnvironment.getApplication(), R.layout.pair_dialog, null).findViewById(R.id.round_flikerbar);
        bar.setProgress(0);
        bar.setProgress(100);
        assertEquals(100f, bar.getProgress(), 0f);
    }

    @Test
    public void theOverlaysHighlightEndsWhenTheServiceIsDestroyed() throws Exception {
        Set<Thread> before = highlightThreads();
        PairService pair = started(RuntimeEnvironment.getApplication());
        pair.updateProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        Set<Thread> bars = highlightThreads();
        bars.removeAll(before);
        assertEquals(1, bars.size());
        // Destroyed mid-progress, the service removes its overlay and the bar's highlight thread ends.
        pair.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        Thread bar = bars.iterator().next();
        bar.join(2000);
        assertFalse(bar.isAlive());
    }

    @Test
    public void aRefusedPairingHidesTheOverlayAndSaysItFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        // With the access point open, the dongle refuses the pairing status: failed (3), without the overlay.
        ShadowAccessPoint.open = true;
        PairManagerTest.ShadowDongleConnection.result = 0;
        try {
            PairService pair = startedWithHostAndDongle(statuses, new CountDownLatch(0));
            assertEquals(Integer.valueOf(0), nextStatus(statuses));
            assertEquals(Integer.valueOf(3), nextStatus(statuses));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, pair.floatingButton.getVisibility());
            assertEquals(app.getString(R.string.pair_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            PairManagerTest.ShadowDongleConnection.result = 1;
        }
    }
}
