package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;

import app.activation.FtSdkProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetCastMode() {
        TorsavelSupport.castMode = 0;
    }

    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void showsTheFragmentOfTheCastMode() {
        MainActivity mirror = launch();
        assertNotNull(mirror.getSupportFragmentManager().findFragmentByTag("MirrorFragment"));
        // This receiver is not activated: the activation-only buttons stay hidden.
        assertFalse(FtSdkProxy.isActivated);
        assertEquals(View.GONE, mirror.findViewById(R.id.btn_file_share).getVisibility());
        assertEquals(View.GONE, mirror.findViewById(R.id.btn_web_cast).getVisibility());
        assertNull(mirror.getSupportFragmentManager().findFragmentByTag("ConnectionInfoFragment"));

        TorsavelSupport.castMode = 1;
        MainActivity info = launch();
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag("ConnectionInfoFragment"));
        assertNull(info.getSupportFragmentManager().findFragmentByTag("MirrorFragment"));
        assertNotNull(((ImageView) info.findViewById(R.id.img_qr_code)).getDrawable());
        String step = ((TextView) info.findViewById(R.id.phone_step3)).getText().toString();
        assertTrue(step, step.contains(TorsavelSupport.getDeviceName()));
    }
}
