/*
 * Drags the left sidebar window up and down. A press records the raw Y. Each move more than 5
 * pixels from that point sets the window's y to the finger's raw Y and applies it through the
 * window manager.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.PTM6300SideBarService;


import android.view.MotionEvent;
import android.view.View;

public class SidebarDragListener implements View.OnTouchListener {
    final PTM6300SideBarService service;

    public SidebarDragListener(PTM6300SideBarService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawY = event.getRawY();
        // startX holds the raw Y of the press.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.service.startX = rawY;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(rawY - this.service.startX) > 5.0f) {
            PTM6300SideBarService sidebarService = this.service;
            sidebarService.leftLayoutParams.y = ((int) event.getRawY()) - 0;
            this.service.windowManager.updateViewLayout(this.service.leftSidebarView, this.service.leftLayoutParams);
            return false;
        }
        // Returning false on every path leaves each event unconsumed.
        return false;
    }
}
