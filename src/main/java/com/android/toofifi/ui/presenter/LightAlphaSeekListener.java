/*
 * Seek-bar listener that turns progress into a background alpha on the owning
 * FuncSettingFragment's lightSetting and redraws the searchlight preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class LightAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment fragment;

    LightAlphaSeekListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Alpha is 0.1 plus progress/50. Progress 0 gives 0.1, 25 gives 0.6 and 45 gives 1.0.
        this.fragment.lightSetting.setLightBgAlpha(0.1f + (progress / 50.0f));
        this.fragment.searchlightExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
