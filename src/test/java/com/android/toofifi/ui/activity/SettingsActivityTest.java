package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.toofifi.R;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.view.widget.ShSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheStoredValueAndStoresAChange() {
        TorsavelSupport.landscapeMax = 1;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShSwitchView landscapeMax = activity.findViewById(R.id.rlayout2_swv);
        assertTrue(landscapeMax.isOn());
        // rows below the dividers have room
        assertTrue(activity.findViewById(R.id.rlayout_hdmi_out_ctl_swv).getHeight() > 0);

        landscapeMax.performSwitch(false);

        assertEquals(0, TorsavelSupport.landscapeMax);
        assertEquals(0, DeviceUtils.getPreference("landscape_max", 1).intValue());
    }
}
