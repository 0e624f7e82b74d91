/*
 * Surface holder callback whose three lifecycle methods are all empty, and the service passed to
 * the constructor is not stored, so registering it changes nothing.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.HdmiSourceService;


import android.view.SurfaceHolder;

public class HdmiSurfaceCallback implements SurfaceHolder.Callback {
    public HdmiSurfaceCallback(HdmiSourceService service) {
    }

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
