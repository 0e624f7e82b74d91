// Stand-in for the Amlogic system framework's com.droidlogic.app.ScreenControlManager (a device service, not on this host): this host has no screen to capture or encode.
package com.droidlogic.app;

import android.content.Context;

public class ScreenControlManager {

    /** Encoded frames of a screen recording. */
    public interface AvcCallbackListener {
        void onAvcAvailable(byte[] avcdata, int offset, long pts);

        void onAvcReceiveOver();
    }

    private AvcCallbackListener mListener;
    private boolean mRecording;

    public ScreenControlManager(Context context) {
    }

    /**
     * Captures the rectangle scaled to width x height. With no display on this host the frame is
     * black: a zeroed buffer of 4 bytes per pixel.
     */
    public byte[] startScreenCapBuffer(int left, int top, int right, int bottom, int width, int height, int sourceType) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new byte[width * height * 4];
    }

    public void setAvcCallbackListener(AvcCallbackListener listener) {
        mListener = listener;
    }

    /** Starts recording; this host has no encoder, so no frame arrives until stopRecord. */
    public void startAvcScreenRecord(int width, int height, int frameRate, int bitRate, int sourceType) {
        mRecording = true;
    }

    public void stopRecord() {
        if (mRecording) {
            mRecording = false;
            if (mListener != null) {
                mListener.onAvcReceiveOver();
            }
        }
    }

    public void release() {
        mListener = null;
    }
}
