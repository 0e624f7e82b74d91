/*
 * Seek-bar listener that sets the searchlight height on the owning FuncSettingFragment's
 * lightSetting and redraws the searchlight preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class LightHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment fragment;

    LightHeightSeekListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar counts from 0, so the fragment's heightOffset is added to turn progress
        // into a height. For example, an offset of 100 with progress 20 stores 120.
        this.fragment.lightSetting.setLightHeight(this.fragment.heightOffset + progress);
        this.fragment.searchlightExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
