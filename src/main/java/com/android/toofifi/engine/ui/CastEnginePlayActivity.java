package com.android.toofifi.engine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.toofifi.R;
import com.huawei.castpluskit.PlayerClient;

/**
 * Shows a Cast+ projection full screen in a HiSightVideoView. Back asks before leaving; losing
 * the video surface disconnects the session.
 */
public class CastEnginePlayActivity extends Activity {
    private static final String TAG = "CastEnginePlayActivity";
    public static volatile boolean isPlaying;
    private HiSightVideoView videoView;

    /** The video view's callback; this$0 is the activity that owns the view. */
    static class CastPlayCallback implements HiSightVideoView.RenderCallback {
        final CastEnginePlayActivity this$0;

        CastPlayCallback(CastEnginePlayActivity activity) {
            this.this$0 = activity;
        }

        void onSurfaceReady(HiSightVideoView view) {
            Log.d(TAG, "onSurfaceReady() surface=" + view.getSurface());
            // The sink renders the projection into this surface.
            PlayerClient.getInstance().setHiSightSurface(view.getSurface());
            view.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new HiSightVideoView(this);
        setContentView(videoView);
        videoView.setRenderView(0);
        videoView.setRenderCallback(new CastPlayCallback(this));
    }

    /** Broadcasts a Cast+ action, e.g. "castplus.intent.action.disconnect". */
    void sendAction(String action) {
        Log.d(TAG, "sendAction() action=" + action);
        sendBroadcast(new Intent(action));
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.cast_engine_exit)
                .setPositiveButton(android.R.string.ok, new ExitClickListener(this))
                .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                .setOnCancelListener(new CancelClickListener(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        isPlaying = false;
        super.onDestroy();
    }
}
