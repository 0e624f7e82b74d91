/*
 * Ties a SurfaceView holder's lifecycle to a HiSightVideoView and PlayerClient. On creation it
 * publishes the surface, reads remote-control support, sizes the player from SinkTesterService and
 * tells the render callback that the surface is ready. On a size change it passes the new width
 * and height on, and on destruction it clears the surface and asks the activity to disconnect. The
 * holder owns this surface, so nothing is released here.
 */
package com.android.toofifi.engine.ui;

import android.util.Log;
import android.view.SurfaceHolder;

import com.android.toofifi.engine.service.SinkTesterService;
import com.huawei.castpluskit.PlayerClient;

class SurfaceCallback implements SurfaceHolder.Callback {
    final HiSightVideoView hostView;

    SurfaceCallback(HiSightVideoView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.hostView.surface = holder.getSurface();
        this.hostView.remoteCtrlSupported = PlayerClient.getInstance().getIsSupportRemoteCtrl();
        PlayerClient.getInstance().setSinkPlayerParameters(SinkTesterService.videoWidth, SinkTesterService.videoHeight,
                0, 0);
        Log.e("HardDecoder", "surfaceCreated");
        if (this.hostView.renderCallback != null) {
            ((CastEnginePlayActivity.CastPlayCallback) this.hostView.renderCallback).onSurfaceReady(this.hostView);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d("HiSightVideoView", "surfaceChanged() called " + w + " " + h);
        // A false result is only logged; the isPlaying update below runs regardless.
        if (!PlayerClient.getInstance().setSinkPlayerParameters(w, h, 0, 0)) {
            Log.e("HiSightVideoView", "set surface size failed");
        }
        if (this.hostView.renderCallback != null) {
            // The shared flag turns true only while a render callback is set.
            CastEnginePlayActivity.isPlaying = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.hostView.surface = null;
        if (this.hostView.renderCallback != null) {
            CastEnginePlayActivity.CastPlayCallback callback =
                    (CastEnginePlayActivity.CastPlayCallback) this.hostView.renderCallback;
            // The flag is cleared before the disconnect action is sent, and only when a render
            // callback is set.
            CastEnginePlayActivity.isPlaying = false;
            callback.this$0.sendAction("castplus.intent.action.disconnect");
        }
    }
}
