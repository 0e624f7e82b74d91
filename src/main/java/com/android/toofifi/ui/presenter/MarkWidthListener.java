/*
 * Applies the mark width seek bar to markSetting and redraws the preview line. Width is progress
 * plus 3, so progress 0 gives width 3, the inverse of the minus 3 in MarkChangeListener.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

class MarkWidthListener implements SeekBar.OnSeekBarChangeListener {
    final FuncSettingFragment owner;

    MarkWidthListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No fromUser check, so programmatic changes, including those from MarkChangeListener,
        // also rewrite the setting.
        owner.markSetting.setMarkWidth(progress+3);
        // Clearing first leaves only one line, drawn at the new width.
        owner.markExampleView.cleanPanel();
        owner.markExampleView.setPenWidth(owner.markSetting.getMarkWidth());
        // The line runs from x 80 to 80 short of zoomExampleView's width, at markExampleView's
        // mid-height.
        owner.markExampleView.drawLine(80, (owner.markExampleView.getMeasuredHeight()/2),
                owner.zoomExampleView.getMeasuredWidth()-80,
                (owner.markExampleView.getMeasuredHeight()/2));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
