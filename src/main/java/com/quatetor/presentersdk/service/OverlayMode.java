/*
 * Base type for the five modes KeyDispatcher switches between: init once, show and hide on
 * switching, startDrawing and stopDrawing around a press, moveTo for deltas. canLeave defaults to
 * true and changeWidth to doing nothing.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.view.WindowManager;

import com.quatetor.presentersdk.input.Point2;

abstract class OverlayMode {
    /**
     * Adds delta, then limits to min through max; clamp(5, -10, 0, 100) gives 0.
     */
    public static int clamp(int value, int delta, int min, int max) {
        int val = value + delta;
        if (val > max) {
            return max;
        }
        return val < min ? min : val;
    }

    public abstract void init(WindowManager wm, Context context, Point2 size, int scale);

    public abstract void show();

    public boolean canLeave() {
        return true;
    }

    public abstract void hide();

    public abstract void startDrawing();

    public abstract void stopDrawing();

    public abstract void moveTo(int dx, int dy);

    public void changeWidth(boolean reduce) {

    }

}
