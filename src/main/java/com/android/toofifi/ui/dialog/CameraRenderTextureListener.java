/*
 * Does the same job for a TextureView: when its SurfaceTexture becomes available, onSurfaceCreated
 * gets the activity and view, destruction calls onSurfaceDestroyed, and size changes are only
 * logged.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class CameraRenderTextureListener implements TextureView.SurfaceTextureListener {
    final SelectUvccameraDialogActivity3 activity;
    final TextureView textureView;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        SelectUvccameraDialogActivity3.onSurfaceCreated(activity, textureView);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(SelectUvccameraDialogActivity3.TAG, "onSurfaceTextureDestroyed() surfaceTexture=" + surfaceTexture);
        SelectUvccameraDialogActivity3.onSurfaceDestroyed(activity);
        // Returning true lets the TextureView release the SurfaceTexture once this returns, so it
        // must not be used after onSurfaceDestroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(SelectUvccameraDialogActivity3.TAG, "surfaceChanged() called " + width + " " + height);
    }

    /**
     * Runs for every new frame, and nothing is done per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    CameraRenderTextureListener(SelectUvccameraDialogActivity3 activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }
}
