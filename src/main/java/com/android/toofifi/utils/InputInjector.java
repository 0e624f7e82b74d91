package com.android.toofifi.utils;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

/** Injects input into the system, as the sidebar does when a touch should reach the screen below. */
public class InputInjector {
    private static final Instrumentation INSTRUMENTATION = new Instrumentation();

    /** A tap (down then up) at screen point (x, y). Must not run on the main thread. */
    public static void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        try {
            INSTRUMENTATION.sendPointerSync(down);
            INSTRUMENTATION.sendPointerSync(up);
        } catch (RuntimeException e) {
            Log.w("InputInjector", "tap() failed, e=" + e);
        } finally {
            down.recycle();
            up.recycle();
        }
    }
}
