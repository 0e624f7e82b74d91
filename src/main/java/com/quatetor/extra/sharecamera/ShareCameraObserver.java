package com.quatetor.extra.sharecamera;

/**
 * Receives each camera frame that Camera2Controller reads, as YUV bytes.
 */
public interface ShareCameraObserver {
    void onFrame(byte[] data, int offset, int length);
}
