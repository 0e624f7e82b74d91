/*
 * Adapts an ExoPlayer instance to the ijk AbstractMediaPlayer interface, so URIs, including HLS
 * streams, play through ExoPlayer. Calls that touch the ExoPlayer go through runOnMainThread. It
 * runs a ResultSupplier directly on the main thread, or posts it there and waits up to 3 seconds
 * for its value. The usual order is setDataSource, optionally setSurface or setDisplay, then
 * prepareAsync, then start. prepareAsync builds the player and attaches the inner listener, which
 * turns ExoPlayer state, error and size callbacks into the base class's notify events. reset drops
 * the player and the stored source, surface and size, and release also drops the listener.
 */
package player.exo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class ExoMediaPlayer extends AbstractMediaPlayer {
    /**
     * Bound to the main looper; runOnMainThread posts here when called from another thread, so the
     * player is built and driven on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ExoPlayerListener listener;
    /**
     * Null until prepareAsync builds it, and null again after reset, release or stop; the
     * suppliers that use an existing player check for null first.
     */
    ExoPlayer exoPlayer;
    /**
     * Kept so that a surface set before prepareAsync is attached once the player is built.
     */
    private Surface surface;
    /**
     * URI string from setDataSource; prepareAsync needs it non-null and chooses the HLS path from
     * its text.
     */
    private String dataSource;
    /**
     * Cached from the listener's size callback; 0 before the first callback and after reset.
     */
    private int videoWidth;
    private int videoHeight;

    public ExoMediaPlayer(Context context) {
        BlockingQueue queue = new ArrayBlockingQueue<Object>(
                1);
        log("ijkExo2", "IjkExoMediaPlayer()");
        // The application context is stored and later handed to ExoPlayer.Builder in prepareAsync.
        this.context = context.getApplicationContext();
        this.listener = new ExoPlayerListener();
    }

    /**
     * Runs the supplier on the main thread, waiting up to 3 seconds for its result
     * when called from another thread. Returns defaultResult if no result is produced.
     */
    private Object runOnMainThread(Object defaultResult, ResultSupplier supplier) {
        // Already on the main thread: the supplier runs inline, because posting and then blocking
        // here would wait on the very thread that must run the task.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Object res = supplier.run();
            if (res != null) {
                return res;
            } else {
                return defaultResult;
            }
        }
        // Capacity one, since ResultPoster offers exactly one value; suppliers must return
        // non-null, because ArrayBlockingQueue.offer throws on null.
        BlockingQueue queue = new ArrayBlockingQueue<Object>(
                1);
        mainHandler.post(new ResultPoster(this, supplier, queue));
        Object result = null;
        try {
            // After 3 seconds poll gives null and the default is returned, while the posted task
            // still runs later on the main thread; an interrupt also falls through to the default.
            result = queue.poll(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result;
        }
        return defaultResult;
    }

    private void log(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // The default 0L keeps the result a Long, so the cast holds when the wait times out.
        return (Long) runOnMainThread(0L, new ResultSupplier() {
            @Override
            public Object run() {
                return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
            }
        });
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        return (Long) runOnMainThread(0L, new ResultSupplier() {
            @Override
            public Object run() {
                return exoPlayer != null ? exoPlayer.getDuration() : 0L;
            }
        });
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarDen() {
        // The sample aspect ratio is fixed at 1:1, matching the 1, 1 that the listener passes with
        // each size change.
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Gives true only while buffering or ready with playWhenReady set; idle or ended gives
        // false even after start.
        return (Boolean) runOnMainThread(false, new ResultSupplier() {
            @Override
            public Object run() {
                if (exoPlayer != null) {
                    boolean isPlaying = false;
                    int state = exoPlayer.getPlaybackState();
                    log("ijkExo2", "isPlaying() state=" + state);
                    // buffering or ready
                    if (state == 2 || state == 3) {
                        isPlaying = exoPlayer.getPlayWhenReady();
                    }
                    return isPlaying;
                }
                return false;
            }
        });
    }

    @Override
    public void pause() {
        runOnMainThread(null, new ResultSupplier() {
            @Override
            public Object run() {
                if (exoPlayer != null) {
                    exoPlayer.pause();
                    log("ijkExo2", "pause()  mInternalPlayer.setPlayWhenReady(false) ");
                    exoPlayer.setPlayWhenReady(false);
                }
                return 0;
            }
        });
    }

    @Override
    public void prepareAsync() {
        // This check runs on the calling thread; a second call while a player exists only logs, so
        // reset or stop must come first to rebuild.
        if (exoPlayer != null) {
            log("ijkExo2", "prepareAsync() failed, can't prepare a prepared player!!!");
            return;
        }
        runOnMainThread(null, new ResultSupplier() {
            @Override
            @SuppressLint("WrongConstant")
            public Object run() {
                MediaItem mediaItem;
                // Any URI containing m3u8 in any case, for example a/Index.M3U8?x=1, takes the HLS
                // path; everything else uses the builder's default media source.
                if (dataSource.toLowerCase().contains("m3u8")) {
                    DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
                    // Connect and read timeouts are 10000 ms each, and redirects between http and
                    // https are followed.
                    dataSourceFactory.setConnectTimeoutMs(10000);
                    dataSourceFactory.setReadTimeoutMs(10000);
                    dataSourceFactory.setAllowCrossProtocolRedirects(true);
                    DefaultHlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
                    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                    // Chunkless preparation lets HLS prepare from the formats the playlist
                    // declares, without first loading a media chunk.
                    factory.setAllowChunklessPreparation(true);
                    factory.setPlaylistParserFactory(playlistParserFactory);
                    // The HLS factory becomes the player's media source factory, so the MediaItem
                    // set below is resolved through it.
                    exoPlayer = new ExoPlayer.Builder(context, factory).build();
                    mediaItem = new MediaItem.Builder().setUri(dataSource)
                            .setMimeType("application/x-mpegURL").build();
                } else {
                    exoPlayer = new ExoPlayer.Builder(context).build();
                    String dataSource = ExoMediaPlayer.this.dataSource;
                    mediaItem = new MediaItem.Builder().setUri(dataSource)
                            .build();
                }
                // The listener is attached before prepare() is called below, so the first state
                // changes reach it.
                exoPlayer.addListener(listener);
                exoPlayer.setMediaItem(mediaItem);
                // Cleared so that the listener sends onPrepared again for this new player.
                listener.prepared = false;
                // Applies a surface that setSurface stored before the player existed.
                if (surface != null) {
                    exoPlayer.setVideoSurface(surface);
                }
                if (exoPlayer != null) {
                    exoPlayer.prepare();
                }
                return 0;
            }
        });
    }

    @Override
    public void release() {
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                // reset() is nested inside this supplier; on the main thread runOnMainThread runs
                // it directly, so there is no second wait. The listener is cleared only afterwards
                // because reset() passes it to removeListener.
                reset();
                listener = null;
            }
            return 0;
        });
    }

    @Override
    public void reset() {
        // Source, surface and size are cleared as well, so setDataSource must be called again
        // before prepareAsync.
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                exoPlayer.removeListener(listener);
                exoPlayer.release();
                exoPlayer = null;
            }
            surface = null;
            dataSource = null;
            videoWidth = 0;
            videoHeight = 0;
            return 0;
        });
    }

    @Override
    public void seekTo(final long l) {
        // l is in milliseconds, as ExoPlayer.seekTo expects.
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                exoPlayer.seekTo(l);
            }
            return 0;
        });
    }

    @Override
    public void setAudioStreamType(int i) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // Only the URI string is stored; the overloads taking a context or header map discard
        // those arguments, and nothing loads until prepareAsync.
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(String s) {
        setDataSource(context, Uri.parse(s));
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // A null holder clears the surface through setSurface.
        setSurface(surfaceHolder == null ? null : surfaceHolder.getSurface());
    }

    @Override
    public void setKeepInBackground(boolean b) {

    }

    @Override
    public void setLogEnabled(boolean b) {

    }

    @Override
    public void setLooping(boolean b) {
        throw new UnsupportedOperationException("no support");

    }

    @Override
    public void setScreenOnWhilePlaying(boolean b) {

    }

    @Override
    public void setSurface(final Surface surface) {
        // The surface is stored even without a player, so that prepareAsync can attach it later.
        runOnMainThread(null, () -> {
            ExoMediaPlayer.this.surface = surface;
            if (exoPlayer != null) {
                exoPlayer.setVideoSurface(surface);
            }
            return 0;
        });
    }

    @Override
    public void setVolume(float v, float v1) {
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                // Only the first volume value is applied, because ExoPlayer takes a single volume.
                exoPlayer.setVolume(v);
            }
            return 0;
        });
    }

    @Override
    public void setWakeMode(Context context, int i) {

    }

    @Override
    public void start() {
        // Does nothing before prepareAsync; once playWhenReady is set, playback begins as soon as
        // the player is ready.
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                exoPlayer.play();
                exoPlayer.setPlayWhenReady(true);
            }
            return 0;
        });
    }

    @Override
    public void stop() {
        // Unlike reset, this keeps dataSource, surface, listener and size, so prepareAsync can
        // afterwards build a fresh player from the same source.
        runOnMainThread(null, () -> {
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }
            return 0;
        });
    }


    /**
     * Turns ExoPlayer callbacks into ijk notify events; prepared records whether onPrepared was
     * sent for the current player, and waitingForReady whether a buffering start still awaits its
     * end.
     */
    private class ExoPlayerListener implements Player.Listener {
        private boolean waitingForReady = false;
        private boolean prepared = false;

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            log("ijkExo2", "onPlaybackStateChanged() playbackState=" + playbackState);
            // ready or ended after buffering
            if (waitingForReady && (playbackState == 3 || playbackState == 4)) {
                waitingForReady = false;
                notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_END, exoPlayer.getBufferedPercentage());
                if (!prepared) {
                    prepared = true;
                    notifyOnPrepared();
                }
            }
            switch (playbackState) {
                case 1:
                    // An error also drops the player to idle; onPlayerError reports that one.
                    if (exoPlayer.getPlayerError() == null) {
                        notifyOnCompletion();
                    }
                    break;
                case 2:
                    waitingForReady = true;
                    notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, exoPlayer.getBufferedPercentage());
                    break;
                case 3:
                    break;
                case 4:
                    notifyOnCompletion();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            log("ijkExo2", new StringBuilder("onPlayerError() errorCode=").append(error.errorCode).append(", getErrorCodeName=")
                    .append(error.getErrorCodeName()).append(", e=")
                    .append(error.toString()).toString());
            // Every ExoPlayer error maps to MEDIA_ERROR_UNKNOWN with extra 1; the detail goes only
            // to the log.
            notifyOnError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            log("ijkExo2", new StringBuilder("onVideoSizeChanged() width=").append(videoSize.width).append(", height=")
                    .append(videoSize.height).toString());
            // Stored before notifying, so getVideoWidth and getVideoHeight already return the new
            // size inside the callback.
            videoWidth = videoSize.width;
            videoHeight = videoSize.height;
            notifyOnVideoSizeChanged(videoWidth, videoHeight, 1, 1);
            // RENDERING_START is sent on every size change, not only the first.
            notifyOnInfo(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }

    }

    /**
     * Its value is what runOnMainThread returns; when posted it must not be null, because the
     * queue rejects null.
     */
    interface ResultSupplier {
        Object run();
    }
}
