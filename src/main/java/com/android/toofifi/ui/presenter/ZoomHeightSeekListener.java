/*
 * Seek-bar listener that sets the zoom height on the owning FuncSettingFragment's zoomSetting and
 * redraws the zoom preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class ZoomHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment fragment;

    ZoomHeightSeekListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts from 0, so heightOffset is added to get the stored height. For example,
        // an offset of 100 with progress 40 stores 140.
        this.fragment.zoomSetting.setZoomHeight(this.fragment.heightOffset + progress);
        this.fragment.zoomExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
