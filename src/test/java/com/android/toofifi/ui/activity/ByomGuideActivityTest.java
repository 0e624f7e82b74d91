package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.android.toofifi.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ByomGuideActivityTest {

    @Test
    public void tabsNameTheTwoTutorialPagesAndSwitchThem() {
        ByomGuideActivity activity = Robolectric.buildActivity(ByomGuideActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.byom_guide_tab);
        ViewPager pager = activity.findViewById(R.id.byom_guide_view_pager);

        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.byom_bar_software_tutorial), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.byom_bar_transmitter_tutorial), tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }
}
