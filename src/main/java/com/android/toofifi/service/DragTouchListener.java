/*
 * Lets the user drag the right sidebar vertically by moving its window to the finger's raw screen
 * Y, through the service's window manager and layout params.
 */
package com.android.toofifi.service;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final PTM6300SideBarService service;

    DragTouchListener(final PTM6300SideBarService service) {

        this.service = service;
    }

    public boolean onTouch(View v, MotionEvent event) {
        float rawY = event.getRawY();
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.service.startY = rawY;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(rawY - this.service.startY) > 5.0F) {
            // This runs only once the finger has moved more than 5 px from the ACTION_DOWN point.
            // startY is not updated during the move, so a down at 100 ignores a move to 103, and a
            // move to 110 places the window at 110.
            this.service.rightLayoutParams.y = (int) event.getRawY() - 0;
            this.service.windowManager.updateViewLayout(this.service.rightSidebarView, this.service.rightLayoutParams);
        }

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
