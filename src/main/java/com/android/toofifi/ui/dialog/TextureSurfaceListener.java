/*
 * Counterpart of SurfaceHolderCallback for a TextureView. Availability and destruction of the
 * view's surface texture go to the same two activity helpers, so either kind of view reaches the
 * same code.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    final SelectUvccameraDialogActivity activity;
    final TextureView textureView;

    TextureSurfaceListener(SelectUvccameraDialogActivity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        SelectUvccameraDialogActivity.onSurfaceCreated(activity, textureView);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(SelectUvccameraDialogActivity.TAG, "onSurfaceTextureDestroyed() " + "surfaceTexture=" + surface);
        SelectUvccameraDialogActivity.onSurfaceDestroyed(activity);
        // Returning true lets the TextureView release the SurfaceTexture, so nothing may render
        // into it after onSurfaceDestroyed returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(SelectUvccameraDialogActivity.TAG, "surfaceChanged() called " + width + " " + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
