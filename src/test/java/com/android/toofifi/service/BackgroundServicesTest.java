package com.android.toofifi.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.R;

import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.service.PTB4200ProSidebarService;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each background service starts as the system starts it and sets itself up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class BackgroundServicesTest {

    private static <T extends Service> T start(Class<T> type) {
        T service = Robolectric.buildService(type, new Intent(RuntimeEnvironment.getApplication(), type))
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The windows that the services added. */
    private static List<View> windows(Service service) {
        return Shadow.<ShadowWindowManagerImpl>extract(service.getSystemService(Service.WINDOW_SERVICE)).getViews();
    }

    /** Whether a window that the services added shows a view with this text. */
    private static boolean windowShows(Service service, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (View window : windows(service)) {
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void servicesStartAndSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        int receivers = shadowOf(app).getRegisteredReceivers().size();

        assertTrue(start(LicenseCheckService.class) == ClientApplication.getInstance().licenseCheckService);
        PairService pair = start(PairService.class);
        assertTrue(pair == ClientApplication.getInstance().pairService);
        assertTrue(windows(pair).contains(pair.floatingButton));
        PincodeService pincode = start(PincodeService.class);
        assertTrue(pincode == ClientApplication.getInstance().pincodeService);
        // Its pin code and AirPlay pin windows show their titles, and the AirPlay one the pin.
        pincode.showAirplayPincode2("4321");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowShows(pincode, app.getString(R.string.pincode)));
        assertTrue(windowShows(pincode, app.getString(R.string.airplay_pincode)));
        assertTrue(windowShows(pincode, "4321"));
        ExtraService extra = start(ExtraService.class);
        assertTrue(extra == ClientApplication.extraService);
        // Its download window is added, with a cancel button that stops the download.
        assertTrue(windows(extra).contains(extra.loadingView));
        assertTrue(extra.loadingView.findViewById(R.id.btn_doc_download_cancel).hasOnClickListeners());
        assertTrue(start(RemoteService.class) == ClientApplication.getInstance().remoteService);
        assertTrue(start(UpgradeService.class) == ClientApplication.getInstance().upgradeService);
        TorsavelSupport.supportSidebar = 1;
        // The sidebars draw over other apps once the user allowed it.
        ShadowSettings.setCanDrawOverlays(true);
        SidebarService sidebar = start(SidebarService.class);
        assertTrue(sidebar == ClientApplication.sidebarService);
        assertTrue(windows(sidebar).containsAll(Arrays.asList(sidebar.leftSidebarView, sidebar.rightSidebarView)));
        PTM6300SideBarService ptm6300 = start(PTM6300SideBarService.class);
        assertTrue(ptm6300 == ClientApplication.getInstance().ptm6300SideBarService);
        assertTrue(windows(ptm6300).containsAll(Arrays.asList(ptm6300.leftSidebarView, ptm6300.rightSidebarView)));
        assertTrue(start(PTB4200ProSidebarService.class) == ClientApplication.ptb4200ProSidebarService);
        assertTrue(start(HdmiSourceService.class) == ClientApplication.hdmiSourceService);
        start(HotspotMonitorService.class);
        KeepAliveService keepAlive = start(KeepAliveService.class);
        assertNotNull(shadowOf(keepAlive).getLastForegroundNotification());
        start(PortReleaseService.class);
        // License (OEM API), extra (settings), pincode (network) and port release each register one.
        assertTrue(shadowOf(app).getRegisteredReceivers().size() >= receivers + 4);
    }

    @Test
    public void aSenderAskingForThePinCodeIsShownIt() throws Exception {
        AppLauncher.awaitSdkStart();
        PincodeService pincode = start(PincodeService.class);
        AppLauncher.startSdkModules("procServiceApi", "protocolServiceApi", "wmServiceApi", "castServiceApi", "mainServiceApi");
        try {
            // A sender on loopback asks for the PIN code status (command 179) on the cast port.
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            try (DatagramSocket sender = new DatagramSocket(0, loopback)) {
                byte[] ask = new byte[13];
                ask[0] = (byte) 0xFF;
                ByteUtil.intToByte(ask, 3, 2, 179);
                sender.send(new DatagramPacket(ask, ask.length, loopback, 6787));
            }
            for (int i = 0; i < 250 && pincode.dialogButton.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, pincode.dialogButton.getVisibility());
            StringBuilder shown = new StringBuilder();
            for (int i = 1; i <= 8; i++) {
                TextView digit = pincode.dialogButton.findViewById(ResourceUtil.getViewId("tv_pin_code_" + i));
                if (digit.getVisibility() == View.VISIBLE) {
                    shown.append(digit.getText());
                }
            }
            assertFalse(TorsavelSupport.defaultConfig.devId.isEmpty());
            assertEquals(TorsavelSupport.defaultConfig.devId, shown.toString());
        } finally {
            ApiManager.unregisterAll();
        }
    }
}
