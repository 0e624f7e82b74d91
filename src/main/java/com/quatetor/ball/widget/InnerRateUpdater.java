/*
 * Forwards each animation frame's value, cast to Float, to the switch view's setInnerContentRate,
 * so a float ValueAnimator can drive that view.
 */
package com.quatetor.ball.widget;

import android.animation.ValueAnimator;

import com.android.torsavel.view.widget.ShSwitchView;

class InnerRateUpdater implements ValueAnimator.AnimatorUpdateListener {

    final ShSwitchView view;

    InnerRateUpdater(ShSwitchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setInnerContentRate((Float) animation.getAnimatedValue());
    }
}
