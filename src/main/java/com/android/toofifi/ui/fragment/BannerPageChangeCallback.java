/*
 * Keeps the banner's title, subtitle and page dots in step with the selected ViewPager2 page, and
 * restarts the auto-scroll countdown.
 */
package com.android.toofifi.ui.fragment;

import androidx.viewpager2.widget.ViewPager2;

class BannerPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    final ConnectionInfoFragment fragment;
    final String[] titles;
    final String[] subtitles;


    BannerPageChangeCallback(ConnectionInfoFragment fragment, String[] titles, String[] subtitles) {
        super();
        this.fragment = fragment;
        this.titles = titles;
        this.subtitles = subtitles;
    }

    @Override
    public void onPageSelected(int position) {
        // Positions wrap over the GIF list, which must be non-empty. Example: with 3 GIFs and 2
        // titles, position 5 gives 2, which is clamped to the last title index, 1.
        int realIndex = position % fragment.gifResIds.size();
        if (realIndex >= titles.length)
            realIndex = titles.length - 1;
        ConnectionInfoFragment.updateDots(fragment, realIndex);
        fragment.productNameView.setText(titles[realIndex]);
        fragment.funcNameView.setText(subtitles[realIndex]);
        // 重置自动滚动计时器
        fragment.handler.removeCallbacks(fragment.autoScrollRunnable);
        // Removing first leaves a single pending auto-scroll, due 5000 ms after the latest
        // selection.
        fragment.handler.postDelayed(fragment.autoScrollRunnable, 5000);
    }
}
