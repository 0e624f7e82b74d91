package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.screen.SplitManager;

import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.LauncherMode;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.view.widget.ShSwitchView;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screens other than SettingsActivity: each shows a stored value and stores a change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static View view(android.app.Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getViewId(name));
    }

    private static int pref(String key) {
        return DeviceUtils.getPreference(key, -1).intValue();
    }

    @Test
    public void settings3200RowTurnsTheBallSwitchOn() {
        TorsavelSupport.showMasterControl = 0;
        Settings3200Activity activity = Robolectric.buildActivity(Settings3200Activity.class).setup().get();
        // the screen opens its common page 300 ms after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShSwitchView ball = (ShSwitchView) view(activity, "rlayout13_swv");
        assertFalse(ball.isOn());

        view(activity, "rlayout13").performClick();

        assertTrue(ball.isOn());
        assertEquals(1, pref("show_master_control"));
        assertEquals(1, TorsavelSupport.showMasterControl);
    }

    @Test
    public void settings3200BaseLayoutTakesAMasterCastRefresh() {
        LauncherMode mode = TorsavelSupport.launcherMode;
        TorsavelSupport.launcherMode = LauncherMode.BASE;
        try {
            Settings3200Activity activity = Robolectric.buildActivity(Settings3200Activity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            HandlerBroadcaster.getInstance().broadcastEmpty(1191);
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(activity.isFinishing());
        } finally {
            TorsavelSupport.launcherMode = mode;
        }
    }

    /** The radio buttons sit in their groups, so a pick reaches the group's listener and is stored. */
    @Test
    public void settings3200RadioPicksAreStored() {
        Settings3200Activity activity = Robolectric.buildActivity(Settings3200Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view(activity, "btn_setting_menu_pincode").performClick();
        view(activity, "rb_pin_universal_6").performClick();
        assertEquals(5, TorsavelSupport.pinType);

        view(activity, "btn_setting_menu_screenmode").performClick();
        view(activity, "rb_screen_mode_2").performClick();
        assertEquals(1, pref("screen_show_mode"));
    }

    @Test
    public void horionControlBarBoxIsStored() {
        DeviceUtils.savePreference("screen_control_bar_show", 0);
        HorionSettingsActivity activity = Robolectric.buildActivity(HorionSettingsActivity.class).setup().get();
        CheckBox controlBar = (CheckBox) view(activity, "cb_display_controlBar");
        assertFalse(controlBar.isChecked());
        assertTrue(controlBar.getHeight() > 0);

        controlBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pref("screen_control_bar_show"));
        assertEquals(1, TorsavelSupport.screenControlBarShow);
    }

    @Test
    public void mtvDisplayModeIsStored() {
        TorsavelSupport.screenMode = 0;
        MTVSettingActivity activity = Robolectric.buildActivity(MTVSettingActivity.class).setup().get();
        int selected = activity.getColor(ResourceUtil.getColorId("white"));
        assertEquals(selected, ((TextView) view(activity, "tvMTVModeAspectfit")).getCurrentTextColor());
        assertTrue(view(activity, "rlMTVModefull").getHeight() > 0);

        view(activity, "rlMTVModefull").performClick();

        assertEquals(selected, ((TextView) view(activity, "tvMTVModefull")).getCurrentTextColor());
        assertEquals(1, pref("screen_show_mode"));
        assertEquals(1, TorsavelSupport.screenMode);
    }

    @Test
    public void atvPinCodeRowFlipsItsSwitchAndIsStored() {
        TorsavelSupport.defaultConfig.isShowFloat = false;
        ATVSettingActivity activity = Robolectric.buildActivity(ATVSettingActivity.class).setup().get();
        SwitchButton pinCode = (SwitchButton) view(activity, "ssvPincode");
        TextView status = (TextView) view(activity, "tv_pin_status");
        assertFalse(pinCode.isChecked());
        assertEquals(activity.getString(ResourceUtil.getStringId("settings_close")), status.getText().toString());
        assertTrue(status.getHeight() > 0);

        view(activity, "rlPinCodeItem").performClick();

        assertTrue(pinCode.isChecked());
        assertEquals(activity.getString(ResourceUtil.getStringId("otm_open")), status.getText().toString());
        assertEquals(1, pref(TorsavelSupport.spUsePincodeKey));
        assertTrue(TorsavelSupport.defaultConfig.isShowFloat);
    }

    @Test
    public void atvTitlesShowTheirWholeWords() {
        ATVSettingActivity activity = Robolectric.buildActivity(ATVSettingActivity.class).setup().get();

        assertEquals("Activation status", ((TextView) view(activity, "tv_activate_status_title")).getText().toString());
        assertEquals("Activation type", ((TextView) view(activity, "tv_mac_title")).getText().toString());
        assertEquals("Ethernet MAC address", ((TextView) view(activity, "tv_mac_title_eth")).getText().toString());
        assertEquals("WLAN MAC address", ((TextView) view(activity, "tv_mac_title_wlan")).getText().toString());
    }

    @Test
    public void tvUiPinCodeRowTurnsItsSwitchOnAndIsStored() {
        TorsavelSupport.defaultConfig.isShowFloat = false;
        TVUISettingActivity activity = Robolectric.buildActivity(TVUISettingActivity.class).setup().get();
        ShSwitchView pinCode = (ShSwitchView) view(activity, "rlayout17_swv");
        assertFalse(pinCode.isOn());

        view(activity, "rlayout17").performClick();

        assertTrue(pinCode.isOn());
        assertEquals(1, pref(TorsavelSupport.spUsePincodeKey));
        assertTrue(TorsavelSupport.defaultConfig.isShowFloat);
    }

    @Test
    public void ptb4619PptIconRowFlipsItsSwitchAndIsStored() {
        TorsavelSupport.pptIconShow = 0;
        PTB4619SettingsActivity activity = Robolectric.buildActivity(PTB4619SettingsActivity.class).setup().get();
        ShSwitchView pptIcon = (ShSwitchView) view(activity, "cb_ppt_icon");
        assertFalse(pptIcon.isOn());
        assertTrue(view(activity, "rl_ppt_icon").getHeight() > 0);

        view(activity, "rl_ppt_icon").performClick();

        assertTrue(pptIcon.isOn());
        assertEquals(1, pref("ppt_icon_show"));
    }

    @Test
    public void screenSplitLayoutChoiceIsStoredWhenTheScreenIsLeft() {
        SplitManager.getInstance().getSplitMap().put(2, 1);
        ActivityController<ScreenSplitSettingActivity> controller =
                Robolectric.buildActivity(ScreenSplitSettingActivity.class).setup();
        assertTrue(view(controller.get(), "btn_return").getHeight() > 0);
        RecyclerView thumbs = (RecyclerView) view(controller.get(), "view_pager");
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(1536, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 1536, 864);
        assertTrue(thumbs.getChildAt(1).findViewById(ResourceUtil.getViewId("iv_select_status")).isActivated());

        thumbs.getChildAt(0).performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        String stored = controller.get().getSharedPreferences("Torsavel_SP", Context.MODE_PRIVATE)
                .getString("screen_split_map", "");
        assertTrue(stored, stored.contains("{\"screen_count\":2,\"split_mode\":0}"));
    }
}
