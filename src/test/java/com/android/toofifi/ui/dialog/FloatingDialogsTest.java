package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class FloatingDialogsTest {

    @Test
    public void playTimeoutDialogShowsTheStoredChoiceAndStoresTheNewOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TorsavelSupport.poornetworkPlayTimeoutIndex = 1;
        PlayTimeoutDialog dialog = new PlayTimeoutDialog(host);
        dialog.show();
        RadioGroup group = dialog.findViewById(R.id.rg_play_timeout);
        assertEquals(R.id.rb_timeout_30, group.getCheckedRadioButtonId());

        group.check(R.id.rb_timeout_45);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, TorsavelSupport.poornetworkPlayTimeoutIndex);
        assertEquals(45, (int) DeviceUtils.getPreference("poornetworkPlayTimeout", 0));
        assertFalse(dialog.isShowing());
    }
}
