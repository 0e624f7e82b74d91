package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import player.exo.ExoMediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one url for one sender ip on a Surface that the caller hands in. i() binds the view to a
 * sender, s() stops and frees it for the next sender, o() releases it.
 */
public class IjkVideoView extends FrameLayout {
    private final int render;
    private String ip;
    private Surface surface;
    private int decodeMode;
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private int volume = 100;
    private boolean soundOn = true;

    public IjkVideoView(Context context, int render) {
        super(context);
        this.render = render;
    }

    /**
     * Binds the view to a sender. decodeMode -1 plays through ExoPlayer, 0 and 1 through ijkplayer
     * with software or MediaCodec decoding.
     */
    public void i(String ip, int playType, Surface surface, int ddType, int decodeMode) {
        this.ip = ip;
        this.surface = surface;
        this.decodeMode = decodeMode;
    }

    public String getIp() {
        return ip;
    }

    public void setVideoPath(String path) {
        releasePlayer();
        try {
            mediaPlayer = createPlayer();
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(path);
            applyVolume();
            mediaPlayer.prepareAsync();
        } catch (Exception | UnsatisfiedLinkError e) {
            // A missing native player or an unreadable path ends in the error callback.
            releasePlayer();
            if (onErrorListener != null) {
                onErrorListener.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private IMediaPlayer createPlayer() {
        if (decodeMode == -1) {
            return new ExoMediaPlayer(getContext());
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", decodeMode);
        return player;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getVolume() {
        return volume;
    }

    /** Volume in percent, 0 to 100. */
    public void setVolume(int volumePercent) {
        volume = volumePercent;
        applyVolume();
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = soundOn ? volume / 100f : 0f;
            mediaPlayer.setVolume(v, v);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(l);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(l);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(l);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(l);
        }
    }

    /** Stops playback and frees the view for another sender. */
    public void s() {
        releasePlayer();
        ip = null;
        surface = null;
    }

    /** Releases the player; the view is not used again. */
    public void o(boolean clearTargetState) {
        s();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public String toString() {
        return "IjkVideoView{ip=" + ip + ", render=" + render + "}";
    }
}
