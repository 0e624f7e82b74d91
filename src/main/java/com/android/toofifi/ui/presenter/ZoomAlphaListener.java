/*
 * Converts zoom background alpha seek bar progress to a float alpha, then repaints the zoom
 * preview with it.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class ZoomAlphaListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment owner;

    ZoomAlphaListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress divided by 50, plus 0.1: progress 0 gives 0.1, 25 gives 0.6 and 45 gives 1.0,
        // so non-negative progress never gives less than 0.1.
        float alpha = progress / (50 * 1F);
        alpha = alpha + 0.1f;
        owner.zoomSetting.setZoomBgAlpha(alpha);
        owner.zoomExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
