/*
 * Forwards SurfaceView lifecycle events to SelectUvccameraDialogActivity. Creation passes the
 * stored view to onSurfaceCreated and destruction calls onSurfaceDestroyed, while size changes are
 * only logged.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final SelectUvccameraDialogActivity activity;
    final SurfaceView surfaceView;

    SurfaceHolderCallback(SelectUvccameraDialogActivity activity,SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    /**
     * Nothing is set up again on a size change; only creation and destruction reach the activity.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(SelectUvccameraDialogActivity.TAG, "surfaceChanged() called " + width + " " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SelectUvccameraDialogActivity.onSurfaceCreated(activity, surfaceView);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SelectUvccameraDialogActivity.onSurfaceDestroyed(activity);
    }
}
