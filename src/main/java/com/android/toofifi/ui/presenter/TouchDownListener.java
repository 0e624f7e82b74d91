/*
 * Sets TimerFragment.minuteTouched on ACTION_DOWN and clears it on ACTION_UP; other actions leave
 * the flag as it is.
 */
package com.android.toofifi.ui.presenter;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener implements View.OnTouchListener {
    final TimerFragment panel;

    TouchDownListener(TimerFragment timerFragment) {
        panel = timerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            panel.minuteTouched = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            panel.minuteTouched = false;
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
