/*
 * Relays a ValueAnimator's per-frame value, cast to Float, into the switch view's setKnobMoveRate,
 * so it must be attached to a float animator.
 */
package com.android.torsavel.view.widget;

import android.animation.ValueAnimator;

class KnobMoveListener implements ValueAnimator.AnimatorUpdateListener {
    final ShSwitchView switchView;

    KnobMoveListener(ShSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.setKnobMoveRate((Float) animation.getAnimatedValue());
    }
}
