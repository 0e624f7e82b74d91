/*
 * Keeps a fixed pool of screen slots and moves each one between a free list and the shown and
 * hidden lists, then turns the shown order into on-screen rectangles and view sizes.
 * allocateScreenByIp, zoomScreen, removeScreen, setMirrorPreview and checkScrollEvent reorder the
 * lists and call updateScreenLayout, which asks SplitManager for bounds and copies row i to the
 * i-th shown screen. refreshAllScreenLocations then pushes those bounds to the views on the main
 * thread. Arrow keys move focus between screens by probing points just past the current screen's
 * edges. Most methods synchronize on the single instance, so list changes and layout share one
 * lock.
 */
package app.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.view.widget.TouchImageView;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.common.log.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages screen state, layout and releases related resources.
 */
public class ScreenManager {
    /**
     * Grows by one on each allocation, so a higher allocOrder marks a more recently allocated
     * screen; initScreens does not reset it.
     */
    private AtomicInteger allocCounter = new AtomicInteger(0);

    /**
     * Every slot created by initScreens, in id order; lookups by ip or id search this list, so
     * they also see slots that are neither shown nor hidden.
     */
    private ArrayList<Screen2> allScreens = new ArrayList<>();
    /**
     * Slots waiting for allocation: allocateScreenByIp takes from the head and removeScreen
     * appends, so released slots are reused last.
     */
    private ArrayList<Screen2> freeScreens = new ArrayList<>();
    /**
     * Visible slots in display order. Index i receives row i of screenBounds. In mirror preview,
     * index 0 is the main view and index 1 is the top of the small column used by
     * checkScrollEvent.
     */
    private ArrayList<Screen2> shownScreens = new ArrayList<>();
    /**
     * Allocated slots kept off screen; they are shifted left by screenWidth rather than detached,
     * and come back in list order when room frees up.
     */
    private ArrayList<Screen2> hiddenScreens = new ArrayList<>();
    /**
     * Fallback for allocateScreenByIp when no free slot is left: the slot currently holding this
     * ip is taken over by the new ip.
     */
    private String preferredIp = null;
    /**
     * Layout area size in pixels, 1920 by 1080 until set. It feeds bounds computation, the
     * hidden-screen offset, the area aspect for display ratio 2 and the mirrored x shift.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    /**
     * Values 0 and 1 are used directly as the display ratio for play mode 0; any other value makes
     * refreshScreenDisplaySize2 choose between 2 and 0 by orientation.
     */
    private int displayMode = 0;
    /**
     * When true, at most four screens are shown; the rest are hidden and reachable by scrolling
     * the small column.
     */
    private boolean mirrorPreview = false;
    /**
     * One [x, y, width, height] row per slot, filled by the layout in updateScreenLayout.
     */
    private int[][] screenBounds;
    /**
     * Used to rerun refreshAllScreenLocations on the main thread when it is called from another
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, bound x values are negated and touch points are shifted left by screenWidth
     * before hit tests.
     */
    private boolean mirrored = false;

    /**
     * Private so that the only instance is the one built by ManagerHolder.
     */
    private ScreenManager() {
    }

    /**
     * The instance is created the first time ManagerHolder is touched, and JVM class
     * initialization makes that creation happen once.
     */
    public static ScreenManager getInstance() {
        return ScreenManager.ManagerHolder.instance;
    }

    static String getLogTag() {
        return "if";
    }

    public synchronized void setDisplayMode(int aValue) {
        displayMode = aValue;
    }

    /**
     * Only stores the size; the new values take effect on the next updateScreenLayout and refresh.
     */
    public synchronized void setScreenSize(int aWidth, int aHeight) {
        screenWidth = aWidth;
        screenHeight = aHeight;
    }

    public synchronized void setMirrorPreview(boolean aValue) {
        mirrorPreview = aValue;

        // While a screen is zoomed, the lists are left as they are; the stored flag takes effect
        // once the zoom is undone.
        if (getZoomedScreen() != null) {
            return;
        } else if (!aValue) {
            // Turning preview off appends every hidden screen to the end of shown, keeping hidden
            // order.
            for (Screen2 s : hiddenScreens) {
                shownScreens.add(s);
            }
            hiddenScreens.clear();
            return;
        }
        // Turning preview on keeps the first four. With six shown, diff is 2 and index 4 is
        // removed twice, so the fifth and sixth screens move to hidden, keeping their order.
        if (shownScreens.size() > 4) {
            int diff = shownScreens.size() - 4;
            for (int i = 0; i < diff; i++) {
                hiddenScreens.add(shownScreens.remove(4));
            }
        }
    }

