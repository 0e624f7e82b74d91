/*
 * Forwards each frame's animated value of a ValueAnimator, cast to Float, to the switch view's
 * setInnerContentRate; a non-float animator would throw ClassCastException.
 */
package com.android.torsavel.view.widget;

import android.animation.ValueAnimator;

class InnerContentRateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShSwitchView switchView;

    InnerContentRateListener(ShSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.setInnerContentRate((Float) animation.getAnimatedValue());
    }
}
