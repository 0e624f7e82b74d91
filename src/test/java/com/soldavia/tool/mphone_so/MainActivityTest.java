package com.soldavia.tool.mphone_so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The GPIO tool opens its layout and raises pins 105 and 146 through MphoneGpio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMphoneGpio.class)
public class MainActivityTest {

    @Test
    public void startRaisesBothPins() {
        // Held as a plain Activity: the test compiles without AppCompat's classes on its path.
        Activity activity = Robolectric.buildActivity(MainActivity.class.asSubclass(Activity.class)).setup().get();

        assertNotNull(activity.findViewById(R.id.fragmentContainer));
        assertEquals(1, MphoneGpio.ntimes_readgpio(105));
        assertEquals(1, MphoneGpio.ntimes_readgpio(146));
        assertEquals(0, MphoneGpio.ntimes_readgpio(104));
    }
}
