/*
 * Shows a small hint view in the top-right corner of the screen that briefly announces the
 * selected mode. show creates the view, adds it to the window manager and hides it straight away;
 * flash then asks it to display the hint for one mode. show must run before flash, since flash
 * uses the flagView that show creates.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.res.DimenIds;

import com.quatetor.presentersdk.view.FlagView;

class FlagController {
    private FlagView flagView;

    public void show(WindowManager wm, Context context) {
        flagView = new FlagView(context);
        WindowManager.LayoutParams flagParams = new WindowManager.LayoutParams();
        flagParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        flagParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps this hint from taking input focus from the lock and mark windows.
        flagParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        flagParams.gravity = Gravity.END | Gravity.TOP;
        flagParams.width = (int) context.getResources().getDimension(DimenIds.x220);
        flagParams.height = (int) context.getResources().getDimension(DimenIds.x80);
        wm.addView(flagView, flagParams);
        // Added hidden so it takes no space until flash asks for a hint.
        flagView.setVisibility(View.GONE);
    }

    public void flash(int mode) {
        // The mode value is passed as given, with a 2500 ms display time.
        flagView.showHint(mode, 2500);
    }
}
