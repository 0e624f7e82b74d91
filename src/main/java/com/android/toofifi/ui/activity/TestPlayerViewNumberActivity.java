/*
 * Test activity that plays the same local video file in up to nine PlayerView surfaces at once.
 * The intent extra "number", 1 by default, decides how many VideoPlayer2 instances are created,
 * one per surface in order. Half a second later, each created player that is not yet playing is
 * started and the non-cancelable loading dialog is dismissed. onDestroy cancels that pending start
 * and releases each player.
 */
package com.android.toofifi.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.toofifi.view.widget.PlayerView;
import com.android.torsavel.view.widget.SwitchMarker;
import com.android.toofifi.view.widget.VideoPlayer2;

import app.dialog.LoadingDialog;
import app.text.LogMessages;

public class TestPlayerViewNumberActivity extends BaseActivity implements SwitchMarker {
    private VideoPlayer2[] videoPlayers = new VideoPlayer2[9];
    private PlayerView[] playerViews = new PlayerView[9];
    private Handler handler3 = new Handler();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_playerview_number);
        playerViews[0] = (PlayerView) findViewById(R.id.surfaceView1);
        playerViews[1] = (PlayerView) findViewById(R.id.surfaceView2);
        playerViews[2] = (PlayerView) findViewById(R.id.surfaceView3);
        playerViews[3] = (PlayerView) findViewById(R.id.surfaceView4);
        playerViews[4] = (PlayerView) findViewById(R.id.surfaceView5);
        playerViews[5] = (PlayerView) findViewById(R.id.surfaceView6);
        playerViews[6] = (PlayerView) findViewById(R.id.surfaceView7);
        playerViews[7] = (PlayerView) findViewById(R.id.surfaceView8);
        playerViews[8] = (PlayerView) findViewById(R.id.surfaceView9);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // number must be between 0 and 9, since it indexes the fixed arrays directly. For example,
        // 3 creates players 0 to 2 and leaves 3 to 8 null.
        int size = getIntent().getIntExtra("number", 1);
        LogMessages.logDebugConcat("size=", size, "TestPlayerViewNumberActivity");
        for (int i = 0; i < size; i++) {
            videoPlayers[i] = new VideoPlayer2(playerViews[i].getHolder().getSurface(), getVideoPath());
            videoPlayers[i].setSwitchMarker(TestPlayerViewNumberActivity.this);
        }
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null checks let this loop cover all nine slots whatever number was.
                for (int i = 0; i < 9; i++) {
                    if (videoPlayers[i] != null && !videoPlayers[i].isPlaying()) {
                        videoPlayers[i].play();
                    }
                }
                loadingDialog.dismiss();
            }
        }, 500);

    }


    public static String getVideoPath() {
        // Every player gets this same file, testTool.mp4 at the root of external storage.
        return Environment.getExternalStorageDirectory() + "/testTool.mp4";
    }

    @Override
    protected void onDestroy() {
        // The pending start is removed first, so it cannot run after the players are released.
        handler3.removeCallbacksAndMessages(null);
        for (int i = 0; i < 9; i++) {
            LogMessages.logErrorConcatInt("-------------------destroy ", i, "HardDecoder1");
            if (videoPlayers[i] != null) {
                videoPlayers[i].release();
            }
        }
        super.onDestroy();
    }
}
