/*
 * After each global layout pass, repaints the mark preview from markSetting: clears it, applies
 * the stored color and width, and draws a mid-height horizontal line with 80-pixel margins.
 */
package com.android.toofifi.ui.presenter;

import android.view.ViewTreeObserver;

class PenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FuncSettingFragment owner;

    PenLayoutListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onGlobalLayout() {
        owner.markExampleView.cleanPanel();
        owner.markExampleView.resetPenColor(owner.markSetting.getMarkColor());
        owner.markExampleView.setPenWidth(owner.markSetting.getMarkWidth());
        // The right end uses zoomExampleView's width, and both ends depend on measured sizes,
        // which stay zero until the views have been measured.
        owner.markExampleView.drawLine(80, (owner.markExampleView.getMeasuredHeight() / 2),
                owner.zoomExampleView.getMeasuredWidth() - 80,
                (owner.markExampleView.getMeasuredHeight() / 2));

    }
}