    /**
     * Returns a new array, so callers can loop over it while later calls change the list.
     */
    public synchronized Screen2[] getShownScreens() {
        Screen2[] screens = new Screen2[shownScreens.size()];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = shownScreens.get(i);
        }
        return screens;
    }

    public synchronized void setPreferredIp(String aIp) {
        preferredIp = aIp;
    }

    /**
     * Replaces the whole pool: slots get ids 1 to aCount and all start free. screenBounds gets one
     * row per slot, so updateScreenLayout can index any shown position.
     */
    public synchronized void initScreens(int aCount) {
        if (allScreens != null) {
            allScreens.clear();
        }
        if (freeScreens != null) {
            freeScreens.clear();
        }
        if (shownScreens != null) {
            shownScreens.clear();
        }
        if (hiddenScreens != null) {
            hiddenScreens.clear();
        }
        int index = 0;
        while (index < aCount) {
            index++;
            allScreens.add(new Screen2(index));
        }
        freeScreens.addAll(allScreens);
        screenBounds = new int[aCount][4];
    }

    /**
     * Gives the 1-based position in the shown order, or 0 when the screen is not shown, since
     * indexOf returns -1.
     */
    public synchronized int getScreenIndex(Screen2 aScreen) {
        return shownScreens.indexOf(aScreen) + 1;
    }

    /**
     * Clears the mark on every slot first, so at most one screen carries focusFlag 1; passing a
     * screen that is not shown only clears the others.
     */
    public synchronized void setFocusedScreen(Screen2 aScreen) {
        Iterator<Screen2> iter = allScreens.iterator();
        while (iter.hasNext()) {
            iter.next().focusFlag = 0;
        }
        if (shownScreens.contains(aScreen)) {
            aScreen.focusFlag = 1;
        }
    }

    /**
     * Exchanges the bounds first, then the list positions. If either screen is not shown, indexOf
     * gives -1 and Collections.swap throws IndexOutOfBoundsException. The catch keeps the swapped
     * bounds, so both views are still refreshed at their new rectangles.
     */
    public synchronized void swapScreens(Screen2 aScreen1, Screen2 aScreen2) {
        int[] swap_windowSize = aScreen2.getWindowSize();
        aScreen2.setWindowSize(aScreen1.getWindowSize());
        aScreen1.setWindowSize(swap_windowSize);
        try {
            Collections.swap(shownScreens, shownScreens.indexOf(aScreen1), shownScreens.indexOf(aScreen2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshScreen(aScreen1);
        refreshScreen(aScreen2);
    }

    public synchronized int getShownCount() {
        return shownScreens.size();
    }

    /**
     * A screen counts as zoomed only while it is the single shown one and still holds its former
     * index in zoomPosition; -1 means not zoomed.
     */
    public synchronized Screen2 getZoomedScreen() {
        if (shownScreens.size() == 1 && shownScreens.get(0).zoomPosition > -1) {
            return shownScreens.get(0);
        }
        return null;
    }

    /**
     * Play mode 2 also counts focus on the inner controls checked by isInnerViewFocused. The views
     * must be bound, since hasFocus is called on them directly.
     */
    public synchronized boolean isScreenFocused(Screen2 screen) {
        if (screen.getPlayMode() == 2) {
            return this.hasFocusedMainView(screen) || this.isInnerViewFocused(screen);
        }
        return this.hasFocusedMainView(screen);
    }

    public void setMirrored(boolean aValue) {
        mirrored = aValue;
    }

    /**
     * Compares by identity and searches only shown screens, so a hidden screen's texture gives
     * null.
     */
    public synchronized Screen2 findScreenByTexture(SurfaceTexture aSurfaceTexture) {
        Iterator<Screen2> iterator = shownScreens.iterator();
        while (iterator.hasNext()) {
            Screen2 ss = iterator.next();
            if (ss.views.textureView != null) {
                if (aSurfaceTexture == ss.views.textureView.getSurfaceTexture()) {
                    return ss;
                }
            }
        }
        return null;
    }

    /**
     * Matches the holder by identity among shown screens only; returns null when none matches.
     */
    public synchronized Screen2 findScreenByWebCastHolder(SurfaceHolder aSurfaceHolder) {
        for (Screen2 ss : shownScreens) {
            if (ss.views.webCastView != null) {
                if (aSurfaceHolder == ss.views.webCastView.getHolder()) {
                    return ss;
                }
            }
        }
        return null;
    }

    public synchronized Screen2 findScreenBySurfaceHolder(SurfaceHolder aSurfaceHolder) {
        for (Screen2 ss : shownScreens) {
            if (ss.views.surfaceView != null) {
                if (aSurfaceHolder == ss.views.surfaceView.getHolder()) {
                    return ss;
                }
            }
        }
        return null;
    }

    /**
     * Off the main thread, the call reposts itself and returns at once, so views are only touched
     * on the main thread; the posted run takes the lock again there.
     */
    public synchronized void refreshAllScreenLocations() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(getLogTag(), "refreshAllPlayScreenLocationAndSize() on (Looper.getMainLooper() != Looper.myLooper()) to recall.");
                    refreshAllScreenLocations();
                }
            });
            return;
        }
        // Hidden screens stay attached but are shifted a full layout width to the left, outside
        // the visible area.
        for (Screen2 ss : hiddenScreens) {
            if (ss.views.screenLayout != null) {
                ss.views.screenLayout.setTranslationX(0 - screenWidth);
            }
        }
        for (Screen2 ss : shownScreens) {
            refreshScreen(ss);
        }
    }

    /**
     * Returns the shown screen marked by setFocusedScreen; view focus plays no part here.
     */
    public synchronized Screen2 getMarkedScreen() {
        for (Screen2 ss : shownScreens) {
            if (ss.focusFlag == 1) {
                return ss;
            }
        }
        return null;
    }

    public synchronized boolean isMirrorPreview() {
        return mirrorPreview;
    }

    /**
     * Per-slot state for one playback screen. screenId is fixed at creation; the other fields are
     * cleared by resetFields on creation and on release, so a slot can be handed out again.
     * windowSize is [x, y, width, height] in layout pixels, applied as translation and size by
     * refreshScreenWindowSize2.
     */
    public class Screen2 {
        private final int screenId;
        private int allocOrder;
        private String ip;
        private int devType;
        private int videoWidth;
        private int videoHeight;
        private int playMode;
        private int sortIndex;
        private String tag;
        private String name;
        private int orientation;
        private String title;
        private int zoneIndex;
        private int[] windowSize;
        /**
         * Index the screen had in the shown list before zoomScreen hid the others; -1 when not
         * zoomed.
         */
        private int zoomPosition;
        private long timestamp;
        private long lastFocusTime;
        private boolean playing;
        private boolean hidden;
        private final ScreenViews views;
        /**
         * 1 when marked by setFocusedScreen, 0 otherwise.
         */
        private int focusFlag;
        public Surface surface;


        /**
         * Local copies of the three render views and the parent are taken before the fields are
         * nulled below, so the task posted to the layout's queue still receives them. screenId and
         * the views holder survive; resetFields clears the rest.
         */
        public void release() {
            Bitmap mainBitmap = views.mainBitmap;
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                views.mainBitmap.recycle();
            }
            Bitmap sideBitmap = views.sideBitmap;
            if (sideBitmap != null && !sideBitmap.isRecycled()) {
                views.sideBitmap.recycle();
            }
            RelativeLayout screenLayout = views.screenLayout;
            if (screenLayout != null) {
                SurfaceView surfaceView = views.surfaceView;
                TextureView textureView = views.textureView;
                WebCastSurfaceView webCastView = views.webCastView;
                ViewGroup parentLayout = (ViewGroup) screenLayout.getParent();
                screenLayout.post(new ReleaseViewsTask(views, surfaceView, textureView, webCastView, parentLayout, screenLayout));
            }
            views.mainBitmap = null;
            views.sideBitmap = null;
            views.released = false;
            views.sideReleased = false;
            try {
                // drop every view reference held by the views holder
                Field[] fields = views.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // setAccessible lets the loop read every declared field. Only values that are
                    // Views are cleared, so the bitmaps, already nulled, and the two flags are
                    // left to the lines above.
                    field.setAccessible(true);
                    Object viewObj = field.get(views);
                    if (viewObj != null && viewObj instanceof View) {
                        field.set(views, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetFields();
        }

        /**
         * Package-level, so slots come from initScreens; the views holder is created once and kept
         * across releases.
         */
        Screen2(int anId) {
            screenId = anId;
            views = new ScreenViews();
            resetFields();
        }

        private void resetFields() {
            allocOrder = 0;
            ip = null;
            devType = 0;
            surface = null;
            focusFlag = 0;
            videoWidth = 0;
            videoHeight = 0;
            playMode = 0;
            sortIndex = 0;
            tag = null;
            title = null;
            name = null;
            orientation = 0;
            zoneIndex = 0;
            // A new array rather than a cleared one, since window sizes are always copied in and
            // out by clone.
            windowSize = new int[4];
            // -1 marks not zoomed; getZoomedScreen and removeScreen test for values above -1.
            zoomPosition = -1;
            timestamp = 0;
            lastFocusTime = 0;
            playing = false;
            hidden = false;
       }

        public int getFocusFlag() {
            return focusFlag;
        }

        public void setDevType(int aDevType) {
            devType = aDevType;
        }

        public void setTitle(String aTitle) {
            title = aTitle;
        }

        public void setVideoWidth(int aWidth) {
            videoWidth = aWidth;
        }

        public void setVideoHeight(int aHeight) {
            videoHeight = aHeight;
        }

        public void setTag(String aTag) {
            tag = aTag;
        }

        public void setName(String aValue) {
            name = aValue;
        }

        public void setPlayMode(int aValue) {
            playMode = aValue;
        }

        public void setSortIndex(int aValue) {
            sortIndex = aValue;
        }

        public void setOrientation(int aValue) {
            orientation = aValue;
        }

        public int getAllocOrder() {
            return allocOrder;
        }

        /**
         * Returns a copy, so changing the result has no effect; callers must pass a changed array
         * to setWindowSize.
         */
        public int[] getWindowSize() {
            return windowSize.clone();
        }

        /**
         * Stores a copy, so the caller's array, such as a screenBounds row, can change later
         * without moving this screen; null is ignored.
         */
        public void setWindowSize(int[] aValue) {
            if (aValue != null) {
                windowSize = aValue.clone();
            }
        }

        public int getZoomPosition() {
            return zoomPosition;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long aValue) {
            timestamp = aValue;
        }

        public long getLastFocusTime() {
            return lastFocusTime;
        }

        public void setLastFocusTime(long aValue) {
            lastFocusTime = aValue;
        }

        public String getIp() {
            return ip;
        }

        public ScreenViews getViews() {
            return views;
        }

        public int getDevType() {
            return devType;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public String getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getTitle() {
            return title;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public int getZoneIndex() {
            return zoneIndex;
        }

        public int getScreenId() {
            return screenId;
        }

        public int getPlayMode() {
            return playMode;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean aValue) {
            playing = aValue;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean aValue) {
            hidden = aValue;
        }

        @Override
        public String toString() {
            return "Screen{" +
                    "screenId=" + screenId +
                    ", devType=" + devType +
                    ", playMode=" + playMode +
                    ", ip='" + ip + '\'' +
                    '}';
        }
    }

    /**
     * Interface fields are implicitly static and final, so the instance is created once, when the
     * holder is first used.
     */
    private interface ManagerHolder {
        ScreenManager instance = new ScreenManager();
    }

    /**
     * Runs only when more than one screen exists across shown and hidden, and checks shown screens
     * only. It logs through focusLayout, which must therefore be bound on every shown screen.
     */
    public synchronized boolean hasFocusedScreen() {
        if (getInstance().getTotalCount() > 1) {
            for (Screen2 mScreen : ManagerHolder.instance.getShownScreens()) {
                AppLog.debug(getLogTag(), "1 this view have focused():" + mScreen.getViews().focusLayout.isFocused());
                if (isScreenFocused(mScreen)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same search as hasFocusedScreen, but is gated on the shown count and returns the
     * first screen whose controls hold focus.
     */
    public synchronized Screen2 findFocusedScreen() {
        if (getInstance().getShownCount() > 1) {
            for (Screen2 mScreen : ManagerHolder.instance.getShownScreens()) {
                AppLog.debug(getLogTag(), "3 this view have focused():" + mScreen.getViews().focusLayout.isFocused());
                if (isScreenFocused(mScreen)) {
                    return mScreen;
                }
            }
        }
        return null;
    }

    /**
     * Like findFocusedScreen, but the gate also counts hidden screens, so with one shown and one
     * hidden it still searches the single shown screen.
     */
    public synchronized Screen2 getFocusedScreen() {
        if (ScreenManager.getInstance().getTotalCount() > 1) {
            for (Screen2 mScreen : ManagerHolder.instance.getShownScreens()) {
                AppLog.debug(getLogTag(), "4 this view have focused():" + mScreen.getViews().focusLayout.isFocused());
                if (isScreenFocused(mScreen)) {
                    return mScreen;
                }
            }
        }
        return null;
    }

    /**
     * Looks for the shown screen whose focusLayout container is itself focused, not one of its
     * buttons; in that state the arrow keys move between screens. Returns null with one or no
     * shown screen.
     */
    public synchronized Screen2 getCurrentScreen() {
        AppLog.debug(getLogTag(), "getAllScreenArray：" + ScreenManager.getInstance().getAllScreens().length + ";getShowScreenCount:" + ScreenManager.getInstance().getShownCount());
        if (ScreenManager.getInstance().getShownCount() > 1) {
            for (Screen2 mScreen : ManagerHolder.instance.getShownScreens()) {
                AppLog.debug(getLogTag(), "2 this view have focused():" + mScreen.getViews().focusLayout.isFocused());
                if (mScreen.getViews().focusLayout.isFocused()) {
                    AppLog.debug(getLogTag(), "screen:" + mScreen);
                    return mScreen;
                }
            }
        }
        return null;
    }

    /**
     * Recovers focus when a key found no focused screen: with more than one shown, the first shown
     * screen's container becomes focusable and takes focus.
     */
    private synchronized void focusFirstScreen(boolean isFocused) {
        if (!isFocused && ScreenManager.getInstance().getShownScreens().length > 1) {
            AppLog.debug(getLogTag(), "right no focused --  set layout focused");
            if (ScreenManager.getInstance().getShownScreens()[0].getViews().focusLayout != null) {
                Screen2 bar = ScreenManager.getInstance().getShownScreens()[0];
                bar.getViews().focusLayout.setFocusable(true);
                bar.getViews().focusLayout.requestFocus();
            }
        }
    }

    /**
     * Plain holder of one screen's views and bitmaps. Screen2.release nulls every View-typed field
     * by reflection, so a View field added here is cleared automatically. Bitmap and boolean
     * fields must be handled in release by hand.
     */
    public static class ScreenViews {
        public RelativeLayout screenLayout;
        public SurfaceView surfaceView;
        public TextureView textureView;
        public View playerView;
        public View tourView;
        public View touchView;
        public View sideView;
        public SeekBar sideSeekBar;
        public ImageView sideImage;
        public RelativeLayout sideLayout;
        public Bitmap mainBitmap;
        public Bitmap sideBitmap;
        public ImageView landscapeImage;
        public ImageView naturalImage;
        public WebCastSurfaceView webCastView;
        public ImageView tiImage;
        public RelativeLayout pressedLayout;
        public TextView pressedLabel;
        public RelativeLayout frequentLayout;
        public LinearLayout pressedBar;
        public ImageView frequentImage;
        public ImageView pointerImage;
        public ImageView pressedImage;
        public LinearLayout bottomBar;
        public TextView titleText;
        public TextView sideLabel;
        public ImageView tourImage;
        public LinearLayout tourBar;
        public ImageView altImage;
        public TouchImageView touchImage;
        public RelativeLayout focusLayout;
        public LinearLayout sideBar;
        public SeekBar seekBar;
        public ImageView specialImage;
        public LinearLayout pointerBar;
        public TextView tourLabel;
        public TextView pointerLabel;
        public ImageView beautyImage;
        public ImageView closeImage;
        public ImageView isImage;
        public ProgressBar loadingBar;
        public RelativeLayout specialLayout;
        public LinearLayout specialBar;
        public TextView specialLabel;
        public RelativeLayout tourLayout;
        public ImageView oneImage;
        public ImageView otherImage;
        public boolean sideReleased;
        public boolean released;
        public RelativeLayout shameLayout;
        public TextView shameLabel;
        public ImageView shameImage;
        public RelativeLayout whereLayout;
        public ImageView whereImage;
        public ImageView essentialImage;
        public TextView whereLabel;
        public ImageView denyImage;
        public ImageView myImage;

        public ScreenViews() {
        }
    }

    /**
     * Reads the display size in pixels. For each arrow key, probes a point 10 pixels past the
     * matching edge of the current screen and 10 pixels inside along the other axis, and moves
     * focus to the shown screen found there. f records that a screen or one of its controls
     * already held focus; when it stays false, focusFirstScreen focuses the first shown screen.
     * Other keys, apart from Enter and center, return with no focus change.
     */
    public synchronized void handleKeyEvent(Context context, int keyCode) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int tcDisplayWidth = dm.widthPixels;
        int tcDisplayHeight = dm.heightPixels;
        boolean f = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                Screen2 screen = getCurrentScreen();
                if (screen != null) {

                    AppLog.debug(getLogTag(), "right screen != null");
                    // Example: current window [0, 0, 960, 540] on a 1920-wide display. Since 960 <
                    // 1920, the probe is (970, 10), which lies inside a neighbour at [960, 0, 960,
                    // 540], so that neighbour's container takes focus.
                    if ((screen.getWindowSize()[0] + screen.getWindowSize()[2]) < tcDisplayWidth) {
                        AppLog.debug(getLogTag(), "right have ?");
                        float rightObjW = screen.getWindowSize()[0] + screen.getWindowSize()[2] + 10;
                        AppLog.debug(getLogTag(), "rightObjW：" + rightObjW + "  ;screen.getWindowSize()[1]:" + screen.getWindowSize()[1]);
                        Screen2 mScreen = getInstance().getScreenByPoint2(rightObjW, screen.getWindowSize()[1] + 10);
                        if (mScreen != null) {
                            AppLog.debug(getLogTag(), "right have");
                            mScreen.getViews().focusLayout.setFocusable(true);
                            mScreen.getViews().focusLayout.requestFocus();
                        } else {
                            AppLog.debug(getLogTag(), "right have no");
                        }

                    }
                    // Set even when no neighbour exists, so at an edge focus stays where it is
                    // instead of jumping to the first screen.
                    f = true;
                } else if (hasFocusedScreen()) {
                    f = true;
                }

                AppLog.debug(getLogTag(), "right haveFocused:" + f);
                break;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                Screen2 screen = getCurrentScreen();
                if (screen != null) {
                    // Only needs x inside the display width. At x = 0 the probe is -10, which no
                    // unmirrored window can contain, since hit tests require x greater than the
                    // window's left edge.
                    if ((tcDisplayWidth - screen.getWindowSize()[0]) > 0) {
                        AppLog.debug(getLogTag(), "left have?");
                        float leftObjW = screen.getWindowSize()[0] - 10;
                        AppLog.debug(getLogTag(), "LeftObjW：" + leftObjW + "  ;screen.getWindowSize()[1]:" + screen.getWindowSize()[1]);
                        Screen2 mScreen = getInstance().getScreenByPoint2(leftObjW, screen.getWindowSize()[1] + 10);
                        if (mScreen != null) {
                            AppLog.debug(getLogTag(), "left have");
                            mScreen.getViews().focusLayout.setFocusable(true);
                            mScreen.getViews().focusLayout.requestFocus();
                        } else {
                            AppLog.debug(getLogTag(), "left have no");
                        }
                    }
                    f = true;
                } else if (hasFocusedScreen()) {
                    f = true;
                }

                AppLog.debug(getLogTag(), "left haveFocused:" + f);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                Screen2 screen = getCurrentScreen();
                if (screen != null) {
                    // The probe starts 10 pixels below the bottom edge, so a screen at y 0 with
                    // height 540 probes y = 550.
                    if ((tcDisplayHeight - screen.getWindowSize()[1]) > 0) {
                        AppLog.debug(getLogTag(), "下面边还有:");
                        float topObjH = screen.getWindowSize()[1] + screen.getWindowSize()[3] + 10;
                        AppLog.debug(getLogTag(), "topObjH：" + topObjH + "  ;screen.getWindowSize()[1]:" + screen.getWindowSize()[1]);
                        Screen2 mScreen = getInstance().getScreenByPoint2(screen.getWindowSize()[0] + 10, topObjH);
                        if (mScreen != null) {
                            AppLog.debug(getLogTag(), "down have:");
                            mScreen.getViews().focusLayout.setFocusable(true);
                            mScreen.getViews().focusLayout.requestFocus();
                        }
                    }
                    f = true;
                } else if (hasFocusedScreen()) {
                    f = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                Screen2 screen = getCurrentScreen();
                if (screen != null) {
                    // Requires y above 10, so a screen touching the top edge skips the probe.
                    if ((screen.getWindowSize()[1] - 10) > 0) {
                        AppLog.debug(getLogTag(), "up have?:");
                        float topObjH = screen.getWindowSize()[1] - 10;
                        AppLog.debug(getLogTag(), "topObjH：" + topObjH + "  ;screen.getWindowSize()[1]:" + screen.getWindowSize()[1]);
                        Screen2 mScreen = getInstance().getScreenByPoint2(screen.getWindowSize()[0] + 10, topObjH);
                        if (mScreen != null) {
                            AppLog.debug(getLogTag(), "up have:");
                            mScreen.getViews().focusLayout.setFocusable(true);
                            mScreen.getViews().focusLayout.requestFocus();
                        }
                    }
                    f = true;
                } else if (hasFocusedScreen()) {
                    f = true;
                }
                break;
            }

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                Log.d(getLogTag(), "\u9065\u63a7\u5668\u786e\u8ba4\u952e");
                Screen2 screen = getCurrentScreen();
                if (screen != null) {
                    // make the control buttons of the current screen focusable, depending on its play mode
                    screen.getViews().focusLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    // In play mode 2, the side and seek controls become focusable and pointerImage
                    // takes focus. Mode 3 enables its own buttons, makes touchImage unfocusable
                    // and requests no focus. Other modes enable the three main buttons and focus
                    // pointerImage.
                    if (screen.getPlayMode() == 2) {
                        screen.getViews().sideBar.setFocusable(true);
                        screen.getViews().pointerImage.setFocusable(true);
                        screen.getViews().pointerImage.requestFocus();
                        screen.getViews().beautyImage.setFocusable(true);
                        screen.getViews().naturalImage.setFocusable(true);
                        screen.getViews().seekBar.setFocusable(true);
                        screen.getViews().sideSeekBar.setFocusable(true);
                        screen.getViews().landscapeImage.setFocusable(true);

                    } else if (screen.getPlayMode() == 3) {
                        screen.getViews().pressedBar.setFocusable(true);
                        screen.getViews().altImage.setFocusable(true);
                        screen.getViews().oneImage.setFocusable(true);
                        screen.getViews().otherImage.setFocusable(true);
                        screen.getViews().touchImage.setFocusable(false);
                    } else {
                        screen.getViews().pointerImage.setFocusable(true);
                        screen.getViews().tourImage.setFocusable(true);
                        screen.getViews().specialImage.setFocusable(true);
                        screen.getViews().pointerImage.requestFocus();
                    }
                    f = true;
                } else if (hasFocusedScreen()) {
                    f = true;
                }
                break;
            }
            default:
                return;
        }

        focusFirstScreen(f);
    }


    /**
     * Sets the container's position and size first, then sizes the player view inside it from the
     * new window size.
     */
    public synchronized void refreshScreen(Screen2 aScreen) {
        refreshScreenWindowSize2(aScreen);
        refreshScreenDisplaySize2(aScreen);
    }

    public synchronized boolean isHidden(Screen2 aScreen) {
        return hiddenScreens.contains(aScreen);
    }

    /**
     * Starts from the window size and shrinks one side to keep an aspect: display ratio 0 keeps
     * the video's aspect, 2 keeps the layout area's, and 1 fills the window. Play mode 2 always
     * fills the window.
     */
    public synchronized void refreshScreenDisplaySize2(Screen2 aScreen) {
        int fixWidth = aScreen.windowSize[2];
        int fixHeight = aScreen.windowSize[3];
        int playMode = aScreen.getPlayMode();
        int displayRatio = 0;
        int modeRatio;
        if (playMode == 0) {
            if (displayMode == 0 || displayMode == 1) {
                modeRatio = displayMode;
            } else {
                // Automatic choice: ratio 2 only when the layout area, window and video are all
                // landscape or all portrait; mixed orientations use the video aspect.
                if ((screenWidth > screenHeight && fixWidth > fixHeight && aScreen.videoWidth > aScreen.videoHeight)
                        || (screenWidth < screenHeight && fixWidth < fixHeight && aScreen.videoWidth < aScreen.videoHeight)) {
                    modeRatio = 2;
                } else {
                    modeRatio = 0;
                }
            }
        } else {
            modeRatio = 0;
        }
        int devType = aScreen.getDevType();
        // device type 17 ignores the display mode setting
        if (TorsavelSupport.scaleMode != 2 && devType == 17) {
            // The display mode is not consulted here: ratio 1 applies only with a single shown
            // screen while displayCount is below displayLimit, otherwise 0.
            if (TorsavelSupport.displayCount < TorsavelSupport.displayLimit && getShownCount() == 1) {
                displayRatio = 1;
            }
        } else {
            displayRatio = modeRatio;
        }
        if (displayRatio == 0) {
            // Example: window 960x540 (1.78) and video 1080x1920 (0.5625). The video is narrower,
            // so width becomes (int)(540 x 0.5625) = 303 and height stays 540. With both video
            // sizes 0 the ratio is NaN, both tests fail and the window size is kept.
            float windowRatio = fixWidth / (float) fixHeight;
            float videoRatio = aScreen.videoWidth / (float) aScreen.videoHeight;
            if (videoRatio > windowRatio) {
                fixHeight = (int) (fixWidth / videoRatio);
            }
            if (videoRatio < windowRatio) {
                fixWidth = (int) (fixHeight * videoRatio);
            }
        } else if (displayRatio == 2) {
            float windowRatio = fixWidth / (float) fixHeight;
            // Same fit as above, but against the layout area aspect; 1920x1080 gives 1.78.
            float realRatio = screenWidth / (float) screenHeight;
            if (realRatio > windowRatio) {
                fixHeight = (int) (fixWidth / realRatio);
            }
            if (realRatio < windowRatio) {
                fixWidth = (int) (fixHeight * realRatio);
            }
        }

        if (aScreen.getPlayMode() == 2) {
            fixWidth = aScreen.windowSize[2];
            fixHeight = aScreen.windowSize[3];
        }


        final View surfaceView = aScreen.views.playerView;
        if (surfaceView == null) {
            return;
        }
        // Changes the existing LayoutParams and then requests a layout, so the view must already
        // have params.
        surfaceView.getLayoutParams().width = fixWidth;
        surfaceView.getLayoutParams().height = fixHeight;
        surfaceView.requestLayout();
        // The horizontal scale is set only under scaleMode 1 for device type 17, and is reset to 1
        // whenever the ratio is not 1, so an earlier stretch does not linger.
        if (TorsavelSupport.scaleMode == 1 && devType == 17) {
            if (displayRatio == 1) {
                surfaceView.setScaleX(TorsavelSupport.appVersion);
            } else {
                surfaceView.setScaleX(1.0F);
            }
        }
        Log.v(getLogTag(), "refreshScreenDisplaySize() fixWidth=" + fixWidth + ", fixHeight=" + fixHeight + ", displayRatio=" + displayRatio + ", ip=" + aScreen.getIp() + ", windowSize=" + Arrays.toString(aScreen.windowSize));
    }

    /**
     * Counts allocated screens that are shown or hidden; free slots are not included.
     */
    public synchronized int getTotalCount() {
        return shownScreens.size() + hiddenScreens.size();
    }

    /**
     * Position is applied through translation rather than margins, so x and y move the container
     * from its laid-out origin; a mirrored negative x shifts it left.
     */
    public synchronized void refreshScreenWindowSize2(Screen2 aScreen) {
        final View screenLayout = aScreen.views.screenLayout;
        if (screenLayout == null) {
            return;
        }
        screenLayout.setTranslationX(aScreen.windowSize[0]);
        screenLayout.setTranslationY(aScreen.windowSize[1]);
        screenLayout.getLayoutParams().width = aScreen.windowSize[2];
        screenLayout.getLayoutParams().height = aScreen.windowSize[3];
        screenLayout.requestLayout();
        Log.v(getLogTag(), "refreshScreenWindowSize() windowSize=" + Arrays.toString(aScreen.windowSize) + ", ip=" + aScreen.getIp());
    }

    /**
     * In mirror preview the first shown screen is the main one; outside preview no screen counts
     * as first.
     */
    public synchronized boolean isFirstShown(Screen2 aScreen) {
        if (mirrorPreview) {
            return shownScreens.size() > 0 && shownScreens.get(0) == aScreen;
        }
        return false;
    }

    /**
     * In mirror preview, the split count is forced to 1 and the mode flag is 1. Bounds are
     * computed only once initScreens has created screenBounds, and each shown screen then copies
     * its row. screenBounds needs at least as many rows as there are shown screens; this holds
     * while shown slots come from the pool sized by initScreens.
     */
    public synchronized void updateScreenLayout() {
        int screenSplitCount = 1;
        if (!mirrorPreview) {
            screenSplitCount = SplitManager.getInstance().getScreenSplitCount(shownScreens.size());
        }
        SplitManager.getInstance().setSplitMode(shownScreens.size(), screenSplitCount, mirrorPreview ? 1 : 0);
        if (screenBounds != null && screenBounds.length > 0) {
            SplitManager.getInstance().getLayout().computeLayout(screenBounds, screenWidth, screenHeight, shownScreens.size(), shownScreens);
        }
        if (mirrored && screenBounds != null && screenBounds.length > 0) {
            // Negating x mirrors the layout: a window at x 960 becomes -960, which
            // getScreenByPoint2 matches with its mirrored test.
            for (int i = 0; i < screenBounds.length; i++) {
                screenBounds[i][0] = 0 - screenBounds[i][0];
            }
        }
        for (int i = 0; i < shownScreens.size(); i++) {
            shownScreens.get(i).setWindowSize(screenBounds[i]);
        }
    }

    public synchronized Screen2[] getAllScreens() {
        Screen2[] screens = new Screen2[allScreens.size()];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = allScreens.get(i);
        }
        return screens;
    }

    public synchronized Screen2[] getHiddenScreens() {
        Screen2[] screens = new Screen2[hiddenScreens.size()];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = hiddenScreens.get(i);
        }
        return screens;
    }

    public synchronized int getHiddenCount() {
        return hiddenScreens.size();
    }

    /**
     * Returns the only screen that is visible, or {@code null} otherwise.
     */
    public synchronized Screen2 getOnlyShownScreen() {
        if (shownScreens.size() == 1) {
            return shownScreens.get(0);
        }
        return null;
    }

    /**
     * A shown screen leaves a gap. If it was the zoomed one, hidden screens return from the head,
     * up to four in mirror preview; otherwise, in mirror preview, one hidden screen fills the
     * slot. Removing the last hidden screen clears the zoom mark of a lone shown screen, since
     * nothing is left to restore. The slot is then freed and released, which clears its ip.
     */
    public synchronized void removeScreen(Screen2 aScreen) {
        if (shownScreens.remove(aScreen)) {
            if (aScreen.zoomPosition > -1) {
                // Example: the zoomed screen is removed with hidden [A, B, C, D, E] in mirror
                // preview. restoreSize is 4, so A to D are shown and E stays hidden.
                int restoreSize = mirrorPreview ? Math.min(4, hiddenScreens.size()) : hiddenScreens.size();
                for (int i = 0; i < restoreSize; i++) {
                    shownScreens.add(hiddenScreens.remove(0));
                }
            } else if (mirrorPreview && hiddenScreens.size() > 0) {
                shownScreens.add(hiddenScreens.remove(0));
            }
            updateScreenLayout();
        } else {
            if (hiddenScreens.remove(aScreen) && hiddenScreens.size() == 0) {
                Screen2 zoomedScreen = getZoomedScreen();
                if (zoomedScreen != null) {
                    zoomedScreen.zoomPosition = -1;
                }
            }
        }
        // Release clears ip, so a later allocateScreenByIp for the old ip will not match this slot
        // by ip.
        freeScreens.add(aScreen);
        aScreen.release();
    }

    /**
     * hasFocus is true when the view or any of its descendants holds focus.
     */
    public synchronized boolean hasFocusedMainView(Screen2 aScreen) {
        return aScreen.getViews().pointerImage.hasFocus()
                || aScreen.getViews().tourImage.hasFocus()
                || aScreen.getViews().specialImage.hasFocus();
    }

    public synchronized boolean isInnerViewFocused(Screen2 aScreen) {
        return aScreen.getViews().beautyImage.hasFocus()
                || aScreen.getViews().naturalImage.hasFocus()
                || aScreen.getViews().seekBar.hasFocus()
                || aScreen.getViews().sideSeekBar.hasFocus()
                || aScreen.getViews().landscapeImage.hasFocus();
    }

    /**
     * Picks a slot in this order: the slot already holding aIp, then the first free slot, then the
     * slot holding preferredIp. The chosen slot moves from hidden to the end of shown; in mirror
     * preview a fifth shown screen pushes index 1 to hidden, keeping index 0 as main. Returns
     * null, with no list changes, for a null ip or when no slot qualifies.
     */
    public synchronized Screen2 allocateScreenByIp(String aIp) {
        AppLog.debug(getLogTag(), "allocateScreenByPlay() ip=" + aIp);
        if (aIp == null) {
            return null;
        }
        Screen2 screen = null;
        for (int i = 0; i < allScreens.size(); i++) {
            if (aIp.equals(allScreens.get(i).ip)) {
                screen = allScreens.get(i);
                break;
            }
        }
        if (screen == null) {
            if (freeScreens.size() > 0) {
                screen = freeScreens.remove(0);
            } else {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (preferredIp != null && preferredIp.equals(allScreens.get(i).ip)) {
                        screen = allScreens.get(i);
                        break;
                    }
                }
            }
        }
        if (screen == null) {
            return null;
        }
        if (hiddenScreens.contains(screen)) {
            hiddenScreens.remove(screen);
        }
        if (!shownScreens.contains(screen)) {
            shownScreens.add(screen);
        }
        if (mirrorPreview && shownScreens.size() > 4) {
            hiddenScreens.add(shownScreens.remove(1));
        }
        updateScreenLayout();
        // ip and allocOrder are set after the layout pass; allocOrder grows even when the slot
        // already held this ip.
        screen.ip = aIp;
        screen.allocOrder = allocCounter.incrementAndGet();
        return screen;
    }

    /**
     * With several shown, the chosen screen stays alone and records its index, and the others go
     * to hidden ahead of any already hidden screens, keeping their order. Example: shown [A, B, C]
     * and hidden [H1], zoom C: C gets 2, A goes to index 0 and B to index 1, giving hidden [A, B,
     * H1] and shown [C]. A single shown screen with hidden ones is un-zoomed; with nothing hidden
     * the call does nothing.
     */
    public synchronized void zoomScreen(Screen2 aScreen) {
        if (shownScreens.size() > 1) {
            int originHiddenSize = hiddenScreens.size();
            for (Screen2 s : shownScreens) {
                if (s == aScreen) {
                    s.zoomPosition = shownScreens.indexOf(s);
                } else {
                    s.zoomPosition = -1;
                    // hiddenScreens.size() - originHiddenSize counts the screens moved so far, so
                    // each lands after the earlier moved ones and before the previously hidden
                    // ones.
                    hiddenScreens.add(hiddenScreens.size() - originHiddenSize, s);
                }
            }
            shownScreens.removeAll(hiddenScreens);
        } else if (hiddenScreens.size() <= 0) {
            return;
        } else {
            LogUtil.i(getLogTag(),"() zoomScreen.zoomPostion="+aScreen.zoomPosition);
            // Un-zoom puts the screen back at its old index among the hidden ones, then refills
            // shown from the head. Using the example above, hidden becomes [A,B,C,H1] and all four
            // are shown again. A zoomPosition past the hidden size puts the screen at the end.
            if (aScreen.zoomPosition == -1) {
                // With no recorded index, the screen goes to the head of hidden, so it is restored
                // first.
                hiddenScreens.add(0, aScreen);
            } else {
                hiddenScreens.add(Math.min(aScreen.zoomPosition, hiddenScreens.size()), aScreen);
            }
            shownScreens.remove(aScreen);
            // In mirror preview at most four come back; the rest stay hidden in order.
            int recoverySize = mirrorPreview ? Math.min(4, hiddenScreens.size()) : hiddenScreens.size();
            LogUtil.i(getLogTag(),"dealZoomClick() 4 recoverySize="+recoverySize);
            for (int i = 0; i < recoverySize; i++) {
                shownScreens.add(hiddenScreens.remove(0));
            }
            aScreen.zoomPosition = -1;
        }
        updateScreenLayout();
        refreshAllScreenLocations();
    }

    /**
     * Searches the whole pool; freed slots have a null ip, so only allocated slots can match.
     */
    public synchronized Screen2 getScreenByIp(String aIp) {
        if (aIp == null) {
            return null;
        }
        for (Screen2 ss : allScreens) {
            if (aIp.equals(ss.ip)) {
                return ss;
            }
        }
        return null;
    }


    /**
     * Ids run from 1 to the count given to initScreens; any other id returns null.
     */
    public synchronized Screen2 getScreenByIdOrNull(int aId) {
        for (Screen2 ss : allScreens) {
            if (ss.screenId == aId) {
                return ss;
            }
        }
        return null;
    }

    /**
     * Edges are exclusive, so a point exactly on a border matches no screen. In mirrored mode the
     * point is shifted by -screenWidth and tested against [x - width, x]. With screenWidth 1920, a
     * touch at 300 becomes -1620 and falls in a window whose negated x is -960 and whose width is
     * 960.
     */
    public synchronized Screen2 getScreenByPoint2(float pointX, float pointY) {
        if (mirrored) {
            pointX -= screenWidth;
        }
        Iterator<Screen2> sIter = shownScreens.iterator();
        while (sIter.hasNext()) {
            Screen2 s = sIter.next();
            int[] windowSize = s.getWindowSize();
            if (mirrored) {
                Log.d(getLogTag(), "getScreenByPoint() x=" + pointX + ", y=" + pointY + ", windowSize=" + Arrays.toString(windowSize));
                if (pointX < windowSize[0] && pointX > windowSize[0] - windowSize[2]
                        && pointY > windowSize[1] && pointY < windowSize[1] + windowSize[3]) {
                    return s;
                }
            } else if (pointX > windowSize[0] && pointX < windowSize[0] + windowSize[2]
                    && pointY > windowSize[1] && pointY < windowSize[1] + windowSize[3]) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns 0 when mirror preview is off or the swipe is not in the small column, 2 when there
     * is no small screen or no step to take, and 1 after rotating screens. Index 0 stays the main
     * screen; the small column starts at index 1.
     */
    public synchronized int checkScrollEvent(float startX, float startY, float endX, float endY) {
        if (!mirrorPreview) {
            Log.d(getLogTag(), "checkScrollEventByPoint() isMirrorPreview=false, rstCode=" + 0);
            return 0;
        }
        int rstCode = 0;
        Screen2 smallScreen = null;
        Screen2[] sss = getShownScreens();
        if (sss.length > 1) {
            smallScreen = sss[1];
        }
        if (smallScreen == null) {
            Log.d(getLogTag(), "checkScrollEventByPoint() on (smallScreen == null), rstCode=" + 2);
            return 2;
        }
        rstCode = 1;
        if (mirrored) {
            startX -= screenWidth;
            endX -= screenWidth;
        }
        // Both start and end must lie past the small screen's left edge plus 50 pixels, or before
        // it in mirrored mode after the shift by screenWidth.
        boolean insideSmallRight = !mirrored && startX > smallScreen.getWindowSize()[0] + 50f
                && endX > smallScreen.getWindowSize()[0] + 50f;
        boolean insideSmallLeft = mirrored && startX < smallScreen.getWindowSize()[0] + 50f
                && endX < smallScreen.getWindowSize()[0] + 50f;
        int scroll_step = 0;
        if (insideSmallRight || insideSmallLeft) {
            float diffY = endY - startY;
            if (Math.abs(diffY) > 50f) {
                // Example: an upward swipe of 600 pixels over small screens 270 high gives 600 /
                // 270 = 2, plus 1 = 3, capped by the hidden count; with two hidden, the step is 2.
                int needStep = (int) (Math.abs(diffY) / smallScreen.getWindowSize()[3]) + 1;
                scroll_step = Math.min(hiddenScreens.size(), needStep);
            }
            // A downward swipe makes the step negative; swipes of 50 pixels or less leave it at 0,
            // and so does an empty hidden list, giving a return of 2.
            if (diffY > 50f) {
                scroll_step = 0 - scroll_step;
            }
            if (scroll_step > 0) {
                // Upward: hidden screens join the end of shown, and each overflow past four sends
                // index 1 to the end of hidden, so the column rolls forward.
                for (int i = 0; i < scroll_step; i++) {
                    shownScreens.add(hiddenScreens.remove(0));
                    if (shownScreens.size() > 4) {
                        hiddenScreens.add(shownScreens.remove(1));
                    }
                }
            } else if (scroll_step < 0) {
                // Downward: the last hidden screen enters at index 1, and any overflow sends the
                // last shown screen to the head of hidden, rolling the column back.
                for (int i = scroll_step; i < 0; i++) {
                    shownScreens.add(1, hiddenScreens.remove(hiddenScreens.size() - 1));
                    if (shownScreens.size() > 4) {
                        hiddenScreens.add(0, shownScreens.remove(shownScreens.size() - 1));
                    }
                }
            } else {
                Log.d(getLogTag(), "checkScrollEventByPoint() on (scroll_step == 0), rstCode=" + 2);
                return 2;
            }
            updateScreenLayout();
            refreshAllScreenLocations();
        } else {
            rstCode = 0;
        }
        Log.d(getLogTag(), "checkScrollEventByPoint() isMirrorPreview=true, scroll_step=" + scroll_step + ", rstCode=" + rstCode);
        return rstCode;
    }
}
