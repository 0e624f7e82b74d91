package com.quatetor.extra.sharecamera;

import android.hardware.camera2.CameraCaptureSession;

import com.quatetor.common.log.LogUtil;

/**
 * Keeps the preview session once it is configured, builds its request and marks the camera open,
 * then lets the waiting openCamera3() go on; a failed configuration lets it go on without a session.
 */
class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    final Camera2Controller controller;

    CaptureSessionCallback(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        controller.captureSession = session;
        controller.previewRequest = controller.previewRequestBuilder.build();
        controller.cameraOpened.set(true);
        LogUtil.i("Camera2Basic", "CaptureSessionCallback.onConfigured() session=" + session);
        controller.previewLock.release();
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        LogUtil.w("Camera2Basic", "CaptureSessionCallback.onConfigureFailed() session=" + session);
        controller.previewLock.release();
    }
}
