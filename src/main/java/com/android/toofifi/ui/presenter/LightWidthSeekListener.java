/*
 * Seek-bar listener that sets the searchlight width on the owning FuncSettingFragment's
 * lightSetting and redraws the searchlight preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class LightWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment fragment;

    LightWidthSeekListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts from 0, so widthOffset is added to get the stored width. For example, an
        // offset of 50 with progress 30 stores 80.
        this.fragment.lightSetting.setLightWidth(this.fragment.widthOffset + progress);
        this.fragment.searchlightExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
