package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.android.toofifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CWMTK9950MoreStepActivityTest {

    @Test
    public void posExtraPicksTheAirplayOrTheNfcPage() {
        Intent nfc = new Intent(RuntimeEnvironment.getApplication(), CWMTK9950MoreStepActivity.class).putExtra("pos", 1);
        CWMTK9950MoreStepActivity activity = Robolectric.buildActivity(CWMTK9950MoreStepActivity.class, nfc).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("NFC", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());

        CWMTK9950MoreStepActivity first = Robolectric.buildActivity(CWMTK9950MoreStepActivity.class).setup().get();
        assertEquals(0, ((ViewPager) first.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
