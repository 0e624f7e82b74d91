package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class SettingsDialogsTest {

    private static Dialog open(Class<? extends android.app.Activity> type) {
        Robolectric.buildActivity(type).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deviceNameIsStoredAndABlankNameIsRefused() {
        Dialog dialog = open(DevNameSettingsDialogActivity.class);
        ((EditText) dialog.findViewById(R.id.et_devname)).setText("Meeting room");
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
}
