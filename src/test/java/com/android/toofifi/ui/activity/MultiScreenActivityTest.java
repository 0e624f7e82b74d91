package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.android.toofifi.ui.fragment.play.PlayScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {

    @Test
    public void hostsThePlayScreen() {
        MultiScreenActivity activity = Robolectric.buildActivity(MultiScreenActivity.class).setup().get();
        Fragment play = activity.getSupportFragmentManager().findFragmentByTag("PlayScreenFragment");
        assertTrue(play instanceof PlayScreenFragment);
        assertTrue(play.isAdded());
    }
}
