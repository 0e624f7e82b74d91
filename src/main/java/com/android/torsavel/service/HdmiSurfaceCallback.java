package com.android.torsavel.service;

import android.view.SurfaceHolder;

class HdmiSurfaceCallback implements SurfaceHolder.Callback {
    HdmiSurfaceCallback(HdmiSourceService service) {
    }

    /**
     * All three callbacks are empty, so surface creation, change and destruction trigger nothing
     * here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
