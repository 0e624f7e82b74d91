package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.extra.task.ExtraTaskManager;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.HorionSettingsActivity;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.ui.activity.TVUISettingActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.extra.sharecamera.ShareCameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class FloatingDialogsTest {

    @Test
    public void playTimeoutDialogShowsTheStoredChoiceAndStoresTheNewOne() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TorsavelSupport.poornetworkPlayTimeoutIndex = 1;
        settings.findViewById(R.id.rlayout_play_timeout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PlayTimeoutDialog);
        RadioGroup group = dialog.findViewById(R.id.rg_play_timeout);
        assertEquals(R.id.rb_timeout_30, group.getCheckedRadioButtonId());

        group.check(R.id.rb_timeout_45);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, TorsavelSupport.poornetworkPlayTimeoutIndex);
        assertEquals(45, (int) DeviceUtils.getPreference("poornetworkPlayTimeout", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otmSettingsShowFromTheirRowWithTheCastMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout47).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OtmSettingDialog);
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.otm_open), ((TextView) dialog.findViewById(R.id.view_cast)).getText().toString());
    }

    @Test
    public void miracastWithoutWifiAsksToOpenWifiAndStaysOff() {
        ((WifiManager) ClientApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShSwitchView miracast = settings.findViewById(R.id.rlayout44_swv);
        miracast.performSwitch(true);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenWifiDialog);
        assertTrue(dialog.isShowing());
        assertFalse(miracast.isOn());
        dialog.findViewById(R.id.btn_open_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceSelectShowsFromTheCameraRowAndStoresTheSharingSwitches() {
        TorsavelSupport.supportShareAudio = 2;
        TorsavelSupport.supportAudioPrivacy = 1;
        HorionSettingsActivity settings = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_camera).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceSelectDialog);
        CheckBox audio = dialog.findViewById(R.id.cb_audio);
        CheckBox privacy = dialog.findViewById(R.id.cb_audio_privacy);
        assertTrue(audio.isChecked());
        assertTrue(privacy.isChecked());

        audio.performClick();
        assertEquals(1, TorsavelSupport.supportShareAudio);
        assertEquals(1, (int) DeviceUtils.getPreference("support_share_audio", 0));
        assertFalse(privacy.isChecked());
        assertEquals(0, TorsavelSupport.supportAudioPrivacy);
        assertEquals(0, (int) DeviceUtils.getPreference("support_audio_privacy", 1));
    }

    @Test
    public void deviceSelectListsTheUsbCamerasAndSwitchesToTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbCamera(1133, 2085), true);
        AppLauncher.runStartedServices(app);
        PermissionUtil.startServiceCommand(CtxUtil.getContext(), ShareCameraService.class);
        AppLauncher.runStartedServices(app);
        AppLauncher.awaitSdkStart();
        AppLauncher.startSdkModules("extraServiceApi");
        try {
            HorionSettingsActivity settings = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
            settings.findViewById(R.id.rl_camera).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioButton camera = dialog.findViewById(R.id.radiobutton1);
            assertEquals("USB Camera", camera.getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.radiobutton2).getVisibility());

            camera.performClick();
            assertEquals(1133, (int) DeviceUtils.getPreference("uvccamera_vid", 0));
            assertEquals(2085, (int) DeviceUtils.getPreference("uvccamera_pid", 0));
        } finally {
            ExtraTaskManager.shareCameraService.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
            ApiManager.unregisterAll();
        }
    }

    /** A USB video class device, as the USB manager lists it. */
    private static UsbDevice usbCamera(int vendorId, int productId) throws Exception {
        for (Constructor<?> c : UsbDevice.class.getDeclaredConstructors()) {
            if (c.getParameterCount() == 16) {
                c.setAccessible(true);
                return (UsbDevice) c.newInstance("/dev/bus/usb/001/005", vendorId, productId, UsbConstants.USB_CLASS_VIDEO, 0, 0,
                        "maker", "USB Camera", "1.0", new UsbConfiguration[0], new IUsbSerialReader.Stub() {
                            @Override
                            public String getSerial(String packageName) {
                                return "0001";
                            }
                        }, false, false, false, false, false);
            }
        }
        return null;
    }

    @Test
    public void screenShowModeShowsFromItsRowAndStoresTheNewMode() {
        TorsavelSupport.screenShowMode = 0;
        HorionSettingsActivity settings = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_screen_show_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScreenShowModeDialog);
        RadioGroup group = dialog.findViewById(R.id.rg_screen_mode_settings);
        assertEquals(R.id.rb_screen_mode_1, group.getCheckedRadioButtonId());

        group.check(R.id.rb_screen_mode_3);
        dialog.findViewById(R.id.bt_hl_screen_show_mode_ok).performClick();
        assertEquals(2, TorsavelSupport.screenShowMode);
        assertEquals(2, (int) DeviceUtils.getPreference("screen_show_mode", 0));
        assertFalse(dialog.isShowing());
    }

    /** The device name, web cast, activation and display mode dialogs of the Horion screen open with room for their buttons. */
    @Test
    public void horionDialogsShowTheirButtons() {
        HorionSettingsActivity settings = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
        int[][] rowAndButton = {{R.id.rl_device_name, R.id.bt_ok}, {R.id.rlayout_webcast, R.id.btn_close},
                {R.id.rl_activation_info, R.id.ib_close}, {R.id.rl_displayScreen_mode, R.id.bt_cancel}};
        for (int[] pair : rowAndButton) {
            settings.findViewById(pair[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog.findViewById(pair[1]);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
            button.performClick();
            assertFalse(dialog.isShowing());
        }
    }

    /** The old password must match; the new one must be six digits, entered twice alike. */
    @Test
    public void lockPasswordChangeChecksTheOldOneAndStoresTheNewOne() {
        ContentResolver resolver = ClientApplication.getInstance().getContentResolver();
        Settings.Global.putString(resolver, "screen_lock_pwd", "123456");
        HorionSettingsActivity settings = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_lock_setting).performClick();
        Dialog old = ShadowDialog.getLatestDialog();
        assertTrue(old instanceof OldPasswordDialog);
        ((EditText) old.findViewById(R.id.et_old_pwd)).setText("111111");
        old.findViewById(R.id.btn_old_pwd_ok).performClick();
        assertEquals(View.VISIBLE, old.findViewById(R.id.tv_old_pwd_error).getVisibility());
        ((EditText) old.findViewById(R.id.et_old_pwd)).setText("123456");
        old.findViewById(R.id.btn_old_pwd_ok).performClick();
        assertFalse(old.isShowing());

        Dialog fresh = ShadowDialog.getLatestDialog();
        assertTrue(fresh instanceof SetNewPwdDialog);
        EditText first = fresh.findViewById(R.id.et_new_pwd);
        EditText second = fresh.findViewById(R.id.et_new_pwd_conform);
        first.setText("65432");
        second.setText("65432");
        fresh.findViewById(R.id.btn_new_pwd_ok).performClick();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.tv_new_pwd_error).getVisibility());
        first.setText("654321");
        second.setText("654320");
        fresh.findViewById(R.id.btn_new_pwd_ok).performClick();
        assertEquals("123456", Settings.Global.getString(resolver, "screen_lock_pwd"));

        second.setText("654321");
        fresh.findViewById(R.id.btn_new_pwd_ok).performClick();
        assertEquals("654321", Settings.Global.getString(resolver, "screen_lock_pwd"));
        assertFalse(fresh.isShowing());
    }

    @Test
    public void papaFunctionShowsTheStoredTypeAndStoresTheNewOne() {
        DeviceUtils.savePreference("papa_custom_function_type", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_papa_custom_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PapaFunctionSwitchDialog);
        RadioGroup group = dialog.findViewById(R.id.radioGroup);
        assertEquals(R.id.rb_freeze, group.getCheckedRadioButtonId());

        group.check(R.id.rb_byom);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, TorsavelSupport.papaCustomFunctionType);
        assertEquals(1, (int) DeviceUtils.getPreference("papa_custom_function_type", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wallpaperDialogShowsFromItsRowAndAsksForAnImage() {
        TVUISettingActivity settings = Robolectric.buildActivity(TVUISettingActivity.class).setup().get();
        settings.findViewById(R.id.rlUpdateBg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WallpaperDialog);
        dialog.findViewById(R.id.ll_change_wallpaper).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(11, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertFalse(dialog.isShowing());
    }

    /** Only the cancel tip is changed: the automatic tip would start the periodic update check. */
    @Test
    public void updateSettingsShowFromTheirRowAndStoreTheCancelTip() {
        TorsavelSupport.updateState = 0;
        DeviceUtils.savePreference("upgrade_cancel_tip", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateCheckDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_cur_version)).getText().toString().endsWith("V3.3.3.0"));

        ((CheckBox) dialog.findViewById(R.id.cb_cancel_tip)).setChecked(true);
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(1, (int) DeviceUtils.getPreference("upgrade_cancel_tip", 0));
        assertFalse(dialog.isShowing());
    }
}
