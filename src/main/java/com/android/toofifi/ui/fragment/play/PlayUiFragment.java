/*
 * Abstract base fragment for a multi-screen playback UI, built on a root layout that holds a
 * screen container and a full-size black cover. On each resume that carries a new refresh id, it
 * attaches a parent layout for the named screen and, for play modes 0 and 1, a render view
 * (SurfaceView, TextureView or a webcast surface view). The render view's surface reaches
 * FtSdkProxy either at once or later through the SurfaceHolder and SurfaceTexture callbacks.
 * onHandleMessage turns numbered SDK messages into view and state changes on the Screen2 that
 * ScreenManager finds by IP. currentIp, finishedTag and refreshId are shared by these paths, and
 * activity key and back events go through activityCallback before reaching the subclass hooks.
 */
package com.android.toofifi.ui.fragment.play;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.activation.FtSdkProxy;
import app.keys.KeyHandler;
import app.screen.ScreenManager;
import app.screen.ScreenManager.Screen2;
import app.screen.ScreenManager.ScreenViews;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.ProgressHolder;
import com.android.torsavel.common.Startup;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.activity.MultiScreenActivity;
import com.android.toofifi.utils.AssetNetUtils;
import com.android.toofifi.view.widget.TouchImageView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class PlayUiFragment extends BaseFragment implements SurfaceHolder.Callback,
        TextureView.SurfaceTextureListener {

    /**
     * onResume compares the chosen render type only against the literals 0, 1 and 2, so a type
     * that matches none of them builds no render view for the screen.
     */
    protected int defaultRenderType = TorsavelSupport.androidSurfaceType;
    protected int renderType7 = TorsavelSupport.airplaySurfaceType;
    protected int renderType5 = TorsavelSupport.ijkSurfaceType;
    /**
     * Used for play mode 1 on any device type; the value 1 selects the TextureView branch in
     * onResume.
     */
    protected int textureRenderType = 1;
    /**
     * Used for play mode 0 on device type 14; the value 2 selects the branch that hands a
     * ScreenSurfaceView straight to the SDK.
     */
    protected int webCastRenderType = 2;


    protected View blackView;
    protected RelativeLayout rootLayout;
    protected RelativeLayout screenContainer;

    /**
     * Copied from the intent's extra_refresh_id in onResume whenever that extra is non-zero.
     */
    protected int refreshId = 0;
    /**
     * IP of the screen the latest onResume rebuilt. The surface-destroyed callbacks do not stop
     * that sender. It becomes "" when the first size report for that IP arrives, and doFinish2
     * sets it to null.
     */
    protected String currentIp = null;
    /**
     * Either 0 or 1. It is set to 1 by the first doFinish2 that gets past its checks, so later
     * calls return 1 at once, and onResume sets it back to 0 when a new refresh id arrives.
     */
    private int finishedTag = 0;
    protected MultiScreenActivity activity;
    /**
     * Set from uptimeMillis in initOnCreate3 and read again in releaseOnDestroy2.
     */
    private long startTime = 0;


    /**
     * Called at the end of activityCallback.onKeyDown for every key that the multi-screen focus
     * handling does not consume by returning true.
     */
    protected abstract boolean onKeyEvent(int key_event, KeyEvent key);

    /**
     * Called by activityCallback.close() when no focused screen among several needs its focus
     * released first.
     */
    protected abstract void onExitRequested();

    /**
     * Called from the one-shot idle handler that onResume queues, after onDisplayed4 runs and the
     * black cover is hidden.
     */
    protected abstract void onScreenShown(Screen2 screen);

    /**
     * Called for message 107 when the reported screen is not hidden; onResume sets hidden to false
     * for the screen it builds.
     */
    protected abstract void showScreen2(Screen2 screen);


    /**
     * Picks one screen: the last hidden screen, unless there are none or mirror preview is on,
     * otherwise the last shown screen. Its IP becomes both the SDK's next kicked-out IP and
     * ScreenManager's preferred IP. With no hidden or shown screens, nothing changes.
     */
    protected void onDisplayed4() {
        Screen2 screen = null;
        if (ScreenManager.getInstance().getHiddenCount() > 0
                && !ScreenManager.getInstance().isMirrorPreview()) {
            screen = ScreenManager.getInstance().getHiddenScreens()[ScreenManager
                    .getInstance().getHiddenCount() - 1];
        }
        if (screen == null && ScreenManager.getInstance().getShownCount() > 0) {
            screen = ScreenManager.getInstance().getShownScreens()[ScreenManager.getInstance().getShownCount() - 1];
        }
        if (screen != null) {
            FtSdkProxy.getInstance().setNextKickedOutIp(screen.getIp());
            ScreenManager.getInstance().setPreferredIp(screen.getIp());
        }
    }

    /**
     * Always rotates the untouched mainBitmap, so angles do not add up: two calls with 90 give 90
     * degrees, not 180. For example, a 1920x1080 bitmap rotated by 90 becomes 1080x1920. Zoom is
     * reset before the new bitmap is shown, and the result is kept in sideBitmap. Nothing happens
     * if the image view or bitmap is missing or the bitmap is recycled.
     */
    protected void rotatePhoto2(Screen2 screen, int rotation) {
        if (screen == null) {
            return;
        }
        ScreenViews view = screen.getViews();
        TouchImageView head = view.touchImage;
        Bitmap bmp = view.mainBitmap;
        if (head != null && bmp != null && !bmp.isRecycled()) {
            head.resetZoom();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Bitmap rotatedBmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
            head.setImageBitmap(rotatedBmp);
            view.sideBitmap = rotatedBmp;
            AppLog.v("playui_base", "rotatePhoto() ok, rotation=" + rotation);
        }
    }

    /**
     * Chooses the control view and whether it shows. For device type 5, tourImage shows only in
     * mode 1. In mode 3, pressedBar shows only when exactly one screen is shown. Otherwise
     * tourImage shows in modes 1 and 2. Each call that shows a bar restarts an 8 second auto-hide,
     * except in mode 2.
     */
    protected void updateControlBar(Screen2 screen) {
        if (screen == null) {
            return;
        }
        View controlBar;
        boolean support_controlbar = false;
        if (screen.getDevType() == 5) {
            controlBar = screen.getViews().tourImage;
            support_controlbar = (screen.getPlayMode() == 1);
        } else if (screen.getPlayMode() == 3) {
            controlBar = screen.getViews().pressedBar;
            support_controlbar = false;
            if (ScreenManager.getInstance().getShownCount() == 1) {
                support_controlbar = true;
            }
        } else {
            controlBar = screen.getViews().tourImage;
            support_controlbar = (screen.getPlayMode() == 1 || screen.getPlayMode() == 2);
        }

        if (controlBar == null) {
            return;
        }
        controlBar
                .setVisibility((screen.getPlayMode() == 3 ? support_controlbar : support_controlbar) ? View.VISIBLE
                        : View.GONE);
        // In mode 2 a shown bar never auto-hides; it stays until a later call hides it.
        boolean allow_autohide = (screen.getPlayMode() != 2);
        if (support_controlbar && allow_autohide) {
            // Each call stamps the screen, and only the runnable posted after the newest stamp can
            // pass the elapsed-time check.
            screen.setTimestamp(SystemClock.uptimeMillis());
            final View finalControlBar = controlBar;
            // hide the control bar once it has not been touched for a while
            controlBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 7800 ms threshold sits below the 8000 ms delay, so the runnable posted
                    // with the newest stamp always passes it. If calls come at t=0 and t=5000, the
                    // first runnable at t=8000 sees 3000 ms and does nothing, and the second one
                    // hides the bar at t=13000.
                    if (SystemClock.uptimeMillis() - screen.getTimestamp() > 7800) {
                        AppLog.v("playui_base", "controlBar.run() call finalControlBar.setVisibility(View.GONE)");
                        finalControlBar.setVisibility(View.GONE);
                        // For photo screens, hiding the bar also takes focus away from the touch
                        // image so keys stop landing on it.
                        if (screen.getPlayMode() == 3) {
                            if (screen.getViews() != null && screen.getViews().touchImage != null) {
                                screen.getViews().touchImage.setFocusable(false);
                            }
                        }
                    }
                }

            }, 8000);
        }
    }

    /**
     * Saves the holder's Surface on the screen so a later onResume can reuse it while it is still
     * valid, then hands it to the SDK for that IP. A holder that matches no screen is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Screen2 screen = ScreenManager.getInstance().findScreenBySurfaceHolder(holder);
        if (screen != null) {
            TorsavelSupport.recordTime("surfaceCreated");
            Surface surface = holder.getSurface();
            screen.surface = surface;
            AppLog.v("playui_base", "surfaceCreated() ok, ip=" + screen.getIp() + ", surface=" + surface);
            FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), surface);
        } else {
            AppLog.v("playui_base", "surfaceCreated() failure, cause by: (screen == null), not call setScreenSurface().");
        }
    }

    /**
     * Only logs; size changes are not passed on from here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.v("playui_base", "surfaceChanged() format=" + format + ", width=" + width + ", height=" + height
                + ", holder=" + holder + ", surface=" + holder.getSurface());
    }

    /**
     * When a surface for a mode 0 or 1 screen goes away, the sender for that IP is stopped with
     * code 2. The screen that onResume is rebuilding (currentIp) is left running, because its
     * surface is being replaced.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Screen2 screen = ScreenManager.getInstance().findScreenBySurfaceHolder(holder);
        String ip = screen == null ? null : screen.getIp();
        AppLog.v("playui_base", "surfaceDestroyed() enter, holder=" + holder + ", surface=" + holder.getSurface()
                + ", call callSenderPlayStop(2) ip=" + ip);
        if (ip != null && (screen.getPlayMode() == 0 || screen.getPlayMode() == 1)) {
            if (!ip.equals(currentIp)) {
                FtSdkProxy.getInstance().callSenderPlayStop(ip, 2);
            }
        }
        AppLog.v("playui_base", "surfaceDestroyed() exit, holder=" + holder + ", surface=" + holder.getSurface());
    }

    /**
     * initOnCreate3 needs the activity field that onCreateView sets, so it must run after
     * onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.v("playui_base", "onViewCreated()");
        initOnCreate3();
        TorsavelSupport.hideActivityNavBar(getActivity());
    }

    /**
     * The black cover is added after the screen container, so it draws above every screen while it
     * is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.v("playui_base", "onCreateView()");
        activity = (MultiScreenActivity) getActivity();
        rootLayout = ViewFactory.createLayout(activity);
        screenContainer = ViewFactory.createLayout(activity);
        rootLayout.addView(screenContainer);
        rootLayout.addView(getBlackView());
        return rootLayout;
    }

    /**
     * Returns 0 when the finish steps ran, 1 if they already ran, and 2 while
     * AssetNetUtils.started is set. currentIp is cleared even on the early returns. Otherwise it
     * shows the black cover, marks the fragment finished, clears sound focus and tells other
     * senders to stop.
     */
    protected int doFinish2(String who) {
        currentIp = null;
        if (1 == finishedTag) {
            AppLog.v("playui_base", "doFinish() return by: (1 == tag_FinishedMultiScreenActivity), who=" + who
                    + ", rstCode=1");
            return 1;
        }
        if (AssetNetUtils.started.get()) {
            AppLog.v("playui_base", "doFinish() failure, becasue: playUiStarting=true, rstCode=" + 2);
            return 2;
        }
        AppLog.v("playui_base", "doFinish() full_black_view.setVisibility(View.VISIBLE)");
        if (getBlackView() != null) {
            getBlackView().setVisibility(View.VISIBLE);
        }

        AppLog.v("playui_base", "doFinish() tag_FinishedFourScreenActivity=" + finishedTag + ", who="
                + who);
        finishedTag = 1;
        // A null screen clears the focused screen and sends sound-off type 4 with no IP.
        setSoundOnByScreen2(null);
        AppLog.v("playui_base", "doFinish() call notifyOtherSenderStop() ip=null");
        FtSdkProxy.getInstance().notifyOtherSenderStop(null);

        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("playui_base", "onDestroy()");
    }

    /**
     * Wakes any thread waiting on the ProgressHolder, then, only for a non-zero refresh id from
     * the intent, builds or reuses the named screen's views. It also sets the screen's default
     * volume, queues the first-display work and arms a 60 second stop check.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppLog.v("playui_base", "onResume()");
        // notify() must be called while holding the ProgressHolder's monitor, and the value is set
        // to 1 first so a waiter that wakes sees it.
        synchronized (ProgressHolder.getInstance()) {
            AppLog.v("playui_base", "onResume() call PlayUiLockObject.notify()");
            ProgressHolder.getInstance().setValue(1);
            ProgressHolder.getInstance().notify();
        }

        String onPlayIp = activity.getIntent().getStringExtra("onPlay_ip");
        int refreshedId = activity.getIntent().getIntExtra("extra_refresh_id", 0);
        AppLog.v("playui_base", "onResume() onPlay_ip=" + onPlayIp + ", extra_refresh_id=" + refreshedId);
        // A zero id means the intent holds no new request, for example a resume that comes back
        // from the background.
        if (refreshedId == 0) {
            return;
        }
        refreshId = refreshedId;
        currentIp = onPlayIp;
        finishedTag = 0;
        // Clearing the extra stops a later resume from rebuilding the same screen with the same
        // intent.
        activity.getIntent().putExtra("extra_refresh_id", 0);

        final Screen2 screen = ScreenManager.getInstance().getScreenByIp(onPlayIp);
        AppLog.v("playui_base", "onResume() call initScreenParent(), screen=" + screen);
        if (screen == null) {
            return;
        }
        // init the screen visual.
        MultiScreenActivity parentActivity = this.activity;
        ViewGroup container = this.screenContainer;
        if (screen.getViews().screenLayout == null) {
            // View.inflate attaches the layout to the container and returns the container, so the
            // new screen parent is found as the container's last child.
            View.inflate(parentActivity, R.layout.screen_parent, container);
            View childAt = container.getChildAt(container.getChildCount() - 1);
            screen.getViews().screenLayout = (RelativeLayout) childAt.findViewById(R.id.rl_parent);
            screen.getViews().sideLayout = (RelativeLayout) childAt.findViewById(R.id.rl_screen_topbar);
            screen.getViews().focusLayout = (RelativeLayout) childAt.findViewById(R.id.rl_screen_render);
            screen.getViews().tourLayout = (RelativeLayout) childAt.findViewById(R.id.rl_screen_control);
            screen.getViews().specialLayout = (RelativeLayout) childAt.findViewById(R.id.rl_screen_fground);
            // keep the new parent off screen until it is laid out
            screen.getViews().screenLayout.setTranslationX(-3840.0F);
        }
        // Stopping focus from entering the render area keeps key focus on the screen's control
        // views.
        screen.getViews().focusLayout.setFocusable(false);
        screen.getViews().focusLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Only modes 0 and 1 get a render view here; other modes keep whatever the screen parent
        // holds.
        if (screen.getPlayMode() == 0
                || screen.getPlayMode() == 1) {
            AppLog.v("playui_base", "onResume() call initScreenRender()");
            int render_type;
            // Example: mode 0 with device type 7 takes renderType7, and device type 14 takes
            // webCastRenderType (2), which leads to the webcast branch below.
            if (screen.getPlayMode() == 0) {
                if (screen.getDevType() == 5) {
                    render_type = renderType5;
                } else if (screen.getDevType() == 7) {
                    render_type = renderType7;
                } else if (screen.getDevType() == 14) {
                    render_type = webCastRenderType;
                } else {
                    render_type = defaultRenderType;
                }
            } else if (screen.getPlayMode() == 1) {
                render_type = textureRenderType;
            } else {
                render_type = -1;
            }
            // A still-valid surface from an earlier SurfaceView is given to the SDK again, because
            // no new surfaceCreated callback will come for it.
            if (render_type == 0) {
                Surface surface = screen.surface;
                if (surface != null && surface.isValid()) {
                    AppLog.v("playui_base", "initSurfaceView() call setScreenSurface() screen.getHolderSurface()="
                            + screen.surface);
                    FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), screen.surface);
                } else {
                    AppLog.v("playui_base", "initSurfaceView() call initSurfaceView()");
                    MultiScreenActivity activity = this.activity;
                    ScreenViews view = screen.getViews();
                    SurfaceView surfaceView = new SurfaceView(activity);
                    RelativeLayout.LayoutParams combinedLayoutParams_WrapContent = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    combinedLayoutParams_WrapContent.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    surfaceView.setLayoutParams(combinedLayoutParams_WrapContent);
                    surfaceView.setId(View.generateViewId());
                    surfaceView.setTag(screen.getScreenId());
                    view.surfaceView = surfaceView;
                    view.textureView = null;
                    // Removing the old render view first leaves at most one player view inside
                    // focusLayout.
                    view.focusLayout.removeAllViews();
                    view.focusLayout.addView(surfaceView);
                    // The callback is added after the view is attached, so surfaceCreated later
                    // sends its surface to the SDK.
                    view.surfaceView.getHolder().addCallback(this);
                }
                // When the old surface is reused, playerView points at the SurfaceView that
                // already exists.
                screen.getViews().playerView = screen.getViews().surfaceView;
            } else if (render_type == 1) {
                AppLog.v("playui_base", "initTextureView() call initTextureView()");
                MultiScreenActivity activity = this.activity;
                ScreenViews view = screen.getViews();
                TextureView textureView = new TextureView(activity);
                RelativeLayout.LayoutParams combinedLayoutParams_WrapContent = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                combinedLayoutParams_WrapContent.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                textureView.setLayoutParams(combinedLayoutParams_WrapContent);
                textureView.setId(View.generateViewId());
                textureView.setTag(screen.getScreenId());
                // Only one of surfaceView and textureView is set at a time.
                view.surfaceView = null;
                view.textureView = textureView;
                view.focusLayout.removeAllViews();
                view.focusLayout.addView(textureView);
                // The surface reaches the SDK later, in onSurfaceTextureAvailable.
                view.textureView.setSurfaceTextureListener(this);
                screen.getViews().playerView = screen.getViews().textureView;
            } else if (render_type == 2) {
                AppLog.v("playui_base", "initWebCastSurfaceView() call initWebCastSurfaceView()");
                MultiScreenActivity activity = this.activity;
                ScreenViews view = screen.getViews();
                ScreenSurfaceView surfaceView = new ScreenSurfaceView(activity);
                RelativeLayout.LayoutParams combinedLayoutParams_WrapContent = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                combinedLayoutParams_WrapContent.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                surfaceView.setLayoutParams(combinedLayoutParams_WrapContent);
                surfaceView.setId(View.generateViewId());
                surfaceView.setTag(screen.getScreenId());
                view.webCastView = surfaceView;
                view.focusLayout.removeAllViews();
                view.focusLayout.addView(surfaceView);
                // The webcast view is handed to the SDK directly and has no surface listener here.
                FtSdkProxy.getInstance().initWebcastSurfaceView(screen.getIp(), surfaceView);
                screen.getViews().playerView = screen.getViews().webCastView;
            }

        }

        // Modes 1 and 2 start at the last reported volume, which case 116 keeps in
        // TorsavelSupport.defaultVolume.
        if (screen.getPlayMode() == 1
                || screen.getPlayMode() == 2) {
            // Sets the SDK default first; the side seek bar is then reset to position 0.
            FtSdkProxy.getInstance().setUrlVolumeDefault(TorsavelSupport.defaultVolume);
            if (screen.getViews().sideSeekBar != null) {
                screen.getViews().sideSeekBar.setProgress(0);
            }
        }
        // The screen is marked not hidden, so the next size report for it (message 107) goes to
        // showScreen2 rather than to a layout refresh.
        screen.setHidden(false);
        screen.setPlaying(false);

        // Runs once when the main queue first goes idle, after the new views have been handled.
        // Returning false removes the handler, so the black cover is hidden and onScreenShown is
        // called only once per resume.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                AppLog.v("playui_base", "queueIdle() call onDisplayed()");
                onDisplayed4();
                getBlackView().setVisibility(View.GONE);

                onScreenShown(screen);
                return false;
            }
        });

        // set default lastFoucusTime.
        screen.setLastFocusTime(SystemClock.uptimeMillis() - 1000);
        // stop the sender if the screen was not focused within 60 seconds
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Device type 5 screens whose tag starts with "nfhls" or contains the given host
                // string are never stopped here. Screens with an alloc order of 0 or less are
                // never stopped either. Any other screen is stopped with code 2 if its last focus
                // time is 60000 ms or more ago. Left untouched, that time was set to now minus
                // 1000 at resume, so about 61000 ms have passed when this runs and the sender is
                // stopped.
                if (screen.getDevType() == 5) {
                    String streamId = screen.getTag();
                    if (streamId != null && streamId.startsWith("nfhls")) {
                        return;
                    } else if (streamId != null && streamId.contains("vod-akc-ap-west-2.media.dssott.com")) {
                        return;
                    } else if (screen.getAllocOrder() > 0) {
                        if (SystemClock.uptimeMillis() - screen.getLastFocusTime() < 60000) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (screen.getAllocOrder() > 0) {
                    if (SystemClock.uptimeMillis() - screen.getLastFocusTime() < 60000) {
                        return;
                    }
                } else {
                    return;
                }
                AppLog.v("playui_base", "onResume() call callSenderPlayStop() by 60000ms no call onShowed()");
                FtSdkProxy.getInstance().callSenderPlayStop(screen.getIp(), 2);
            }
        }, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.v("playui_base", "onPause()");
    }

    /**
     * Installs activityCallback as the activity's key handler, records the start time, and runs
     * refreshCallbacks and Startup.init. Must run after onCreateView has set activity.
     */
    protected void initOnCreate3() {
        AppLog.v("playui_base", "initOnCreate()");
        TorsavelSupport.recordTime("initOnCreate");
        activity.setKeyHandler(activityCallback);
        startTime = SystemClock.uptimeMillis();
        refreshCallbacks();
        Startup.init();
        getClass().getSimpleName();
    }

    /**
     * Clears and drops the root layout, runs refreshCallbacks again, and calls Startup.warmUp.
     * After this, rootLayout is null.
     */
    protected void releaseOnDestroy2() {
        Log.v("playui_base", "releaseOnDestroy()");
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        refreshCallbacks();
        int seconds = (int) (SystemClock.uptimeMillis() - startTime) / 1000;
        Startup.warmUp();
        getClass().getSimpleName();
    }

    /**
     * Every case reads the sender IP from the message bundle and looks up its Screen2. A missing
     * screen ends the case with at most a log line, so no view changes happen.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 107: { // play size changed
                String ip = data.getString("ip");
                int width = data.getInt("width");
                int height = data.getInt("height");
                // The first size report for the screen being rebuilt sets currentIp to "", so
                // later surface destruction for that IP does stop its sender.
                if (ip.equals(currentIp)) {
                    currentIp = "";
                }
                TorsavelSupport.recordTime("onPlayWHChanged");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    AppLog.v("playui_base", "onPlayWHChanged() failed, cause by: (screen == null), ip=" + ip
                            + ", width=" + width + ", height=" + height);
                } else {
                    screen.setVideoWidth(width);
                    screen.setVideoHeight(height);
                    // A hidden screen only has its layout and display size refreshed; a visible
                    // one goes through showScreen2.
                    if (screen.isHidden()) {
                        AppLog.i("playui_base", "onPlayWHChanged() call refreshScreenDisplaySize() screen="
                                + screen + ", width=" + width + ", height=" + height);
                        ScreenManager.getInstance().updateScreenLayout();
                        ScreenManager.getInstance().getShownCount();
                        ScreenManager.getInstance().refreshScreenDisplaySize2(screen);
                        // Sound follows the marked screen when its size changes.
                        if (ScreenManager.getInstance().getMarkedScreen() == screen) {
                            AppLog.i("playui_base", "onPlayWHChanged() call setSoundOnByScreen() ");
                            setSoundOnByScreen2(screen);
                        }
                    } else {
                        AppLog.v("playui_base", "onPlayWHChanged() call showScreen() screen=" + screen + ", width=" + width
                                + ", height=" + height);
                        showScreen2(screen);
                    }
                }
            }
            break;
            case 106: { // processing status
                String ip = data.getString("ip");
                int status = data.getInt("status");
                TorsavelSupport.recordTime("onProcessingStatus");

                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    AppLog.v("playui_base", "onProcessingStatus() failed, cause by: (screen == null), ip=" + ip
                            + ", status=" + status);
                } else {
                    // With no SDK playback left, the activity is finished and the screen removed,
                    // whatever the status value is.
                    if (FtSdkProxy.getInstance().getPlayCount() == 0) {
                        AppLog.v("playui_base",
                                "onProcessingStatus() call mActivity.finish() by (getPlayCount() == 0), ip=" + ip
                                        + ", status=" + status);
                        if (activity != null) {
                            AppLog.v("playui_base", "onProcessingStatus() call playUiStoping.set(true)");
                            // The connected flag is true only while the finish() call runs.
                            AssetNetUtils.connected.set(true);
                            AppLog.v("playui_base", "onProcessingStatus() before call finish()");
                            activity.finish();
                            AssetNetUtils.connected.set(false);
                            AppLog.v("playui_base", "onProcessingStatus() after call finish()");
                        }
                        AppLog.v("playui_base",
                                "onProcessingStatus() failed, cause by: (getPlayCount() == 0) call freeScreenByStop()");
                        ScreenManager.getInstance().removeScreen(screen);

                    } else if (status != 1) {
                        AppLog.v("playui_base", "onProcessingStatus() failed, cause by: (status != 1) call freeScreenByStop()");
                        ScreenManager.getInstance().removeScreen(screen);
                        if (ScreenManager.getInstance().getShownCount() == 0) {
                            AppLog.v("playui_base",
                                    "onProcessingStatus() failed, to call MSG_FINISH_MULTISCREEN_ACTIVITY, ip=" + ip
                                            + ", status=" + status);
                            // finish the multi screen activity
                            HandlerBroadcaster.getInstance().broadcastEmpty(1098);
                        } else {
                            AppLog.v("playui_base", "onProcessingStatus() failed, to call MSG_REFRESH_MULTISCREEN_OFF_UI, ip=" + ip
                                    + ", status=" + status);
                            // refresh the multi screen layout after a screen went off
                            HandlerBroadcaster.getInstance().broadcastEmpty(1097);
                        }
                    } else {
                        // A side view left from an earlier player is hidden so only the current
                        // player view shows.
                        if (screen.getViews().sideView != null
                                && screen.getViews().sideView != screen.getViews().playerView) {
                            AppLog.v("playui_base",
                                    "onProcessingStatus() ok, to playViewOld.setVisibility(View.GONE), playViewOld="
                                            + screen.getViews().sideView);
                            screen.getViews().sideView.setVisibility(View.GONE);
                        }
                        // The screen itself rides as the message object, so listeners of broadcast
                        // 1096 can lay out that exact screen.
                        screen.setSortIndex(2);
                        AppLog.v("playui_base", "onProcessingStatus() ok, to call MSG_REFRESH_MULTISCREEN_ON_UI, ip="
                                + ip + ", status=" + status);
                        // refresh the multi screen layout after a screen went on
                        Message newMessage = android.os.Message.obtain();
                        newMessage.what = 1096;
                        newMessage.obj = screen;
                        HandlerBroadcaster.getInstance().broadcast(newMessage);
                    }
                }
            }
            break;
            case 136: { // state view visibility
                String ip = data.getString("ip");
                int state = data.getInt("state");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen != null && screen.getViews().touchView != null) {
                    // The state value is passed on as a View visibility constant, so the sender
                    // has to use VISIBLE, INVISIBLE or GONE.
                    screen.getViews().touchView.setVisibility(state);
                }
            }
            break;
            case 114: { // url seek
                AppLog.i("arrom", "FtsdkApiProxy.msg_onUrlSeekTo");
                String ip = data.getString("ip");
                // The position comes in whole seconds: it sets the seek bar as is and is turned
                // into milliseconds for the label. For example, 3725 shows as 01:02:05.
                int position = data.getInt("sec");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    break;
                }
                if (screen.getViews().sideSeekBar != null) {
                    screen.getViews().sideSeekBar.setProgress(position);
                }
                if (screen.getViews().shameLabel != null) {
                    screen.getViews().shameLabel.setText(formatTime(position * 1000));
                }
                // A seek also shows the control bar and restarts its auto-hide timer.
                updateControlBar(screen);
            }
            break;
            case 113: { // pause changed

                String ip = data.getString("ip");
                int pause = data.getInt("state"); // 0:pause 1:play
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    break;
                }
                // The pause value is stored on the screen through setOrientation; 0 selects the
                // play drawable and the music_pause text, and any other value selects the pause
                // drawable and the music_playing text.
                screen.setOrientation(pause);
                if (screen.getViews().beautyImage != null) {
                    screen.getViews().beautyImage.setImageResource(pause == 0 ? R.drawable.bg_movie_play_selector : R.drawable.bg_movie_pause_selector);
                }
                if (screen.getViews().pressedLabel != null) {
                    screen.getViews().pressedLabel.setText(pause == 0 ? R.string.music_pause : R.string.music_playing
                    );
                }
                updateControlBar(screen);
            }
            break;
            case 115: { // url end reached
                String ip = data.getString("ip");
                AppLog.v("playui_base", "onUrlDataEnded() to call callSenderPlayStop() ip=" + ip);
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    AppLog.v("playui_base", "onUrlDataEnded() screen = null");
                    break;
                }
                // Device type 5 screens are kept running when their tag starts with "nfhls" or
                // contains the given host, or when they are the screen being rebuilt. Every other
                // screen has its sender stopped with code 2 when its URL data ends.
                if (screen.getDevType() == 5) {
                    String streamId = screen.getTag();
                    if (streamId != null && streamId.startsWith("nfhls")) {
                        break;
                    } else if (streamId != null && streamId.contains("vod-akc-ap-west-2.media.dssott.com")) {
                        break;
                    } else if (ip.equals(currentIp)) {
                        break;
                    }
                }
                FtSdkProxy.getInstance().callSenderPlayStop(ip, 2);
            }
            break;
            case 116: { // volume changed
                String ip = data.getString("ip");
                int volume = data.getInt("volumePercent");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen == null) {
                    break;
                }
                if (screen.getViews().seekBar != null) {
                    // The percent is used directly as the volume bar's progress, then saved
                    // globally so the next resume in mode 1 or 2 starts from it.
                    screen.getViews().seekBar.setProgress(volume);
                }
                updateControlBar(screen);
                TorsavelSupport.defaultVolume = volume;
                FtSdkProxy.getInstance().setUrlVolumeDefault(volume);
            }
            break;
            case 118: { // photo scale
                String ip = data.getString("ip");
                float centerX = data.getFloat("scaleX");
                float centerY = data.getFloat("scaleY");
                float value = data.getFloat("scalePer");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                TouchImageView pptImage = null;
                if (screen != null) {
                    pptImage = screen.getViews().touchImage;
                }
                if (pptImage != null) {
                    // scalePer is the zoom level and scaleX/scaleY are the zoom centre given to
                    // the image view.
                    pptImage.setZoom(value, centerX, centerY);
                }
            }
            break;
            case 117: { // photo rotate
                String ip = data.getString("ip");
                int angle = data.getInt("angle");
                Screen2 screen = ScreenManager.getInstance().getScreenByIp(ip);
                if (screen != null) {
                    // Rotation is only applied to photo screens (mode 3); other modes ignore the
                    // message.
                    if (screen.getPlayMode() == 3) {
                        rotatePhoto2(screen, angle);
                    }
                }
            }
            break;
            case 112: { // ppt status
                String ip = data.getString("ip");
                int pptRotation = data.getInt("pptStatus");
                // The ppt status is recorded in TorsavelSupport's IP list under type 1 and also
                // set as that IP's display state.
                TorsavelSupport.updateIpList(1, ip, pptRotation);
                TorsavelSupport.setDisplayState(ip, pptRotation);
            }
            break;
        }
    }

    /**
     * Always updates ScreenManager's focused screen, even to null. A screen sends its IP with type
     * 0, and null sends a null IP with type 4.
     */
    protected void setSoundOnByScreen2(Screen2 screen) {
        ScreenManager.getInstance().setFocusedScreen(screen);
        String soundIp = null;
        int fromType = 0;
        if (screen == null) {
            AppLog.v("playui_base", "setSoundOnByScreen() screen=null");
            fromType = 4;
        } else {
            AppLog.v("playui_base", "setSoundOnByScreen() ip=" + screen.getIp());
            soundIp = screen.getIp();
        }
        AppLog.v("playui_base", "setSoundOnByScreen() ip=" + soundIp + ", tag = " + fromType);
        FtSdkProxy.getInstance().setSoundOnByIp(soundIp, fromType);
    }

    /**
     * Created lazily, once, and hidden at first. It needs activity to be set, so the first call
     * must come after onCreateView has assigned it.
     */
    protected View getBlackView() {
        if (blackView == null) {
            blackView = new View(activity);
            RelativeLayout.LayoutParams layoutPara2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            blackView.setLayoutParams(layoutPara2);
            blackView.setBackgroundColor(Color.BLACK);
            blackView.setVisibility(View.GONE);
        }
        return blackView;
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in GMT, so it reads as
     * elapsed hours, minutes and seconds. Values of 24 hours or more wrap around: 90000000 ms (25
     * hours) shows as 01:00:00.
     */
    protected String formatTime(int value) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(value);
    }

    /**
     * A new Surface wraps the texture and goes to the SDK for the screen's IP. Unlike
     * surfaceCreated, it is not stored on the screen, so onResume cannot reuse it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int surfaceTextureWidth, int surfaceTextureHeight) {
        Screen2 screen = ScreenManager.getInstance().findScreenByTexture(surface);
        if (screen != null) {
            TorsavelSupport.recordTime("onSurfaceTextureAvailable");
            Surface surface1 = new Surface(surface);
            AppLog.v("playui_base", "onSurfaceTextureAvailable() ok, ip=" + screen.getIp() + ", surface1="
                    + surface1);
            FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), surface1);
        } else {
            AppLog.v("playui_base",
                    "onSurfaceTextureAvailable() failure, cause by: (screen == null), not call setScreenSurface().");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int surfaceTextureWidth,
                                            int surfaceTextureHeight) {
        AppLog.v("playui_base", "onSurfaceTextureSizeChanged() surface=" + surface + ", width="
                + surfaceTextureWidth + ", height=" + surfaceTextureHeight);
    }

    /**
     * Uses the same stop rule as surfaceDestroyed. Returning true lets the TextureView release the
     * SurfaceTexture itself after this callback.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Screen2 screen = ScreenManager.getInstance().findScreenByTexture(surface);
        String ip = screen == null ? null : screen.getIp();
        AppLog.v("playui_base", "onSurfaceTextureDestroyed() enter, surface=" + surface
                + ", call callSenderPlayStop(2) ip=" + ip);
        if (ip != null && (screen.getPlayMode() == 0 || screen.getPlayMode() == 1)) {
            AppLog.i("playui_base", "onSurfaceTextureDestroyed() ip.equals(cur_onPlay_ip) = "
                    + ip.equals(currentIp));
            if (!ip.equals(currentIp)) {
                FtSdkProxy.getInstance().callSenderPlayStop(ip, 2);
            }
        }
        AppLog.v("playui_base", "onSurfaceTextureDestroyed() exit, surface=" + surface);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Runs the activity's key and back events through multi-screen focus handling before the
     * subclass hooks get them.
     */
    private KeyHandler activityCallback = new KeyHandler() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            AppLog.d("playui_base", "activityCallBack onKeyDown keyCode:" + keyCode);
            switch (keyCode) {
                // Arrow keys: with several screens shown, ScreenManager moves focus and the key
                // still reaches onKeyEvent. With one screen, its controls may take focus first.
                case 19:
                case 20:
                case 21:
                case 22: {
                    if (ScreenManager.getInstance().getShownScreens().length > 1) {
                        ScreenManager.getInstance().handleKeyEvent(getActivity(), keyCode);
                        break;
                    }
                    ScreenManager screenManager = ScreenManager.getInstance();
                    // Locks the manager so the shown count and the screen list stay the same while
                    // the single screen is checked.
                    synchronized (screenManager) {
                        AppLog.d("if", "processWindowFocusedBySingleAudioAndVideoWindow");
                        if (screenManager.getShownCount() == 1) {
                            Screen2 screen = screenManager.getShownScreens()[0];
                            if (screen != null && (screen.getPlayMode() == 2 || screen.getPlayMode() == 1)) {
                                AppLog.d("if",
                                        "processWindowFocusedBySingleAudioAndVideoWindow set focusable is true");
                                // The controls become focusable only while the control bar is
                                // visible and the screen is not already focused, so repeated key
                                // presses do not pull focus back.
                                if (screen.getViews().tourImage != null
                                        && screen.getViews().tourImage.getVisibility() == View.VISIBLE
                                        && !screenManager.isScreenFocused(screen)) {
                                    screen.getViews().beautyImage.setFocusable(true);
                                    screen.getViews().naturalImage.setFocusable(true);
                                    screen.getViews().seekBar.setFocusable(true);
                                    screen.getViews().sideSeekBar.setFocusable(true);
                                    screen.getViews().landscapeImage.setFocusable(true);
                                    screen.getViews().landscapeImage.requestFocus();
                                }
                            }
                        }
                    }
                    break;
                }
                // Centre and Enter with several screens shown and a current screen are consumed
                // here and never reach onKeyEvent.
                case 23:
                case 66: {
                    if (ScreenManager.getInstance().getShownScreens().length > 1) {
                        if (ScreenManager.getInstance().getCurrentScreen() != null) {
                            ScreenManager.getInstance().handleKeyEvent(getActivity(), keyCode);
                            return true;
                        }
                        ScreenManager.getInstance().hasFocusedScreen();
                    }
                    break;
                }
            }
            return onKeyEvent(keyCode, event);
        }

        @Override
        public void close() {
            Log.d("playui_base", "activityCallBack onBackPressed:");
            // Back with several screens shown and one focused releases that screen's control focus
            // and returns to the grid without exiting. Otherwise the subclass decides through
            // onExitRequested.
            if (ScreenManager.getInstance().getShownScreens().length > 1) {
                Screen2 screen = ScreenManager.getInstance().findFocusedScreen();
                if (screen != null) {
                    screen.getViews().focusLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    screen.getViews().pointerImage.setFocusable(false);
                    ImageView focusImage;
                    // Each play mode has its own set of controls to make unfocusable, and its own
                    // image that held focus.
                    if (screen.getPlayMode() == 2) {
                        screen.getViews().beautyImage.setFocusable(false);
                        screen.getViews().naturalImage.setFocusable(false);
                        screen.getViews().seekBar.setFocusable(false);
                        screen.getViews().sideSeekBar.setFocusable(false);
                        focusImage = screen.getViews().landscapeImage;
                    } else if (screen.getPlayMode() == 3) {
                        screen.getViews().altImage.setFocusable(false);
                        screen.getViews().oneImage.setFocusable(false);
                        focusImage = screen.getViews().otherImage;
                    } else {
                        screen.getViews().tourImage.setFocusable(false);
                        focusImage = screen.getViews().specialImage;
                    }
                    focusImage.setFocusable(false);
                    // Focus returns to the render layout, which blocks its children, so the screen
                    // as a whole is selected again.
                    screen.getViews().focusLayout.requestFocus();
                    return;
                }
            }
            onExitRequested();
        }
    };
}
