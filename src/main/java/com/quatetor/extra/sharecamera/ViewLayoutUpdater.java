package com.quatetor.extra.sharecamera;

/**
 * Applies the changed surfaceLayoutParams to the preview SurfaceView's window.
 */
class ViewLayoutUpdater implements Runnable {
    final ShareCameraService service;

    ViewLayoutUpdater(ShareCameraService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.windowManager != null && service.previewSurfaceView != null) {
            service.windowManager.updateViewLayout(service.previewSurfaceView, service.surfaceLayoutParams);
        }
    }
}
