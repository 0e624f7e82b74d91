/*
 * Relays SurfaceView holder lifecycle events to static hooks on SelectUvccameraDialogActivity3,
 * tying each event to the activity and view captured at construction. Creation hands the view to
 * onSurfaceCreated, destruction calls onSurfaceDestroyed, and size changes are only logged.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class CameraRenderSurfaceCallback implements SurfaceHolder.Callback {
    final SurfaceView surfaceView;
    final SelectUvccameraDialogActivity3 activity;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size changes need no handling beyond logging.
        Log.d(SelectUvccameraDialogActivity3.TAG, "surfaceChanged() called " + width + " " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SelectUvccameraDialogActivity3.onSurfaceCreated(this.activity, this.surfaceView);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SelectUvccameraDialogActivity3.onSurfaceDestroyed(this.activity);
    }

    CameraRenderSurfaceCallback(SelectUvccameraDialogActivity3 activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }
}
