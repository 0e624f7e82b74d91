/*
 * Creates, once, a 960x540 overlay window holding a SurfaceView and stores the view, the window
 * manager and the layout params on the share-camera service. The surface callbacks only log.
 * Adding an overlay of these types requires the app to hold the overlay permission.
 */
package com.quatetor.extra.sharecamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.quatetor.common.log.LogUtil;

class TestPreviewTask implements Runnable {
    private static final String TAG = "ShareCameraService";

    final ShareCameraService service;

    TestPreviewTask(ShareCameraService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.previewSurfaceView == null) {
            LogUtil.d(TAG, "prepareSurfaceViewForTest()");
            SurfaceView surfaceView = new SurfaceView(service);
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);

            service.surfaceLayoutParams = new WindowManager.LayoutParams();
            // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from API 26, where apps may no
            // longer use the older type.
            service.surfaceLayoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            service.surfaceLayoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so input focus stays with other windows; the no-limits flag lets the
            // window extend past the screen edges, as the position below requires.
            service.surfaceLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            service.surfaceLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            service.surfaceLayoutParams.width = 960;
            service.surfaceLayoutParams.height = 540;
            // With LEFT|TOP gravity, x and y are offsets from the top-left corner. The window
            // starts 960 px from the left, and y = -1111 puts its top 1111 px above the screen, so
            // with a 540 px height it lies wholly above the visible area.
            service.surfaceLayoutParams.x = 960;
            service.surfaceLayoutParams.y = -1111;

            service.windowManager.addView(surfaceView, service.surfaceLayoutParams);
            // Stored after addView, so a failed add leaves previewSurfaceView null and a later run
            // tries again.
            service.previewSurfaceView = surfaceView;

            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    LogUtil.d(TAG, "prepareSurfaceViewForTest.surfaceChanged() width=" + width + ", height=" + height);
                }

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    LogUtil.d(TAG, "prepareSurfaceViewForTest.surfaceCreated() holder=" + surfaceHolder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    LogUtil.d(TAG, "prepareSurfaceViewForTest.surfaceDestroyed() holder=" + surfaceHolder);
                }
            });
        }
    }
}
