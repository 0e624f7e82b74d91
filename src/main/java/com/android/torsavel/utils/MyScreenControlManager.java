/*
 * Wraps a platform ScreenControlManager for single screenshots and for AVC screen recording.
 * screenShotByApp creates a fresh manager per call and turns the captured byte array into a
 * bitmap, while startAvcScreenRecord keeps its manager in a static field so stopRecord can later
 * stop and release it.
 */
package com.android.torsavel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.droidlogic.app.ScreenControlManager;
import com.quatetor.api.common.CallbackApi;

import java.nio.ByteBuffer;

public class MyScreenControlManager {
    private static final String TAG = "MyScreenControlManager";

    /**
     * Set by startAvcScreenRecord and cleared by stopRecord; a second start replaces it without
     * stopping the first.
     */
    private static ScreenControlManager mScreenControl;


    public static Bitmap screenShotByApp(Context context, int screenW, int screenH) {
        ScreenControlManager screenControcManager = new ScreenControlManager(context);
        // Captures the TorsavelSupport screen size into a fixed 1920x1080 buffer. screenW and
        // screenH are only logged.
        byte[] rgbarry = screenControcManager.startScreenCapBuffer(0, 0, TorsavelSupport.displayWidth, TorsavelSupport.displayHeight, 1920, 1080, 1);
        // Returns null when the capture yields no buffer.
        if (rgbarry != null) {
            // ARGB_4444 uses 2 bytes per pixel, so copyPixelsFromBuffer needs at least 1920 × 1080
            // × 2 = 4,147,200 bytes and throws if the array is shorter.
            Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_4444);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbarry));
            AppLog.d(TAG, "screenShotByApp() screenW=" + screenW + ", " + "screenH=" + screenH + ", bitmap=" + bitmap);
            return bitmap;
        }
        return null;
    }

    public static void startAvcScreenRecord(Context context, CallbackApi.FrameCallback callback) {
        mScreenControl = new ScreenControlManager(context);
        mScreenControl.setAvcCallbackListener(new ScreenControlManager.AvcCallbackListener() {
            @Override
            public void onAvcAvailable(byte[] avcdata, int offset, long pts) {
                // Each encoded chunk is passed on whole, from index 0 to its length, with its
                // timestamp; with a null callback frames are dropped.
                if (callback != null) {
                    callback.onFrame(avcdata, 0, avcdata.length, pts);
                }
            }

            @Override
            public void onAvcReceiveOver() {

            }
        });
        mScreenControl.startAvcScreenRecord(1920, 1080, 15, 3000000, 1);
    }


    /**
     * No-op when nothing is recording; clearing the field makes repeated calls no-ops. The calling
     * thread then blocks 100 ms, and an interrupt during that wait is rethrown as
     * RuntimeException.
     */
    public static void stopRecord() {
        if (mScreenControl != null) {
            mScreenControl.stopRecord();
            mScreenControl.release();
            mScreenControl = null;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
