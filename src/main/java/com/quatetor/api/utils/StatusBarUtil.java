/*
 * Measures the status bar height by adding a 10×10 transparent overlay window at the top-left and
 * reading its on-screen y position after it is laid out. That number is kept in a static field and
 * reused. Callers get the height through the StatusBar callback: at once when it is cached,
 * otherwise later from a Runnable posted to the view.
 */
package com.quatetor.api.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.util.Arrays;

public class StatusBarUtil {
    /**
     * -1 means not yet measured; any measured value, even 0, is answered from cache afterwards.
     */
    private static int statusBarHeight = -1;

    public static void getStatusBarHeight(final StatusBar callback){
        if(statusBarHeight != -1){
            LogUtil.d("StatusBarUtil", "getStatusBarHeight() status_bar_height="+statusBarHeight);
            callback.onStatusBarHeight(statusBarHeight);
            return;
        }

        final WindowManager windowManager = (WindowManager)CtxUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        final View view = new View(CtxUtil.getContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay windows need the draw-over-other-apps permission, and without it addView throws.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = params.height = 10;
        // Calls made before the first measurement finishes each add their own overlay.
        windowManager.addView(view, params);

        // Posting waits until the window is attached and laid out, so the location is real. The
        // window is pinned to the top, so its y is taken as the status bar height; e.g. location
        // [0, 63] caches 63 pixels.
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                windowManager.removeView(view);

                LogUtil.d("StatusBarUtil", "getStatusBarHeight() location="+ Arrays.toString(location)+", width="+view.getWidth()+", height="+view.getHeight());
                statusBarHeight = location[1];
                callback.onStatusBarHeight(statusBarHeight);
            }
        });
    }

    public interface StatusBar{
        void onStatusBarHeight(int statusBarHeight);
    }
}
