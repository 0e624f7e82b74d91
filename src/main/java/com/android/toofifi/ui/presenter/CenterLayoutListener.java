/*
 * After each global layout pass, centers the laser example view at half its measured width and
 * height; a 600 by 400 view gets center (300, 200), with odd sizes rounded down.
 */
package com.android.toofifi.ui.presenter;

import android.view.ViewTreeObserver;

class CenterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FuncSettingFragment owner;

    CenterLayoutListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onGlobalLayout() {
        owner.laserExampleView.setCenter(owner.laserExampleView.getMeasuredWidth() / 2,
                owner.laserExampleView.getMeasuredHeight() / 2);
    }
}
