// Stand-in for ijkplayer-java's IjkMediaPlayer (ijkplayer is not served): the Java side of the native
// ijkplayer. The native libraries load in the constructor, and the native side reports its events
// through postEventFromNative, which hands them to the listeners on the player's looper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int FFP_PROP_INT64_VIDEO_DECODER = 20003;

    private static volatile boolean librariesLoaded;

    private final EventHandler eventHandler;
    private String dataSource;
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;

    public static void loadLibrariesOnce() {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded) {
                System.loadLibrary("ijkffmpeg");
                System.loadLibrary("ijksdl");
                System.loadLibrary("ijkplayer");
                librariesLoaded = true;
            }
        }
    }

    public IjkMediaPlayer() {
        loadLibrariesOnce();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new EventHandler(this, looper);
        native_setup(new WeakReference<>(this));
    }

    private native void native_setup(Object weakThis);

    private native void _setDataSource(String path, String[] keys, String[] values) throws IOException;

    private native void _setVideoSurface(Surface surface);

    private native void _prepareAsync();

    private native void _start();

    private native void _stop();

    private native void _pause();

    private native void _release();

    private native void _reset();

    private native void _setOption(int category, String name, long value);

    private native long _getPropertyLong(int property, long defaultValue);

    @Override
    public native boolean isPlaying();

    @Override
    public native void seekTo(long msec);

    @Override
    public native long getCurrentPosition();

    @Override
    public native long getDuration();

    @Override
    public native void setVolume(float leftVolume, float rightVolume);

    @Override
    public native int getAudioSessionId();

    public void setOption(int category, String name, long value) {
        _setOption(category, name, value);
    }

    public int getVideoDecoder() {
        return (int) _getPropertyLong(FFP_PROP_INT64_VIDEO_DECODER, 0);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh != null ? sh.getSurface() : null);
    }

    @Override
    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        throw new IOException("file descriptors are not supported");
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        _setDataSource(path, null, null);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        _prepareAsync();
    }

    @Override
    public void start() {
        _start();
    }

    @Override
    public void stop() {
        _stop();
    }

    @Override
    public void pause() {
        _pause();
    }

    @Override
    public void release() {
        _release();
    }

    @Override
    public void reset() {
        _reset();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return videoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return videoSarDen;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setLooping(boolean looping) {
        _setOption(OPT_CATEGORY_PLAYER, "loop", looping ? 0 : 1);
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    /** Called by the native player for each event. */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (!(weakThiz instanceof WeakReference)) {
            return;
        }
        IjkMediaPlayer mp = (IjkMediaPlayer) ((WeakReference<?>) weakThiz).get();
        if (mp != null) {
            mp.eventHandler.sendMessage(mp.eventHandler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    private static class EventHandler extends Handler {
        private final WeakReference<IjkMediaPlayer> player;

        EventHandler(IjkMediaPlayer mp, Looper looper) {
            super(looper);
            player = new WeakReference<>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            IjkMediaPlayer mp = player.get();
            if (mp == null) {
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                    mp.notifyOnPrepared();
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    mp.notifyOnCompletion();
                    break;
                case MEDIA_SET_VIDEO_SIZE:
                    mp.videoWidth = msg.arg1;
                    mp.videoHeight = msg.arg2;
                    mp.notifyOnVideoSizeChanged(mp.videoWidth, mp.videoHeight, mp.videoSarNum, mp.videoSarDen);
                    break;
                case MEDIA_ERROR:
                    if (!mp.notifyOnError(msg.arg1, msg.arg2)) {
                        mp.notifyOnCompletion();
                    }
                    break;
                case MEDIA_INFO:
                    mp.notifyOnInfo(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }
}
