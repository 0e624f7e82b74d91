/*
 * Animation listener that acts only when an animation ends, and then removes the sidebar service's
 * button layout from the screen.
 */
package com.android.torsavel.service;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
    final PTB4200ProSidebarService service;

    AnimationHideListener(PTB4200ProSidebarService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the layout stops taking space once the animation has played.
        this.service.buttonsLayout.setVisibility(View.GONE);
    }
}
