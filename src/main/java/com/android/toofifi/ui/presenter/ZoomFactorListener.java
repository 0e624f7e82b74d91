/*
 * Radio group listener that turns the checked zoom option into a factor of 1.5, 2 or 3, stores it
 * in the owner's zoomSetting and redraws the example view.
 */
package com.android.toofifi.ui.presenter;

import android.widget.RadioGroup;

import com.android.toofifi.R;

class ZoomFactorListener implements RadioGroup.OnCheckedChangeListener {
    final FuncSettingFragment owner;

    ZoomFactorListener(FuncSettingFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The default of 2.0 also covers any id not matched below, such as -1 when the group is
        // cleared.
        float zoomFactor = 2.0F;
        if (checkedId == R.id.rb_zoom_factor_1_5) {
            zoomFactor = 1.5F;
        } else if (checkedId == R.id.rb_zoom_factor_2) {
            zoomFactor = 2.0F;
        } else if (checkedId == R.id.rb_zoom_factor_3) {
            zoomFactor = 3.0F;
        }
        owner.zoomSetting.setZoomFactor(zoomFactor);
        owner.zoomExampleView.postInvalidate();
    }
}
