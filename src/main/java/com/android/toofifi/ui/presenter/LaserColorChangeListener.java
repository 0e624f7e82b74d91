/*
 * Radio-group listener that turns the chosen laser color button into an ARGB color, stores it in
 * the owning FuncSettingFragment's laserSetting and recolors that fragment's laser preview.
 */
package com.android.toofifi.ui.presenter;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import com.android.toofifi.R;

class LaserColorChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FuncSettingFragment fragment;

    LaserColorChangeListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // ARGB colors: blue, green, red (red also for unknown ids)
        int i = Color.BLUE;
        if (checkedId != R.id.rb_layser_color_red) {
            if (checkedId == R.id.rb_layser_color_green) {
                i = Color.GREEN;
            } else if (checkedId == R.id.rb_layser_color_red || checkedId == R.id.rb_layser_color_blue) {
                i = Color.BLUE;
            } else {
                i = Color.RED;
            }
        } else {
            i = Color.RED;
        }
        int color = i;
        // Selects the id that was just reported. RadioGroup does nothing when asked to check its
        // current selection, so this call does not run the listener again.
        this.fragment.laserColorGroup.check(checkedId);
        this.fragment.laserSetting.setLaserColor(color);
        // The drawn example replaces the red image.
        this.fragment.laserRedImage.setVisibility(View.GONE);
        this.fragment.laserExampleView.changeLayserColor(color);
        // postInvalidate asks for a redraw with the new color and may be called from any thread.
        this.fragment.laserExampleView.postInvalidate();
        this.fragment.laserExampleView.setVisibility(View.VISIBLE);
    }
}
