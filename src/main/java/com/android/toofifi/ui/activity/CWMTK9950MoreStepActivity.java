/*
 * Shows two tabbed pages of steps, for Airplay and NFC, in a window of fixed size centred on the
 * screen. onCreate resolves its layout, views and title array by name through ResourceUtil, fills
 * a ViewPager from the inner adapter, and links the TabLayout to it. It then opens the page chosen
 * by the "pos" intent extra. Last, it writes the device name into a step text built from an HTML
 * string resource. The tab and page listeners only log events, and onClick does nothing.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.fragment.AirplayFragment;
import com.android.toofifi.ui.fragment.NfcFragment;
import com.android.toofifi.utils.ResourceUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CWMTK9950MoreStepActivity extends FragmentActivity implements AirplayFragment.OnFragmentInteractionListener,
        NfcFragment.OnFragmentInteractionListener, View.OnClickListener {
    private static final String TAG = CWMTK9950MoreStepActivity.class.getName();
    /**
     * Loaded in onCreate before the adapter is attached; getPageTitle indexes it by page position,
     * so the array needs at least two entries.
     */
    private String[] tabTitles;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MoreStepPagerAdapter pagerAdapter;
    private TextView airplayStepText;
    /**
     * The adapter receives this same list object, so it always reflects these two fragments in
     * insertion order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Log.e(TAG, "setTabTextViewStyle() onTabReselected");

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
            // Logs every scroll step, so this fires many times during one swipe.
            LogMessages.appendAndLog(new StringBuilder().append("mOnPageChangeListener() onPageScrolled() position=")
                    .append(position).append("; positionOffset=").append(positionOffset)
                    .append("; positionOffsetPixels="), positionOffsetPixels, TAG);
        }

        @Override
        public void onPageSelected(int position) {
            LogMessages.emitClassLog("mOnPageChangeListener() onPageSelected() position=", position, TAG);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogMessages.emitClassLog("setTabTextViewStyle() onPageScrollStateChanged() state=", state, TAG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout ID is looked up by resource name at run time instead of through a generated R
        // field.
        setContentView(ResourceUtil.getLayoutId("activity_more_step"));
        Window window = this.getWindow();
        if (window != null) {
            // Dimension resources return pixel floats; the int cast drops any fraction before the
            // window is resized.
            int width = (int) this.getResources().getDimension(R.dimen.x916);
            int height = (int) this.getResources().getDimension(R.dimen.y520);
            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
        }
        // Must be set before setupWithViewPager below, which asks the adapter for page titles from
        // this array.
        tabTitles = getResources().getStringArray(ResourceUtil.getArrayId("fragment_tab_title"));
        viewPager = (ViewPager) findViewById(ResourceUtil.getViewId("view_pager"));
        tabLayout = (TabLayout) findViewById(ResourceUtil.getViewId("tab_layout"));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Index 0 is the Airplay page and index 1 the NFC page; the "pos" handling below depends
        // on this order.
        fragments.add(AirplayFragment.newInstance("airplay_fragment", "Airplay"));
        fragments.add(NfcFragment.newInstance("nfc_fragment", "NFC"));
        pagerAdapter = new MoreStepPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(viewPager);
        // pos stays 0 when there is no intent or no "pos" extra, which opens the Airplay page.
        int pos = 0;
        Intent intent = this.getIntent();
        if (intent != null) {
            pos = intent.getIntExtra("pos", 0);
        }
        Log.i(TAG, "init() exit. pos=" + pos);
        // Only 0 selects the first page; any other value opens page 1, for example pos = 5 or pos
        // = -1.
        if (pos == 0) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        viewPager.requestFocus();
        airplayStepText = (TextView) this.findViewById(ResourceUtil.getViewId("tv_iphone_airplay_step3"));
        // findViewById returns null when no view with this name is in the activity's view tree,
        // and then the device-name step is skipped.
        if (airplayStepText != null) {
            String deviceName = TorsavelSupport.getDeviceName();
            // getText returns a CharSequence; toString keeps only the plain string, which is
            // passed with the device name as its only format argument together with the view to
            // fill.
            LogMessages.setFormattedHtml(CWMTK9950MoreStepActivity.this.getText(ResourceUtil.getStringId("airplay_step3")).toString(), new Object[] {deviceName}, airplayStepText);
        }
        Log.i(TAG, "onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * An inner class so that getPageTitle can index the activity's tabTitles array directly.
     */
    public class MoreStepPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MoreStepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages, rather than failing, if setFragments has not been called yet.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
