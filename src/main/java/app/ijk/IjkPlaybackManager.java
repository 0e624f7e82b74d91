/*
 * Manages a pool of IjkVideoView players that play URLs for screens, each player bound to a
 * screen's ip. The screen-count setup on the main thread fills the pool, startUrlPlayback takes a
 * free view and wires player callbacks that push buffering, play-state, size and position into the
 * matching Screen and the module services, and stopUrlPlayback undoes that. A background thread,
 * started on demand, copies player positions into screens every half second, backing off after
 * seeks and ignoring brief large jumps. release stops that thread and frees every view.
 */
package app.ijk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.util.Arrays;

import app.text.LogMessages;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlaybackManager {
    /**
     * Read by reflection from ApiManager's static field in the constructor; every method uses it
     * without a null check.
     */
    private ModuleApi moduleApi;
    /**
     * Pool sized by initIjkVideoViews2; a slot whose getIp() is null counts as free, and release
     * leaves null slots that no lookup ever matches.
     */
    private   IjkVideoView[] ijkVideoViews;
    /**
     * Non-null only while a listener thread has been started and not yet released, which keeps
     * startPositionListener from starting a second one.
     */
    private PositionListenerThread positionThread;

    /**
     * Set by setUrlSeekTo2 on a caller thread and cleared by the listener thread, hence volatile.
     */
    private volatile boolean seekPending;
    /**
     * Counts consecutive position samples skipped because they jumped at least 3000 from the
     * stored value; it is shared by all screens, not kept per screen.
     */
    private int seekToCount;

    /**
     * Bound to the main looper so initIjkVideoViews2 can re-run itself there when called from
     * another thread.
     */
    private Handler mainHandler;

    public IjkPlaybackManager(){
        this.moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        this.ijkVideoViews = null;
        this.positionThread = null;
        this.seekPending = false;
        this.seekToCount = 0;
        this.mainHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Loops until interrupted: waits out recent seeks, then samples positions, then sleeps 500 ms.
     */
    private class PositionListenerThread extends Thread {
        private PositionListenerThread(){}
        @Override
        public void run() {

            LogUtil.i("ijk_task", LogMessages.setThreadNameAndBuild("IjkUrlPosition", "UrlPositionListenerThread() enter, name=").append(getName()).toString());

            while (!Thread.interrupted()) {

                // Each pass clears the flag and sleeps a second, so a seek arriving during that
                // second forces another pass; sampling resumes only after a full second with no
                // new seek, letting the player settle on the new position first.
                while (IjkPlaybackManager.this.seekPending) {
                    IjkPlaybackManager.this.seekPending = false;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag makes the next Thread.interrupted() check,
                        // or the 500 ms sleep, end the outer loop.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                updateUrlPositions(IjkPlaybackManager.this);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i("ijk_task", LogMessages.newBuilderFrom("UrlPositionListenerThread() exit, name=").append(getName()).toString());
        }
    }
    /**
     * Runs on the listener thread; only screens in play mode 1 or 2 are sampled, and a screen
     * whose view can't be found is treated as position 0.
     */
    static void updateUrlPositions(IjkPlaybackManager pm) {
        Screen[] screens = pm.moduleApi.wmServiceApi.getAllScreen();
        if (screens == null)
            return;

        for (int i=0; i < screens.length; i++){
            Screen screen = screens[i];
            if (screen == null)
                continue;
            if((screen.getPlayMode() == 1) || screen.getPlayMode() == 2){
                //得到实例
                IjkVideoView ijkVideoView = pm.getIjkVideoViewByIp2(screen.getIp());
                int curPlayerPosition = 0;
                if (ijkVideoView != null){
                    curPlayerPosition = ijkVideoView.getCurrentPosition();
                }
                // tolerate a few large position jumps before taking over the player position
                if (Math.abs(curPlayerPosition - screen.getUrlPosition()) >= 3000 && pm.seekToCount <= 5) {
                    // Example: stored 20000, player 10000, counter 0; the difference 10000 is at
                    // least 3000, so the counter rises to 1 and the sample is dropped. Counts 0
                    // through 5 each drop one sample, so on the seventh consecutive jump (about
                    // 3.5 s at 500 ms ticks) the player's value is accepted.
                    pm.seekToCount++;
                    LogUtil.w("ijk_task", LogMessages.newBuilderFrom("getAllUrlPosition() ip=").append(screen.getIp()).append(", position=").append(curPlayerPosition).append(", checkSeekToCount=").append(pm.seekToCount).toString());
                    continue;
                }

                // Any accepted sample resets the shared counter, including one from a different
                // screen.
                pm.seekToCount = 0;
                screen.setUrlPosition(curPlayerPosition);
                LogUtil.v("ijk_task", "getAllUrlPosition() ip="+screen.getIp()+", position="+curPlayerPosition);
                // Only screens with source type 0 get the position pushed to the cast service; the
                // others just keep it on the Screen.
                if (screen.getSrcType() == 0){
                    pm.moduleApi.castServiceApi.notifyUrlPostion(screen.getIp(), curPlayerPosition);
                }
            }
        }
    }
    /**
     * Returns 0 when playback was started, 1 for an empty url, 2 when no free view exists (also
     * before initIjkVideoViews2 has run or after release), and 3 when there is no temporary screen
     * for ip.
     */
    public int startUrlPlayback(String ip, int playMode, int ddType, int drType, String url) {
        LogUtil.i("ijk_task", LogMessages.concatMixedFive("onStartUrlPlaybackForIjk() enter, ip=", ip, ", playMode=", playMode, ", ddType=").append(ddType).append(", drType=").append(drType).append(", url=").append(url).toString());
        if (TextUtils.isEmpty(url)) {
            LogUtil.w("ijk_task", "onStartUrlPlaybackForIjk() failure, because: url is empty!");
            return 1;
        }

        IjkVideoView ijkVideoView = null;
        if(this.ijkVideoViews != null) {
            for (int i = 0; i < this.ijkVideoViews.length; i++) {
                // Takes the first non-null view not yet bound to an ip; a view becomes bound
                // through the i(...) call below.
                if ((this.ijkVideoViews[i] != null) && (this.ijkVideoViews[i].getIp() == null)) {
                    ijkVideoView = this.ijkVideoViews[i];
                    break;
                }
            }
        }else{
            LogUtil.i("ijk_task", "getFreeIjkVideoView() return null by (ijkVideoViews == null)");
        }
        // Final copy so the anonymous listeners can read the view's volume.
        final IjkVideoView playerView = ijkVideoView;
        if(ijkVideoView == null){
            LogUtil.w("ijk_task", "onStartUrlPlaybackForIjk() failure, because: getFreeIjkVideoView() return null!");
            return 2;
        }

        final Screen tempScreen = this.moduleApi.wmServiceApi.getScreenByIpTemp(ip);
        if (tempScreen == null) {
            LogUtil.w("ijk_task", "onStartUrlPlaybackForIjk() failure, because: (tempScreen == null)");
            return 3;
        }

        // Clears leftover position and duration from an earlier stream before callbacks fill them
        // again.
        tempScreen.setUrlPosition(0);
        tempScreen.setUrlDuration(0);
        // playMode 1 or 2 passes through unchanged; any other value becomes 0.
        int playType = 0;
        if (playMode == 1) {
            playType = 1;
        } else if (playMode == 2) {
            playType = 2;
        }

        LogUtil.i("ijk_task", LogMessages.newBuilderFrom("ijkDecodeMode=").append(BuiltConfig.i("ijkDecodeMode")).toString());
        // Example: drType -1 with build config ijkDecodeMode 0 gives -1 and with any other config
        // value gives 0; drType 2 gives 0; every other drType, such as 0 or 1, gives 1.
        int decodeMode = 0;
        if(drType == -1) {
            if (BuiltConfig.i("ijkDecodeMode") == 0) {
                decodeMode = -1;
            } else {
                decodeMode = 0;
            }
        } else if (drType == 2){
            decodeMode= 0;
        } else {
            decodeMode = 1;
        }
        // Binds the view to ip with the temporary screen's surface; this must come before the
        // listeners and setVideoPath.
        ijkVideoView.i(ip, playType, tempScreen.getSurfaceTemp(), ddType, decodeMode);

        //设置播放器状态为播放状态
            ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer player) {
                    // Play mode 2 screens are marked playing here using the platform size, while
                    // play mode 1 screens wait for info code 3 in onInfo, which knows the real
                    // video size.
                    LogUtil.d("ijk_task", "onPrepared() mp=" + player);
                    if (player == null)
                        return;

                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlBuffering(ip, 8);

                    if (tempScreen.getPlayMode() == 2) {
                        LogUtil.i("ijk_task", "onPrepared() call onPlayWHChanged()");
                        tempScreen.setUrlPlayState(1);
                        IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlPlayState(ip, 1);
                        IjkPlaybackManager.this.moduleApi.mainServiceApi.onPlayWHChanged(ip, UserConfig.getPlatformWidth(), UserConfig.getPlatformHeight());
                        tempScreen.setUrlPosition((int) player.getCurrentPosition());
                        tempScreen.setUrlDuration((int) player.getDuration());
                        tempScreen.setUrlVolume(playerView.getVolume());
                    }
                }
            });
        //播放结束回调
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                if (player == null)
                    return;

                IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlBuffering(ip, 8);
                // Device type 5 only records play state 2 on the screen instead of reporting data
                // ended to the main service.
                if (tempScreen.getDevType() == 5) {
                    LogUtil.i("ijk_task", LogMessages.newBuilderFrom("onCompletion() not call onUrlDataEnded() by DEVTYPE_AIRPLAY, ip=").append(ip).toString());
                    tempScreen.setUrlPlayState(2);
                } else {
                    LogUtil.i("ijk_task", LogMessages.newBuilderFrom("onCompletion() to call onUrlDataEnded(), ip=").append(ip).toString());
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlDataEnded(ip);
                }
            }
        });

        //播放发生错误回调
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                // Reports data ended and buffering 8, then returns false.
                LogUtil.i("ijk_task", LogMessages.newBuilderFrom("onError() to call onUrlDataEnded(), ip=").append(ip).toString());
                IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlDataEnded(ip);
                IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlBuffering(ip, 8);
                return false;
            }
        });

        //播放信息回调
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra) {
                LogUtil.d("ijk_task", "onInfo() what = " + what);
                // Code 10001 stores the rotation in extra; code 3 later reads it to decide whether
                // to swap width and height.
                if (what == 10001) {
                    LogUtil.i("ijk_task", LogMessages.newBuilderFrom("onInfo() what=10001(MEDIA_INFO_VIDEO_ROTATION_CHANGED), extra=").append(extra).append(", ip=").append(ip).toString());
                    tempScreen.setUrlRotate(extra);
                } else if (((what == 10002) || (what == 1005)) && tempScreen.getPlayMode() == 2) {
                    LogUtil.i("ijk_task", LogMessages.newBuilderFrom("onInfo() what=1002(MEDIA_INFO_AUDIO_RENDERING_START), extra=").append(extra).append(", ip=").append(ip).toString());
                    // Codes 10002 and 1005 only act for play mode 2, repeating the playing report
                    // from onPrepared with the platform size.
                    tempScreen.setUrlPlayState(1);
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlPlayState(ip, 1);
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onPlayWHChanged(ip, UserConfig.getPlatformWidth(), UserConfig.getPlatformHeight());

                    tempScreen.setUrlPosition((int) player.getCurrentPosition());
                    tempScreen.setUrlDuration((int) player.getDuration());
                    tempScreen.setUrlVolume(playerView.getVolume());
                } else if (what == 3 && tempScreen.getPlayMode() == 1) {
                    // Stays 0 unless the player is an IjkMediaPlayer, so the decoder value is only
                    // logged.
                    int vd = 0;
                    if (player instanceof IjkMediaPlayer) {
                        IjkMediaPlayer mp = (IjkMediaPlayer) player;
                        vd = mp.getVideoDecoder();
                        LogUtil.i("ijk_task", LogMessages.concatStringIntStringIntString("onInfo() MEDIA_INFO_VIDEO_RENDERING_START, what=", what, ", extra=", extra, ", ip=").append(ip).append(", vdec=").append(vd).toString());
                    }

                    int with = player.getVideoWidth();
                    int height = player.getVideoHeight();
                    // Example: a 1920x1080 video with stored rotation 90 or -270 is reported as
                    // 1080 wide and 1920 high; rotation 0 or 180 keeps 1920x1080.
                    boolean isR = Math.abs(tempScreen.getUrlRotate()) == 90
                            || Math.abs(tempScreen.getUrlRotate()) == 270;

                    LogUtil.i("ijk_task", LogMessages.concatStringIntStringIntString("onInfo() MEDIA_INFO_VIDEO_RENDERING_START, what=", what, ", extra=", extra, ", ip=")
                            .append(ip).append(", width=").append(with).append(", height=").append(height).append(", vdec=").append(vd).toString());

                    tempScreen.setUrlPlayState(1);

                    tempScreen.setUrlPosition((int) player.getCurrentPosition());
                    tempScreen.setUrlDuration((int) player.getDuration());
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlPlayState(ip, 1);
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onPlayWHChanged(ip, isR ? height : with, isR ? with : height);
                    tempScreen.setUrlVolume(playerView.getVolume());
                } else if (what == 701) {
                    // Codes 701 and 702 map to buffering values 0 and 8, the same 8 that prepare,
                    // completion, error and stop report.
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlBuffering(ip, 0);
                } else if (what == 702) {
                    IjkPlaybackManager.this.moduleApi.mainServiceApi.onUrlBuffering(ip, 8);
                } else {
                    LogUtil.d("ijk_task", LogMessages.concatStringIntStringIntString("onInfo() what=", what, ", extra=", extra, ", ip=") + ip);
                }
                return false;
            }
        });
        // ddType 1 marks the screen and passes -1 to the shared config; stopUrlPlayback passes +1
        // back only when the screen still carries DdType 1, so the two stay paired.
        if (ddType == 1) {
            tempScreen.setDdType(1);
            ShareConfig.set_hasHardDecoderH265Add(-1);
        }
        // Volume, path and start come last, after all listeners are set, so no early callback is
        // missed.
        ijkVideoView.setVolume(UserConfig.getUrlVolumeDefault());
        ijkVideoView.setVideoPath(url);
        ijkVideoView.start();
        LogUtil.i("ijk_task", "onStartUrlPlaybackForIjk() exit.");
        return 0;
    }
    /**
     * Calls o(true) on each view and nulls its slot, leaving an array of nulls with the same
     * length.
     */
    private void releaseIjkVideoViews(){
        if (this.ijkVideoViews != null){
            for (int i = 0; i < this.ijkVideoViews.length; i++)
                if (this.ijkVideoViews[i] != null) {
                    this.ijkVideoViews[i].o(true);
                    this.ijkVideoViews[i] = null;
                }
        }
    }
    private IjkVideoView getIjkVideoViewByIp2(String ip) {
        // Local copy of the array reference, so a concurrent reinit swapping the field does not
        // change the array mid-loop.
        IjkVideoView[] views = this.ijkVideoViews;
        if (views == null) {
            LogUtil.i("ijk_task", "getIjkVideoViewByIp() return null by (ijkVideoViews == null)");
            return null;
        }

        for (int i = 0; i < views.length; i++) {
            IjkVideoView view = views[i];
            // A null ip never matches, so every caller treats it like an unknown screen.
            if ((view != null) && (ip != null) && (ip.equals(view.getIp())))
                return view;
        }
        return null;
    }

    public void setSoundOnByIp2(String ip, boolean isOn){
        LogUtil.v("ijk_task", "setSoundOnByIp() ip=" + ip + ", on=" + isOn);
        IjkVideoView ijkVideoView = getIjkVideoViewByIp2(ip);
        if (ijkVideoView != null)
            ijkVideoView.setSoundOn(isOn);
    }
    /**
     * Interrupts the listener thread and drops it so startPositionListener can start a fresh one
     * later; the thread may still finish one sampling pass after this returns.
     */
    public void release(){
        if (this.positionThread != null) {
            this.positionThread.interrupt();
            this.positionThread = null;
        }
        releaseIjkVideoViews();
    }
    /**
     * The state is stored on the screen for any value, but only 0 pauses and 1 starts the player.
     */
    public void setUrlPlayState2(String ip, int state) {
        LogUtil.i("ijk_task", "setUrlPlayState() ip=" + ip + ", state=" + state);

        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen != null)
            screen.setUrlPlayState(state);

        IjkVideoView ijkVideoView = getIjkVideoViewByIp2(ip);
        if (ijkVideoView != null) {
            if (state == 0)
                ijkVideoView.pause();
            if (state == 1)
                ijkVideoView.start();
        }
    }
    //开启状态更新线程
    public int startPositionListener(){
        // Calling again while a thread exists does nothing; the result is always 0.
        if(this.positionThread == null) {
            this.positionThread = new PositionListenerThread();
            this.positionThread.start();
        }
        return 0;
    }
    public void initIjkVideoViews2(final int screenSplit ){

        LogUtil.i("ijk_task", "initIjkVideoViews() enter, screenSplit=" + screenSplit);
        // Off the main thread the call is reposted to the main looper and returns at once, so the
        // views are created later and a caller can't rely on them existing afterward.
        if (Looper.getMainLooper() != Looper.myLooper()){
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ijk_task", "initIjkVideoViews() on (Looper.getMainLooper() != Looper.myLooper()) to recall.");
                    initIjkVideoViews2(screenSplit);
                }
            });
            LogUtil.w("ijk_task", "initIjkVideoViews() failure, because: (Looper.getMainLooper() != Looper.myLooper())");
            return;
        }

        // Old views are released before the array is replaced, so any ip they were bound to is
        // dropped; screenSplit 0 leaves an empty pool where startUrlPlayback returns 2.
        releaseIjkVideoViews();
        this.ijkVideoViews = new IjkVideoView[screenSplit];
        for (int i = 0; i < screenSplit; i++)
            this.ijkVideoViews[i] = new IjkVideoView(CtxUtil.getContext(), 1);
        LogUtil.i("ijk_task", LogMessages.newBuilderFrom("initIjkVideoViews() exit, ijkVideoViews=").append(Arrays.toString(this.ijkVideoViews)).toString());
    }
    public void stopUrlPlayback(String ip, int stopMode) {

        LogMessages.logInfoStrings("onStopUrlPlaybackForIjk() enter, ip=", ip, "ijk_task");

        IjkVideoView ijkVideoView = getIjkVideoViewByIp2(ip);
        // Buffering 8 is reported even when no view is bound to ip.
        moduleApi.mainServiceApi.onUrlBuffering(ip, 8);
        if (ijkVideoView == null) {
            LogUtil.w("ijk_task", "onStopUrlPlaybackForIjk() failure, because:(ijkVideoView == null).");
            return;
        }

        final Screen tempScreen = moduleApi.wmServiceApi.getScreenByIpTemp(ip);
        LogUtil.i("ijk_task", "onStopUrlPlaybackForIjk() tempScreen=" + tempScreen);
        // Balances the -1 passed in startUrlPlayback for ddType 1 and clears the mark so a
        // repeated stop doesn't add again.
        if ((tempScreen != null) && (tempScreen.getDdType() == 1)) {
            tempScreen.setDdType(0);
            ShareConfig.set_hasHardDecoderH265Add(1);
        }
        // With stopMode 1 the completion listener is detached before s() runs, so no completion
        // from within that call reaches the main service; other modes detach it only afterwards.
        if (stopMode == 1)
            ijkVideoView.setOnCompletionListener(null);
        ijkVideoView.s();
        ijkVideoView.setOnCompletionListener(null);
        ijkVideoView.setOnErrorListener(null);
        ijkVideoView.setOnInfoListener(null);
        LogUtil.i("ijk_task", "onStopUrlPlaybackForIjk() exit.");
    }
    /**
     * position is in seconds and is multiplied by 1000; example: 42 stores and seeks to 42000.
     */
    public void setUrlSeekTo2(String ip, int position) {
        LogUtil.i("ijk_task", "setUrlSeekTo() ip=" + ip + ", sec=" + position);

        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen != null)
            screen.setUrlPosition(position * 1000);
        // Makes the listener thread pause sampling, so the stored seek target isn't overwritten by
        // a position read before the player has moved.
        this.seekPending = true;
        IjkVideoView ijkVideoView = getIjkVideoViewByIp2(ip);
        if (ijkVideoView != null)
            ijkVideoView.seekTo(position * 1000);
    }

    public void setUrlVolume2(String ip, int volumePercent)
    {
        LogUtil.i("ijk_task", "setUrlVolume() ip=" + ip + ", volumePercent=" + volumePercent);

        // The percent is stored on the screen and passed to the view unchanged; no range check is
        // made here.
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen != null)
            screen.setUrlVolume(volumePercent);

        IjkVideoView ijkVideoView = getIjkVideoViewByIp2(ip);
        if (ijkVideoView != null)
            ijkVideoView.setVolume(volumePercent);
    }
}
