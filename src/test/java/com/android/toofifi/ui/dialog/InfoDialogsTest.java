package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.StateHolder;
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
public class InfoDialogsTest {

    @Test
    public void masterCastPromptYesAnswersThePairingAndClearsTheMasterSetting() {
        DeviceUtils.savePreference("master_cast_device", 1);
        TorsavelSupport.masterCastDevice = 1;
        StateHolder.getInstance().setValue(0);
        Intent intent = new Intent(ClientApplication.getInstance(), MasterCastDeviceActivity.class);
        ActivityController<MasterCastDeviceActivity> controller = Robolectric.buildActivity(MasterCastDeviceActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(1, StateHolder.getInstance().value);
        assertEquals(0, TorsavelSupport.masterCastDevice);
        assertEquals(0, (int) DeviceUtils.getPreference("master_cast_device", 1));
    }

    @Test
    public void byomSettingBroadcastTurnsAudioPrivacyOff() {
        TorsavelSupport.supportAudioPrivacy = 1;
        DeviceUtils.savePreference("support_audio_privacy", 1);
        Intent intent = new Intent(ClientApplication.getInstance(), SelectUvccameraDialogActivity3.class).putExtra("action", "mic");
        SelectUvccameraDialogActivity3 activity = Robolectric.buildActivity(SelectUvccameraDialogActivity3.class, intent).create().get();
        activity.audioPrivacySwitch.setOn(true);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.quatetor.byomSetting")
                .putExtra("action", "byomMicrPrivacySwitch").putExtra("state", 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.audioPrivacySwitch.isOn());
        assertEquals(0, TorsavelSupport.supportAudioPrivacy);
        assertEquals(0, (int) DeviceUtils.getPreference("support_audio_privacy", 1));
    }
}
