package com.android.toofifi.ui.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.android.toofifi.R;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.ui.ClientApplication;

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

    @Test
    public void slotZeroStopsItsClockWhateverThePickersShow() {
        PresenterMainActivity activity = Robolectric.buildActivity(PresenterMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_dot_3).performClick();
        ShadowLooper.idleMainLooper();
        TimerFragment timer = (TimerFragment) activity.getSupportFragmentManager().findFragmentByTag("TimerFragment");
        RemoteService previous = ClientApplication.remoteService;
        ClientApplication.remoteService = Robolectric.buildService(RemoteService.class).get();
        RemoteService.hasClock = true;
        TimerFragment.timerSlot = 0;
        try {
            // The user scrolled the pickers back to midnight, never later than now, then presses stop.
            timer.hourPicker.setValue(0);
            timer.minutePicker.setValue(0);
            timer.lastTick = -2000;
            timer.startButton1.performClick();

            assertFalse(RemoteService.hasClock);
        } finally {
            RemoteService.hasClock = false;
            TimerFragment.timerSlot = 1;
            ClientApplication.remoteService = previous;
        }
    }
}
