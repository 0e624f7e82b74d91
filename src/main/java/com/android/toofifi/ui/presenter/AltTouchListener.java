/*
 * Sets TimerFragment.hourTouched on ACTION_DOWN and clears it on ACTION_UP, so the fragment can
 * tell whether a finger is down on this view; other actions leave the flag unchanged.
 */
package com.android.toofifi.ui.presenter;

import android.view.MotionEvent;
import android.view.View;

class AltTouchListener implements View.OnTouchListener {
    final TimerFragment panel;

    AltTouchListener(TimerFragment timerFragment) {
        panel = timerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            panel.hourTouched = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            panel.hourTouched = false;
        }
        // False leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
