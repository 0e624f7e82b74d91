/*
 * Restores the pin-code dialog's refresh button when its animation ends. The button becomes
 * clickable again and gets its ic_refresh icon back, and an empty broadcast with code 1078 is sent
 * through HandlerBroadcaster.
 */
package com.android.toofifi.ui.dialog;

import android.view.animation.Animation;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.base.HandlerBroadcaster;

class RefreshAnimationListener implements Animation.AnimationListener {


    final PincodeSettingsDialog dialog;

    RefreshAnimationListener(PincodeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //do nothing here
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.refreshButton.setClickable(true);
        dialog.refreshButton.setImageResource(R.drawable.ic_refresh);
        HandlerBroadcaster.getInstance()
                .broadcastEmpty(1078);
        int refreshDelay = TorsavelSupport.refreshDelay;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //do nothing here
    }

}
