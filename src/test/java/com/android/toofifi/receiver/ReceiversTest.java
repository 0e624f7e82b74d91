package com.android.toofifi.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.toofifi.service.ExtraService;
import com.android.toofifi.service.LicenseCheckService;
import com.android.toofifi.ui.dialog.SelectUvccameraDialogActivity3;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;

import com.android.toofifi.ui.ClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's receivers, registered as the app registers them, act on their broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class ReceiversTest {

    private void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiversActOnTheirIntents() {
        Application app = RuntimeEnvironment.getApplication();

        // TorsavelReceiver is declared in the manifest.
        broadcast(app, new Intent("com.quatetor.welcome.ACTION_AUTO_START")
                .putExtra("autoStartStatus", 1).putExtra("autoStartModeId", 3));
        assertEquals(3, (int) DeviceUtils.getPreference("welcome_auto_start_mode_id", 0));

        // OemApiBroadcastReceiver is registered by the license service.
        Robolectric.buildService(LicenseCheckService.class).create().startCommand(0, 0);
        broadcast(app, new Intent("com.quatetor.action.ACTION_LED_CONTROL").putExtra("action_extra_led_control", 0));
        assertEquals(0, TorsavelSupport.ledControl);

        // TffSettingReceiver is registered by the extra service.
        Robolectric.buildService(ExtraService.class).create().startCommand(0, 0);
        broadcast(app, new Intent("com.quatetor.openTffSetting").putExtra("action", "byomMic"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectUvccameraDialogActivity3.class.getName(), started.getComponent().getClassName());
        assertEquals("mic", started.getStringExtra("action"));
    }
}
