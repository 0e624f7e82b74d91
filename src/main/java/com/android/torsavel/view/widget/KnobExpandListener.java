/*
 * Relays a ValueAnimator's per-frame value, cast to Float, into the switch view's
 * setKnobExpandRate, so it must be attached to a float animator.
 */
package com.android.torsavel.view.widget;

import android.animation.ValueAnimator;

class KnobExpandListener implements ValueAnimator.AnimatorUpdateListener {
    final ShSwitchView switchView;

    KnobExpandListener(ShSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.setKnobExpandRate((Float) animation.getAnimatedValue());
    }
}
