package app.activation2;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.activation.FtSdkProxy;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.service.LicenseCheckService;
import com.android.toofifi.ui.dialog.LicenseActivateTipDialogActivity;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.face.RegistServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.torsavel.wzauth.WzAuthProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ArrayBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence server is its stand-in on loopback, which refuses every licence; the check settings point at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivationManagerTest.ShadowWzAuthProxy.class, ActivationManagerTest.ShadowNetworkUtil.class})
public class ActivationManagerTest {
    private LicenseServerStandIn server;

    /** The codec licence library (libftwzauth) is not on this host: it is not loaded, and it grants no licence. */
    @Implements(WzAuthProxy.class)
    public static class ShadowWzAuthProxy {
        @Implementation
        protected static void __staticInitializer__() {
            ReflectionHelpers.setStaticField(WzAuthProxy.class, "notifyQueue", new ArrayBlockingQueue<Integer>(1));
        }
    }

    /** The licence request carries the wired MAC address: a fixed one, so every host sends the same. */
    @Implements(NetworkUtil.class)
    public static class ShadowNetworkUtil {
        @Implementation
        protected static String getMacAddressByName(String ifName) {
            return "0a:11:22:33:44:55";
        }
    }

    @After
    public void stop() {
        ApiManager.unregisterAll();
        if (server != null) {
            server.stop();
        }
    }

    private void waitForLicenseRequests(int count) throws InterruptedException {
        for (int i = 0; i < 200 && server.getLicenseRequests() < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    @Test
    public void theRefusedLicenceLeavesTheAppUnactivatedAndCountsNoTrial() throws Exception {
        server = new LicenseServerStandIn();
        ShareConfig.set_licenseCheckUrls(server.getUrl(), server.getUrl());

        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        RegistServiceApi regist = moduleApi.registServiceApi;
        assertEquals(0, ((BaseTaskApi) regist).createTask());
        assertEquals(0, ((BaseTaskApi) regist).initTask());

        // Without a stored licence, init asks the licence server, which refuses.
        waitForLicenseRequests(1);
        assertEquals(1, server.getLicenseRequests());
        assertEquals(0, regist.getActivateStatus());
        assertFalse(regist.isActivated());

        // A commercial code is refused too, and nothing is stored.
        regist.requestActivation("A0TEST000000000001", 1);
        waitForLicenseRequests(2);
        assertEquals(2, server.getLicenseRequests());
        assertEquals(0, regist.getActivateStatus());
        assertFalse(regist.isActivated());
        assertNull(regist.getCommericalActivatedCode());
        // No trial licence is held, so no trial use is counted.
        assertEquals(1, regist.getTrialRemainTimes());
    }

    @Test
    public void aRefusedActivationClosesTheActivatingDialog() throws Exception {
        server = new LicenseServerStandIn();
        ShareConfig.set_licenseCheckUrls(server.getUrl(), server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.awaitSdkStart();
        Robolectric.buildService(LicenseCheckService.class, new Intent()).create().startCommand(0, 1);
        AppLauncher.startSdkModules("mainServiceApi", "registServiceApi");
        // The start's own licence check is refused and answered first.
        waitForLicenseRequests(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        // The user asks for a test activation: the "activating" dialog opens a second later, while
        // the licence server is asked. The main looper runs one task at a time, so the system
        // starts the dialog as soon as it is asked for, before the answer can come in.
        app.sendBroadcast(new Intent("com.quatetor.launcher.action.TEST_ACTIVE"));
        Intent activating = null;
        for (int i = 0; i < 100 && activating == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            activating = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LicenseActivateTipDialogActivity.class.getName(), activating.getComponent().getClassName());
        Robolectric.buildActivity(LicenseActivateTipDialogActivity.class, activating).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The licence server refuses: the answer closes the dialog.
        for (int i = 0; i < 250 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(dialog.isShowing());
        assertEquals(0, FtSdkProxy.getInstance().getActivateStatus());
    }
}
