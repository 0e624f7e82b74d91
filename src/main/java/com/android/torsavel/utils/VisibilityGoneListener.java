package com.android.torsavel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets the view to GONE when the animation ends, so it stops taking layout space.
 */
public final class VisibilityGoneListener extends AnimatorListenerAdapter {
    final View view;

    public VisibilityGoneListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
    }
}
