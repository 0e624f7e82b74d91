package com.android.toofifi.ui.presenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.android.toofifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PresenterMainActivityTest {

    @Test
    public void thirdDotShowsTheTimer() {
        PresenterMainActivity activity = Robolectric.buildActivity(PresenterMainActivity.class).setup().get();

        activity.findViewById(R.id.tv_dot_3).performClick();
        ShadowLooper.idleMainLooper();

        Fragment timer = activity.getSupportFragmentManager().findFragmentByTag("TimerFragment");
        assertNotNull(timer);
        assertTrue(timer.isVisible());
    }
}
