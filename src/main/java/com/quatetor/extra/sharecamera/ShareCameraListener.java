package com.quatetor.extra.sharecamera;

/**
 * Told of camera errors: a CameraDevice error code, or 299 when the camera disconnects.
 */
public interface ShareCameraListener {
    void onError(int error, Object arg);
}
