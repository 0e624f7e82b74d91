/*
 * Relays surface lifecycle events from a preview SurfaceView to static helpers on the owning
 * activity. On creation it also passes the view given at construction. Size changes are logged and
 * otherwise ignored.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final SelectUvccameraDialogActivity2 owner;
    /**
     * Kept so that the creation helper receives the view itself, which the holder callback does
     * not supply.
     */
    final SurfaceView surfaceView;

    PreviewSurfaceCallback(SelectUvccameraDialogActivity2 activity, SurfaceView surfaceView) {
        this.owner = activity;
        this.surfaceView = surfaceView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(SelectUvccameraDialogActivity2.TAG, "surfaceChanged() called " + width + " " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SelectUvccameraDialogActivity2.onSurfaceCreated(this.owner, this.surfaceView);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SelectUvccameraDialogActivity2.onSurfaceDestroyed(this.owner);
    }
}
