/*
 * Plays the same role for a TextureView that the holder callback plays for a SurfaceView. It
 * publishes a surface, sizes the player, signals readiness, forwards size changes and triggers a
 * disconnect on destruction. Unlike the holder case, it wraps the SurfaceTexture in a Surface it
 * creates itself, so it owns that Surface and releases it when the texture is destroyed. A missing
 * render callback skips both the readiness notice and every isPlaying change.
 */
package com.android.toofifi.engine.ui;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.android.toofifi.engine.service.SinkTesterService;
import com.huawei.castpluskit.PlayerClient;

class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    final HiSightVideoView hostView;

    SurfaceTextureCallback(HiSightVideoView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        this.hostView.surface = new Surface(texture);
        this.hostView.remoteCtrlSupported = PlayerClient.getInstance().getIsSupportRemoteCtrl();
        // The texture's own width and height are not used here; the initial player size comes from
        // SinkTesterService.videoWidth and videoHeight.
        PlayerClient.getInstance().setSinkPlayerParameters(SinkTesterService.videoWidth, SinkTesterService.videoHeight, 0, 0);
        if (this.hostView.renderCallback != null) {
            ((CastEnginePlayActivity.CastPlayCallback) this.hostView.renderCallback).onSurfaceReady(this.hostView);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
        Log.d("HiSightVideoView", "surfaceChanged() called " + w + " " + h);
        if (!PlayerClient.getInstance().setSinkPlayerParameters(w, h, 0, 0)) {
            Log.e("HiSightVideoView", "set surface size failed");
        }

        if (this.hostView.renderCallback != null) {
            CastEnginePlayActivity.isPlaying = true;
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The old Surface is kept so it can be released only after the field is cleared and the
        // disconnect is sent.
        Surface oldSurface = this.hostView.surface;
        this.hostView.surface = null;
        if (this.hostView.renderCallback != null) {
            CastEnginePlayActivity.CastPlayCallback callback =
                    (CastEnginePlayActivity.CastPlayCallback) this.hostView.renderCallback;
            CastEnginePlayActivity.isPlaying = false;
            callback.this$0.sendAction("castplus.intent.action.disconnect");
        }

        if (oldSurface != null) {
            oldSurface.release();
        }

        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    /**
     * Nothing is needed per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
