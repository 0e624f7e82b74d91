/*
 * Writes the zoom width seek bar back into the shared zoom setting and redraws the zoom preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class ZoomWidthListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment host;

    ZoomWidthListener(FuncSettingFragment fragment) {
        host = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds back the offset subtracted in initViews, so progress 200 with offset 100 stores
        // 300.
        host.zoomSetting.setZoomWidth(host.widthOffset+progress);
        host.zoomExampleView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
