package com.android.toofifi.ui;

import com.android.toofifi.AppLauncher;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.main.api.ServerApiMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's start: logging, configuration and the SDK are set up, then startServices2's services run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class ClientApplicationTest {

    @Test
    public void startSetsUpAndStartsServices() throws Exception {
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ClientApplication.getInstance());
        // Logging goes to the app's log file.
        assertTrue(new File(app.getFilesDir(), "log/app.log").length() > 0);
        // Configuration: assets/config.json was read (its defaults applied) and the device named.
        assertEquals(1, TorsavelSupport.supportCastEngine);
        assertFalse(TorsavelSupport.defaultConfig.devName.isEmpty());
        // The SDK's modules were registered.
        assertEquals("FtServiceImpl", ServerApiMgr.getFtServiceApi().getClass().getSimpleName());

        // The user has let the app draw over other apps, which the overlay services need.
        ShadowSettings.setCanDrawOverlays(true);
        ClientApplication.pairService = null;
        ClientApplication.licenseCheckService = null;
        app.startServices2();
        AppLauncher.runStartedServices(app);
        assertNotNull(ClientApplication.licenseCheckService);
        assertNotNull(ClientApplication.pairService);
        assertNotNull(ClientApplication.pincodeService);
        assertNotNull(ClientApplication.extraService);
        assertNotNull(ClientApplication.remoteService);
    }
}
