/*
 * Passes TextureView surface events to SelectUvccameraDialogActivity2: availability calls its
 * static onSurfaceCreated with the view, destruction calls onSurfaceDestroyed, size changes are
 * only logged, and frame updates are ignored.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final SelectUvccameraDialogActivity2 activity;
    final TextureView textureView;

    PreviewSurfaceListener(SelectUvccameraDialogActivity2 activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        SelectUvccameraDialogActivity2.onSurfaceCreated(this.activity, this.textureView);
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(SelectUvccameraDialogActivity2.TAG, "surfaceChanged() called " + width + " " + height);
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself, so onSurfaceDestroyed
     * must finish with the surface before this returns and nothing may draw into it afterwards.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(SelectUvccameraDialogActivity2.TAG, "onSurfaceTextureDestroyed() surfaceTexture=" + surface);
        SelectUvccameraDialogActivity2.onSurfaceDestroyed(this.activity);
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
