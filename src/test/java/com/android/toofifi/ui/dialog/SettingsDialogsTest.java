package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.webcast.WebRtcClient;
import app.webcast2.WebCastServiceTest;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.ui.DelayedSdkInitThread;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class SettingsDialogsTest {
    private ModuleApi modules;

    private static Dialog open(Class<? extends android.app.Activity> type) {
        Robolectric.buildActivity(type).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deviceNameIsStoredAndABlankNameIsRefused() {
        Dialog dialog = open(DevNameSettingsDialogActivity.class);
        EditText name = dialog.findViewById(R.id.et_devname);
        assertEquals(TorsavelSupport.getDeviceName(), name.getText().toString());
        name.setText("Meeting room");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Meeting room", TorsavelSupport.getDeviceName());

        ActivityController<DevNameSettingsDialogActivity> second = Robolectric.buildActivity(DevNameSettingsDialogActivity.class).setup();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_devname)).setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Meeting room", TorsavelSupport.getDeviceName());
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void deviceNameInputIsCutToSixteenCharactersWithALimitTip() {
        Dialog dialog = open(DevNameSettingsDialogActivity.class);
        EditText name = dialog.findViewById(R.id.et_devname);
        name.setText("");
        name.append("Conference room 12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Conference room ", name.getText().toString());
        assertEquals("At most 16 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendScreenCountShowsTheStoredValueAndStoresTheNewOne() {
        DeviceUtils.savePreference("sendscreen_count", 2);
        Dialog dialog = open(SendScreenCountSettingsDialogActivity.class);
        RadioGroup group = dialog.findViewById(R.id.rg_sendscreen_count_settings);
        assertEquals(R.id.rb_sendscreen_count_2, group.getCheckedRadioButtonId());

        group.check(R.id.rb_sendscreen_count_6);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(6, (int) DeviceUtils.getPreference("sendscreen_count", 0));
        assertEquals(6, TorsavelSupport.sendscreenCount);
    }

    @Test
    public void pinTypeShowsTheCurrentTypeAndStoresTheNewOne() {
        TorsavelSupport.pinType = 5;
        Dialog dialog = open(PINTypeSettingsDialogActivity.class);
        RadioGroup group = dialog.findViewById(R.id.rg_pintype_settings);
        assertEquals(R.id.rb_pin_universal_6, group.getCheckedRadioButtonId());

        group.check(R.id.rb_pin_universal_8);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(6, TorsavelSupport.pinType);
        assertEquals(6, (int) DeviceUtils.getPreference("pin_type", 0));
    }

    @Test
    public void aConfirmedPinServerAddressIsStoredAndShown() {
        TorsavelSupport.pinType = 1;
        Dialog dialog = open(PINTypeSettingsDialogActivity.class);
        dialog.findViewById(R.id.iv_settings_ip_edit).performClick();
        ((EditText) dialog.findViewById(R.id.et_settings_ip)).setText("127.0.0.1");
        dialog.findViewById(R.id.iv_settings_ip_ok).performClick();

        assertEquals("127.0.0.1", DeviceUtils.getPreference(TorsavelSupport.pinServerIpKey, ""));
        assertEquals("127.0.0.1", ((TextView) dialog.findViewById(R.id.tv_settings_ip)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_settings_ip).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_settings_ip_edit).getVisibility());
    }

    @Test
    public void screenShowModeShowsTheCurrentModeAndStoresTheNewOne() {
        TorsavelSupport.screenShowMode = 1;
        Dialog dialog = open(ScreenShowModeSettingsDialogActivity.class);
        RadioGroup group = dialog.findViewById(R.id.rg_screen_mode_settings);
        assertEquals(R.id.rb_screen_mode_2, group.getCheckedRadioButtonId());

        group.check(R.id.rb_screen_mode_3);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, TorsavelSupport.screenShowMode);
        assertEquals(2, (int) DeviceUtils.getPreference("screen_show_mode", 0));
    }

    /** Without an activated licence the SDK grants no split screens: none is offered and none stored. */
    @Test
    public void screenModeOffersNoSplitCountWithoutALicence() {
        Dialog dialog = open(ScreenModeSettingsDialogActivity.class);
        RadioGroup group = dialog.findViewById(R.id.rg_screen_mode_settings);
        assertEquals(View.GONE, dialog.findViewById(R.id.rb_screen_mode_1).getVisibility());
        assertEquals(-1, group.getCheckedRadioButtonId());

        group.check(R.id.rb_screen_mode_4);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(-1, (int) DeviceUtils.getPreference("screen_mode_settings", -1));
        assertTrue(!dialog.isShowing());
    }

    @After
    public void stop() {
        if (modules != null) {
            modules.webCastServiceApi.destroyTask();
            ApiManager.unregisterAll();
            WebRtcClient.getInstance().webcastStatus = 0;
        }
    }

    @Test
    @Config(instrumentedPackages = "org.webrtc", shadows = {WebCastServiceTest.ShadowLoader.class, WebCastServiceTest.ShadowFactory.class})
    public void webcastShowsTheReportedRoomAndStoresItsSwitch() throws Exception {
        TorsavelSupport.webcastEnable = 1;
        // The app's delayed SDK start hands the SDK's client calls on to the app.
        for (Thread start : Thread.getAllStackTraces().keySet()) {
            if (start instanceof DelayedSdkInitThread) {
                start.join(5000);
            }
        }
        // Behind the licence, the SDK's main and web cast modules run and the room "123456" is joined.
        ApiManager.registerAll();
        modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        assertEquals(0, ((BaseTaskApi) modules.mainServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) modules.mainServiceApi).initTask());
        assertEquals(0, modules.webCastServiceApi.createTask());
        WebRtcClient.getInstance().roomId = "123456";
        WebRtcClient.getInstance().webcastStatus = 1;

        // The dialog asks the SDK for the status; the SDK reports it from its pool thread.
        Dialog dialog = open(WebcastSettingsDialogActivity.class);
        TextView room = dialog.findViewById(R.id.tv_room_id);
        for (int i = 0; i < 100 && !room.getText().toString().endsWith("123-456"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Button toggle = dialog.findViewById(R.id.btn_webcast_switch);
        assertTrue(room.getText().toString(), room.getText().toString().endsWith("123-456"));
        assertEquals(ClientApplication.getInstance().getString(R.string.disable), toggle.getText().toString());

        // The switch ignores clicks in the first 1.5 s of uptime (its debounce starts from 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Leaving the room waits for the signalling thread's delayed close: the paused clock moves with real time.
        Thread ticker = new Thread(() -> {
            for (int i = 0; i < 250 && !Thread.interrupted(); i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.start();
        toggle.performClick();
        ticker.interrupt();
        assertEquals(0, TorsavelSupport.webcastEnable);
        assertEquals(0, (int) DeviceUtils.getPreference("webcast_enable", 1));
    }
}
