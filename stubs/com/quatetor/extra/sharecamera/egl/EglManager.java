// Stand-in for the camera encoder's GL renderer (EglManager draws the camera texture, mirrored, onto
// the encoder's input surface; a renderer is not rebuilt): it gives the camera a SurfaceTexture to
// draw into and keeps the mirror mode, and nothing is drawn onward.
package com.quatetor.extra.sharecamera.egl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class EglManager {
    private SurfaceTexture surfaceTexture;
    private int mirrorMode;

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void initEGL2(int width, int height, int frameRate, Surface encoderSurface) {
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void unInitEGL2() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
