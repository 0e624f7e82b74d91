package com.android.toofifi.view.widget;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.android.torsavel.view.widget.SwitchMarker;

/**
 * Plays one video file into a surface with MediaPlayer, looping, for the player-count test screen.
 */
public class VideoPlayer2 {
    private static final String TAG = "VideoPlayer2";
    private final Surface surface;
    private final String path;
    private MediaPlayer player;
    private SwitchMarker switchMarker;

    public VideoPlayer2(Surface surface, String path) {
        this.surface = surface;
        this.path = path;
    }

    public void setSwitchMarker(SwitchMarker switchMarker) {
        this.switchMarker = switchMarker;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** A file that can't be opened is logged and leaves the player released. */
    public void play() {
        try {
            player = new MediaPlayer();
            player.setSurface(surface);
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "play() failed, path=" + path, e);
            release();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
