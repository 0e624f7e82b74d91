package com.android.toofifi.sidebar.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.screenshot.ScreenCapture;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.utils.MediaFileUtils;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.view.widget.RegionView;

/**
 * Lets the user pick a part of the screen over a full-screen overlay: save captures the screen,
 * cuts the chosen region out and stores it with the other sidebar screenshots; cancel just closes.
 */
public class RegionScreenshotService extends Service {
    private static final String TAG = "RegionScreenshotService";
    private WindowManager windowManager;
    private FrameLayout overlay;
    private RegionView regionView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new FrameLayout(this);
        regionView = new RegionView(this);
        int w = TorsavelSupport.displayWidth > 0 ? TorsavelSupport.displayWidth : getResources().getDisplayMetrics().widthPixels;
        int h = TorsavelSupport.displayHeight > 0 ? TorsavelSupport.displayHeight : getResources().getDisplayMetrics().heightPixels;
        regionView.setSize(w, h);
        overlay.addView(regionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        Button save = new Button(this);
        save.setText(ResourceUtil.getStringId("save"));
        save.setOnClickListener(v -> capture(w, h));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> stopSelf());
        buttons.addView(save);
        buttons.addView(cancel);
        overlay.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        windowManager.addView(overlay, lp);
    }

    private void capture(int w, int h) {
        final Rect rect = new Rect(regionView.getRect());
        overlay.setVisibility(View.GONE);
        // Waits for the overlay to leave the screen before the frame is grabbed.
        overlay.postDelayed(() -> {
            Bitmap screen = ScreenCapture.captureSurfaceControl(w, h);
            if (screen == null || !rect.intersect(0, 0, screen.getWidth(), screen.getHeight()) || rect.isEmpty()) {
                AppLog.error(TAG, "capture() failed, screen=" + screen + ", rect=" + rect);
                stopSelf();
                return;
            }
            Bitmap region = Bitmap.createBitmap(screen, rect.left, rect.top, rect.width(), rect.height());
            Toast.makeText(this, getText(ResourceUtil.getStringId("save_success")), Toast.LENGTH_SHORT).show();
            ThreadPoolManager2.getInstance().execute(() -> {
                String path = MediaFileUtils.saveBitmap(region);
                MediaFileUtils.scanMediaFile(path);
            });
            stopSelf();
        }, 300);
    }

    @Override
    public void onDestroy() {
        if (overlay != null && overlay.isAttachedToWindow()) {
            windowManager.removeView(overlay);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
