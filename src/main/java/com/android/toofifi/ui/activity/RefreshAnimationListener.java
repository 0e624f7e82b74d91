/*
 * When the refresh animation ends, makes the refresh image clickable again, restores its static
 * refresh icon and broadcasts message 1078 through HandlerBroadcaster; start and repeat events do
 * nothing.
 */
package com.android.toofifi.ui.activity;

import android.view.animation.Animation;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.TorsavelSupport;

class RefreshAnimationListener implements Animation.AnimationListener {
    final Settings3200Activity activity;

    RefreshAnimationListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Clickability is restored only here, so if the image was made unclickable before the
        // animation began it stays so until the animation finishes.
        this.activity.codeRefreshImage.setClickable(true);
        this.activity.codeRefreshImage.setImageResource(R.drawable.ic_refresh);
        HandlerBroadcaster.getInstance().broadcastEmpty(1078);
        int i = TorsavelSupport.pinState;
    }
}
