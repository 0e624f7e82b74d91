package app.render;

import android.view.Surface;

/**
 * The surface that a virtual display renders into on its way to an encoder. Frames go straight to
 * the encoder's input surface, which is released on stop.
 */
public class GlFrameEncoder {
    private Surface encoderSurface;

    public GlFrameEncoder(Surface encoderSurface, int width, int height, int frameRate) {
        this.encoderSurface = encoderSurface;
    }

    public Surface getSurface() {
        return encoderSurface;
    }

    public void stop() {
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }
}
