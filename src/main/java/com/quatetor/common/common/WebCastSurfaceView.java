/*
 * WebRTC surface renderer that rescales itself with short animations when resized, and clears its
 * image when inflated from a layout.
 */
package com.quatetor.common.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import org.webrtc.SurfaceViewRenderer;

public class WebCastSurfaceView extends SurfaceViewRenderer {
    public WebCastSurfaceView(Context context) {
        super(context);
    }

    public WebCastSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        clearImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only positive sizes are passed on to setSize.
        if (w > 0 && h > 0) {
            this.setSize(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSize(int width, int height) {
        float v_width = (float) width;
        float v_height = (float) height;
        // Scale is the requested size over the current size: 640x360 on a 1280x720 view gives 0.5
        // on both axes.
        float scaleX = v_width / (float) this.getWidth();
        float scaleY = v_height / (float) this.getHeight();
        Log.v("WebCastSurfaceView", "setSize() width=" + width + ", height=" + height + ", getWidth=" + this.getWidth() + ", getHeight=" + this.getHeight() + ", scaleX=" + scaleX + ", scaleY=" + scaleY);
        // Each axis animates to its target scale over 100 ms.
        ObjectAnimator.ofFloat(this, "scaleX", new float[]{scaleX}).setDuration(100L).start();
        ObjectAnimator.ofFloat(this, "scaleY", new float[]{scaleY}).setDuration(100L).start();
    }
}
