/*
 * Owns one full-screen overlay window that blanks the display while locked. init builds the view
 * and its layout parameters once; setShown then adds or removes that view, and isShown reports
 * whether it is currently attached, which KeyDispatcher uses as its lock state.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.view.BlackLockView;

class BlackLockController {
    private BlackLockView lockView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams lockParams;
    /**
     * True exactly while lockView is added to the window manager.
     */
    private boolean locked;

    public boolean isShown() {
        return locked;
    }

    public void setShown(boolean show) {
        if (show) {
            // Repeated calls are ignored so the view is never added twice or removed while
            // detached, either of which WindowManager rejects with an exception.
            if (locked) return;
            windowManager.addView(lockView, lockParams);
        } else if (locked) {
            windowManager.removeView(lockView);
        } else {
            return;
        }
        locked = show;
    }

    /**
     * Must run before setShown, since setShown uses windowManager, lockView and lockParams.
     */
    public void init(WindowManager wm, Context context, Point2 screenSize) {
        windowManager = wm;
        lockView = new BlackLockView(context);
        lockView.setFocusableInTouchMode(true);
        lockParams = new WindowManager.LayoutParams();
        lockParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        lockParams.format = PixelFormat.RGBA_8888;
        // No FLAG_NOT_FOCUSABLE here and the view is focusable in touch mode, so the lock window
        // can take input focus.
        lockParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lockParams.gravity = Gravity.START | Gravity.TOP;
        lockParams.x = 0;
        lockParams.y = 0;
        // Width comes from getHeight and height from getWidth, the same pairing MarkOverlay uses
        // for its full-screen view.
        lockParams.width = screenSize.getHeight();
        lockParams.height = screenSize.getWidth();
    }
}
