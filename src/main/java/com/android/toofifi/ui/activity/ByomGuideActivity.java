/*
 * Shows a two-page guide in which each tab in a TabLayout selects one fragment in a ViewPager.
 * onCreate reads two titles from string resources, adds a tab for each, creates one fragment per
 * title and passes that list to the inner adapter. It then attaches the adapter and links the tabs
 * to the pager. The adapter reads the activity's tabTitles list for page labels, so the title list
 * and the fragment list are matched by index. The tab and page listeners are registered but have
 * empty bodies, and onMessage reads the message code without branching on it.
 */
package com.android.toofifi.ui.activity;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.BaseFragment;
import com.android.toofifi.ui.fragment.PlaceholderFragment;
import com.android.toofifi.ui.fragment.SoftStepFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ByomGuideActivity extends BaseActivity implements SoftStepFragment.OnFragmentInteractionListener,
        PlaceholderFragment.OnFragmentInteractionListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ByomGuidePagerAdapter pagerAdapter;
    /**
     * Page labels indexed by pager position; getPageTitle fails with an index error if this holds
     * fewer entries than fragments.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The adapter stores this same list object rather than a copy, so anything added here later
     * also changes what the adapter reports.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                              int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byom_guide_layout);
        viewPager = findViewById(R.id.byom_guide_view_pager);
        tabLayout = findViewById(R.id.byom_guide_tab);
        String bar_left = getResources().getString(R.string.byom_bar_software_tutorial);
        String bar_right = getResources().getString(R.string.byom_bar_transmitter_tutorial);
        tabTitles.add(bar_left);
        tabTitles.add(bar_right);
        // With the two titles, this runs for i = 0 and i = 1 and adds one tab per title, in
        // resource order.
        for (int i = 0; i < tabTitles.size(); i++) {
            //添加Tab
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }
        // Fragment order must match tabTitles: index 0 is the software page and index 1 the
        // placeholder page.
        fragments.add(SoftStepFragment.newInstance("byom_soft_fragment","byom soft"));
        fragments.add(PlaceholderFragment.newInstance("byom_papa_fragment","byom papa"));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        pagerAdapter = new ByomGuidePagerAdapter(getSupportFragmentManager());
        // Must come before setAdapter, because getCount returns 0 while the list is null, and the
        // pager would first see no pages.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // From here on the tab labels come from the adapter's getPageTitle, and selecting a tab
        // moves the pager to the page at the same index.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onMessage(Message msg) {
        int what = msg.what;
    }

    /**
     * Declared as an inner class so that getPageTitle can read the activity's tabTitles.
     */
    public class ByomGuidePagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public ByomGuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<BaseFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Gives an empty pager rather than a crash when setFragments has not been called.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
