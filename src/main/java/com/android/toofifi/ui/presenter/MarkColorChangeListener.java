/*
 * Radio-group listener that maps the chosen mark color button to a number code, stores it in the
 * owning FuncSettingFragment's markSetting and draws a sample stroke in the mark preview.
 */
package com.android.toofifi.ui.presenter;

import android.widget.RadioGroup;

import com.android.toofifi.R;

class MarkColorChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FuncSettingFragment fragment;

    MarkColorChangeListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes are red 1, green 2 and blue 3. The multicolor button and any unknown id both give
        // 0.
        int color;
        if (checkedId == R.id.rb_mark_color_red) {
            color = 1;
        } else if (checkedId == R.id.rb_mark_color_green) {
            color = 2;
        } else if (checkedId == R.id.rb_mark_color_blue) {
            color = 3;
        } else if (checkedId == R.id.rb_mark_color_colours) {
            color = 0;
        } else {
            color = 0;
        }
        this.fragment.markSetting.setMarkColor(color);
        // The panel is cleared before the pen color changes, so only one sample line, in the new
        // color, remains.
        this.fragment.markExampleView.cleanPanel();
        this.fragment.markExampleView.resetPenColor(color);
        // Draws a horizontal line at half the preview's measured height, starting 80 px from the
        // left. Integer division means a height of 101 puts the line at y 50.
        this.fragment.markExampleView.drawLine(80.0F, this.fragment.markExampleView.getMeasuredHeight() / 2, this.fragment.zoomExampleView.getMeasuredWidth() - 80, this.fragment.markExampleView.getMeasuredHeight() / 2);
    }
}
