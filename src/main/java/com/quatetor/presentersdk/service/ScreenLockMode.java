/*
 * Mode 0: shows nothing on screen and only sends button states to the USB device. startDrawing
 * sends state 0 and sets active; hide sends state 1 once, only when active.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.view.WindowManager;

import com.quatetor.presentersdk.config.UsbDeviceManager;
import com.quatetor.presentersdk.input.Point2;

class ScreenLockMode extends OverlayMode {

    private boolean active;

    @Override
    public void init(WindowManager wm, Context context, Point2 size, int scale) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // stopDrawing sends nothing, so state 1 follows only when the mode is hidden by locking,
        // switching or disconnect.
        if (active) {
            UsbDeviceManager.getInstance().sendButtonState(1);
            active = false;
        }
    }

    @Override
    public void startDrawing() {
        UsbDeviceManager.getInstance().sendButtonState(0);
        active = true;
    }

    @Override
    public void stopDrawing() {
    }

    @Override
    public void moveTo(int dx, int dy) {

    }
}
