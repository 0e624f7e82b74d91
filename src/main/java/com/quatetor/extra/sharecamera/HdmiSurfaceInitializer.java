package com.quatetor.extra.sharecamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Creates, once, the off-screen overlay SurfaceView that the local camera also draws to when an
 * HDMI-in camera is configured, and keeps it in hdmiSurfaceView.
 */
class HdmiSurfaceInitializer implements Runnable {
    final ShareCameraService service;

    HdmiSurfaceInitializer(ShareCameraService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.hdmiSurfaceView != null) {
            return;
        }
        SurfaceView surfaceView = new SurfaceView(service);
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = 960;
        params.height = 540;
        // Above the top edge, out of view, while its surface still exists.
        params.y = -1111;
        service.windowManager.addView(surfaceView, params);
        service.hdmiSurfaceView = surfaceView;
    }
}
