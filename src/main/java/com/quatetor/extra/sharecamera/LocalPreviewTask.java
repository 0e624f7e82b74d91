/*
 * Creates, once, a SurfaceView for the local camera preview on the share-camera service and tracks
 * its surface there. When the surface is created its holder is published, and when it is destroyed
 * any running preview is stopped, the camera is closed and the holder is cleared. Running the task
 * again after the view exists does nothing.
 */
package com.quatetor.extra.sharecamera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quatetor.common.log.LogUtil;

class LocalPreviewTask implements Runnable {
    private static final String TAG = "ShareCameraService";

    final ShareCameraService service;

    LocalPreviewTask(ShareCameraService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.localSurfaceView == null) {
            LogUtil.d(TAG, "prepareLocalCamera()");
            SurfaceView surfaceView = new SurfaceView(service);
            // The push-buffers type is deprecated and ignored on newer platforms but is needed for
            // camera preview on old ones.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            service.localSurfaceView = surfaceView;
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    service.localSurfaceHolder = surfaceHolder;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // A cameraPreviewed value of 1 means a preview is running. A cameraApiVersion
                    // of 0 picks stopLocalPreview2, and any other value picks
                    // stopLocalHardPreview.
                    if (service.cameraPreviewed == 1) {
                        LogUtil.d(TAG, "prepareLocalCamera() call stopLocalPreview() on surfaceDestroyed()");
                        if (service.cameraApiVersion == 0) {
                            service.stopLocalPreview2();
                        } else {
                            service.stopLocalHardPreview();
                        }
                    }

                    // The camera is closed whether or not a preview was running.
                    LogUtil.d(TAG, "prepareLocalCamera() call closeLocalCamera() on surfaceDestroyed()");
                    service.closeLocalCamera3();
                    service.localSurfaceHolder = null;
                }
            });
        }
    }
}
