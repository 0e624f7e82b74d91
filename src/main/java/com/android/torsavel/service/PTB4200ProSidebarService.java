/*
 * Keeps a floating overlay on screen: a draggable ball button that slides out a panel of back,
 * home, mirror and settings buttons. Back and home clicks are put on a shared bounded queue, and a
 * worker thread takes each one and sends the matching key through TorsavelSupport; mirror and
 * settings start activities directly from the click. A second thread polls connectivity and runs
 * "svc ap enable" when none is reported. onCreate builds the overlay, onStartCommand starts both
 * threads once, onConfigurationChanged rebuilds the overlay, and onDestroy clears running and
 * removes the view.
 */
package com.android.torsavel.service;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MainActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ShellExecutor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * ClientApplication gets a static reference to this instance in both onCreate and onStartCommand.
 */
public class PTB4200ProSidebarService extends Service {
    private ImageButton settingsButton;
    private ImageButton backButton;
    private ImageButton mirrorButton;
    private ImageButton ballButton;
    private ImageButton homeButton;
    private Context appContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean initialized = false;
    /**
     * Shared between the click listeners, which put, and CommandThread, which takes; with capacity
     * 4, put blocks the caller while four commands are still waiting.
     */
    public static BlockingQueue<String> commandQueue = new ArrayBlockingQueue<>(4);
    /**
     * 1 while the service is alive; onDestroy sets 0, and both threads end their loops when they
     * next see it.
     */
    private int running = 1;
    /**
     * Counts connectivity checks that used the short delay; once it reaches 20 it stops growing
     * and every later check uses the long delay.
     */
    private long apCheckCount = 0;
    private int apCheckShortDelay = 10000;
    /**
     * 180000 ms, that is 3 minutes, against 10000 ms for the short delay.
     */
    private int apCheckLongDelay = 60 * 3 * 1000;
    RelativeLayout buttonsLayout;
    private RelativeLayout floatLayout;
    /**
     * One timestamp shared by the mirror, settings, back and home buttons, so a click on any of
     * them within 1000 ms of the last accepted click on any other is dropped.
     */
    long lastClickTime = 0;
    private CommandThread commandThread;
    private ApStatusThread apStatusThread;
    private int initialY;
    private int ballX;

    /**
     * Single consumer of commandQueue; runs the key injection off the UI thread that queued the
     * command.
     */
    class CommandThread extends Thread {
        @Override
        public void run() {
            // take blocks until a command arrives or onDestroy interrupts the thread, so running is
            // checked again only after each command or interrupt.
            while (1 == running) {
                try {
                    String cmd = commandQueue.take();
                    if (null == cmd) {
                        continue;
                    }

                    if (cmd.equals("back")) {
                        TorsavelSupport.sendBackKey();
                    } else if (cmd.equals("home")) {
                        TorsavelSupport.sendHomeKey();
                    } else if (cmd.equals("mirror")) {
                        // mirror commands are not handled
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Never interrupted, so after onDestroy it stays alive until its current sleep ends and it
     * sees running is 0, which may take up to 3 minutes.
     */
    class ApStatusThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (1 == running) {
                    boolean connected = TorsavelSupport.hasConnectivity();
                    if (!connected) {
                        // Runs only when hasConnectivity reports false; the command's result is
                        // not checked.
                        ShellExecutor.execute("svc ap enable");
                        Log.i(TAG, "CheckApStatusThread after call svc ap enable. ");
                    }
                } else {
                    break;
                }

                // Worked schedule: checks 1 to 20 are each followed by a 10 s sleep, about 200 s
                // in all, and every check after that by a 180 s sleep.
                if (apCheckCount >= 20) {
                    SystemClock.sleep(apCheckLongDelay);
                } else {
                    ++apCheckCount;
                    SystemClock.sleep(apCheckShortDelay);
                }
            }
        }
    }

    /**
     * Guarded by initialized, so repeated onStartCommand calls start each thread only once; the
     * caller holds the service lock around it.
     */
    private void init() {
        AppLog.logInfo(TAG, "init() enter.");
        if (true == initialized) {
            AppLog.logWarn(TAG, "init() return by: inited=true");
            return;
        }

        initialized = true;

        commandThread = new CommandThread();
        commandThread.start();

        apStatusThread = new ApStatusThread();
        apStatusThread.start();
        AppLog.logInfo(TAG, "init() exit.");
    }

    /**
     * Called from onCreate and again from onConfigurationChanged; each call inflates new views and
     * overwrites every view field, so any earlier overlay must already have been removed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBallView2() {
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        appContext = this.getApplicationContext();
        floatLayout = (RelativeLayout) LayoutInflater.from(this.getApplicationContext()).inflate(ResourceUtil.getLayoutId("pro4200_float_layout"), null);

        ballButton = (ImageButton) floatLayout.findViewById(ResourceUtil.getViewId("image_btn_ball"));
        backButton = (ImageButton) floatLayout.findViewById(ResourceUtil.getViewId("image_btn_back"));
        homeButton = (ImageButton) floatLayout.findViewById(ResourceUtil.getViewId("image_btn_home"));
        mirrorButton = (ImageButton) floatLayout.findViewById(ResourceUtil.getViewId("image_btn_mirror"));
        settingsButton = (ImageButton) floatLayout.findViewById(ResourceUtil.getViewId("image_btn_settings"));
        buttonsLayout = (RelativeLayout) floatLayout.findViewById(ResourceUtil.getViewId("rl_btns"));
        layoutParams = new WindowManager.LayoutParams();

        // From API 26 overlay windows of other apps must use TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.alpha = 0.99f;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        initialY = dm.heightPixels / 2;
        // The layout has only been inflated, not measured, so getMeasuredWidth returns 0 at this
        // point and ballX equals the full screen width.
        ballX = dm.widthPixels - floatLayout.getMeasuredWidth();
        // default value
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = ballX;
        layoutParams.y = initialY;

        //此处可以单独设置悬浮球的位置
        ballButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //仅点击时候有效，避免拖拽时也进行响应消息
                Log.e(TAG, "setListener.onClick. touchFlag=" + isDragging);
                // isDragging is set by the touch listener below, whose ACTION_UP runs before this
                // click callback, so a click that ends a drag of more than 5 px is ignored.
                if (isDragging) {
                    return;
                }
                // Toggles the panel; while hideButtons is animating, the panel still counts as
                // VISIBLE until the animation ends.
                if (buttonsLayout.getVisibility() == View.GONE) {
                    showButtons();
                } else if (buttonsLayout.getVisibility() == View.VISIBLE) {
                    hideButtons();
                }
            }
        });

        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the click if another panel button was accepted less than 1000 ms ago
                // (uptime clock).
                if (SystemClock.uptimeMillis() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.uptimeMillis();

                Intent mirror = new Intent(ClientApplication.getInstance().getApplicationContext(), MainActivity.class);
                mirror.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().getApplicationContext().startActivity(mirror);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.uptimeMillis() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.uptimeMillis();
                Intent tvsetting = new Intent(ClientApplication.getInstance().getApplicationContext(), MainActivity.class);
                // setClassName replaces the component given to the constructor, so the TV settings
                // main activity is started, not MainActivity.
                tvsetting.setClassName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                // NEW_TASK is required because the activity is started from an application
                // context, not from an activity.
                tvsetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().getApplicationContext().startActivity(tvsetting);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.uptimeMillis() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.uptimeMillis();
                try {
                    // The key itself is sent later by CommandThread; put blocks this UI thread
                    // only while the queue is full.
                    commandQueue.put("back");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.uptimeMillis() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.uptimeMillis();

                try {
                    commandQueue.put("home");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Per-gesture state, reset on each ACTION_DOWN; the raw X is screen-based, while the view
        // X and Y are relative to the ball.
        ballButton.setOnTouchListener(new View.OnTouchListener() {
            // 记点击时？X,Y坐标
            int downRawX;
            private int animatedX;
            int downViewX;
            int downViewY;
            long downTime;
            boolean isClick;
            boolean isDragDirectionChange = false;
            int targetX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downRawX = (int) event.getRawX();
                        downViewX = (int) event.getX();
                        downViewY = (int) event.getY();
                        downTime = System.currentTimeMillis();
                        isClick = false;
                        isDragDirectionChange = false;
                        isDragging = false;
                    }

                    break;

                    case MotionEvent.ACTION_MOVE: {
                        isDragging = true;
                        int currentRawX = (int) event.getRawX();
                        // dragDirection becomes 1 only when horizontal travel since the press
                        // exceeds half the screen width, e.g. width 1920 gives a midpoint of 960,
                        // and a drag from raw x 1800 to 700 travels 1100, so it is 1.
                        int screenMidX = windowManager.getDefaultDisplay().getWidth() / 2;
                        if (Math.abs(currentRawX - downRawX) > screenMidX) {
                            dragDirection = 1;
                        } else {
                            dragDirection = 0;
                        }
                        //点击抖动
                        if (Math.abs(downViewX - event.getX()) > 5
                                || Math.abs(downViewY - event.getY()) > 5) {
                            isDragDirectionChange = true;
                            layoutParams.x = (int) (event.getRawX() - downViewX);
                            layoutParams.y = (int) (event.getRawY() - downViewY);
                            updateBallLayout();
                        }
                    }

                    break;

                    case MotionEvent.ACTION_UP: {
                        // Despite its name, isClick is true for presses held longer than 100 ms,
                        // and only those snap to an edge.
                        isClick = (System.currentTimeMillis() - downTime) > 100;
                        if (isClick) {
                            int moveToX = layoutParams.x;
                            // Snaps by the layout's centre, e.g. screen 1920 and layout 100: x 900
                            // gives 50 + 900 = 950 < 960, so it goes to 0, while x 920 gives 970,
                            // so it goes to 1820.
                            if (floatLayout.getMeasuredWidth() / 2 + moveToX >= windowManager.getDefaultDisplay().getWidth() / 2) {
                                targetX = windowManager.getDefaultDisplay().getWidth() - floatLayout.getMeasuredWidth();
                            } else {
                                targetX = 0;
                            }

                            // The duration in ms equals the pixel distance, so a move from 0 to
                            // 1820 takes 1820 ms.
                            snapAnimator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(Math.abs(layoutParams.x - targetX));
                            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (animation != null) {
                                        animatedX = (Integer) animation.getAnimatedValue();
                                        layoutParams.x = (Integer) animation.getAnimatedValue();
                                        updateBallLayout();
                                    }
                                }
                            });

                            snapAnimator.start();
                        }

                        // Carries the drag result to the onClick that the view delivers after this
                        // UP.
                        isDragging = isDragDirectionChange;
                        // The dock side changes only for a press over 100 ms that moved past the
                        // jitter threshold with horizontal travel over half the screen; release
                        // left of the middle gives side 1, otherwise side 0.
                        if (isClick && isDragDirectionChange && (dragDirection == 1)) {
                            releaseRawX = (int) event.getRawX();
                            int screenMidX = windowManager.getDefaultDisplay().getWidth() / 2;
                            if (releaseRawX < screenMidX) {
                                dockSide = 1;
                            } else {
                                dockSide = 0;
                            }

                            updateToggleIcon(dockSide, 2);
                        }

                    }
                    break;

                    default:
                        break;

                }
                // Returning false leaves the event to the view's own handling, which is what still
                // delivers the onClick above.
                return false;
            }
        });

        // Add the floating view
        if (floatLayout.isAttachedToWindow()) {
            windowManager.removeViewImmediate(floatLayout);
        }

        windowManager.addView(floatLayout, layoutParams);
        // A stored 1 hides the whole overlay; any other value, including the default 0, shows it.
        int openCloseSlideStatus = DeviceUtils.getPreference("OPEN_CLOSE_SLIDEBAR_STATUS", 0);
        Log.e(TAG, "initBallView(). openCloseSlideStatus=" + openCloseSlideStatus);
        if (openCloseSlideStatus == 1) {
            if (floatLayout != null) {
                floatLayout.setVisibility(View.GONE);
            }
        } else {
            if (floatLayout != null) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Chosen on ACTION_UP after a wide drag; it selects which icon set updateToggleIcon shows.
     */
    private int dockSide = 0;
    private int dragDirection = 0;
    /**
     * what-code of the delayed message that auto-hides the panel.
     */
    private static final int HIDE_SIDE_BUTTON = 0x100;

    private ValueAnimator snapAnimator;
    private boolean isDragging = false;
    private int releaseRawX = 0;

    /**
     * Bound to the looper of the thread that creates the service, the main thread, so the hide
     * runs there with the other view code.
     */
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing if the panel was already hidden by hand before the timer fired.
            if (msg.what == HIDE_SIDE_BUTTON) {
                if (buttonsLayout.getVisibility() == View.VISIBLE) {
                    hideButtons();
                }
            }
        }
    };

    /**
     * Slides the panel down by its own height over 500 ms and sets it GONE only when the animation
     * ends, so it stays VISIBLE in between, and that is the visibility updateToggleIcon sees when
     * it runs at once.
     */
    private void hideButtons() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 1
        );
        animation.setDuration(500);
        buttonsLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                buttonsLayout.setVisibility(View.GONE);
            }
        });

        updateToggleIcon(dockSide, 0);
    }

    /**
     * Slides the panel up from one height below; the panel is made VISIBLE inside updateToggleIcon
     * (state 1), and the auto-hide timer restarts at 6000 ms from this call, with any earlier
     * pending hide removed.
     */
    private void showButtons() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 1,
                Animation.RELATIVE_TO_SELF, (float) 0
        );
        animation.setDuration(500);
        buttonsLayout.startAnimation(animation);
        updateToggleIcon(dockSide, 1);

        messageHandler.removeMessages(HIDE_SIDE_BUTTON);
        messageHandler.sendEmptyMessageDelayed(HIDE_SIDE_BUTTON, 6 * 1000);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logInfo(TAG, "onStartCommand() intent=" + (intent != null));

        ClientApplication.ptb4200ProSidebarService = this;
        synchronized (this) {
            init();
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // something starts it again.
        return START_NOT_STICKY;    //让系统回收此服务
    }

    /**
     * state is 0 when hiding, 1 when showing and 2 after a wide drag, and the icon depends on
     * dockSide, the current visibility and state. For dockSide 0: VISIBLE gives "less" for 2, else
     * "more"; GONE gives "more" for 2, else "less". dockSide 1 swaps every pair, and any other
     * dockSide changes nothing. Only state 1 with the panel GONE makes the panel VISIBLE.
     */
    private void updateToggleIcon(int dockSide, int state) {
        if (dockSide == 0) {
            if (buttonsLayout.getVisibility() == View.VISIBLE) {
                if (state == 2) {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_less"));
                } else {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_more"));
                }
            } else if (buttonsLayout.getVisibility() == View.GONE) {
                if (state == 2) {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_more"));
                } else {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_less"));
                }

                if (state == 1) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (1 == dockSide) {
            if (buttonsLayout.getVisibility() == View.VISIBLE) {
                if (state == 2) {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_more"));
                } else {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_less"));
                }
            } else if (buttonsLayout.getVisibility() == View.GONE) {
                if (state == 1) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                if (state == 2) {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_less"));
                } else {
                    ballButton.setBackgroundResource(ResourceUtil.getDrawableId("pro4200_ic_expand_more"));
                }
            }

        }
    }

    /**
     * Pushes the current layoutParams to the overlay window; any exception, such as when the view
     * is not attached, is printed and ignored.
     */
    private void updateBallLayout() {
        if ((floatLayout != null) && (layoutParams != null) && (windowManager != null)) {
            try {
                windowManager.updateViewLayout(floatLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged enter newConfig=" + newConfig.toString() + "; newConfig.orientation=" + newConfig.orientation);
        if ((windowManager != null) && (floatLayout != null)) {
            // Takes the old overlay off screen before initBallView2 makes and adds a new one;
            // otherwise the old one would stay attached.
            windowManager.removeView(floatLayout);
        }

        // The rebuild recomputes the start position from the new display metrics, so a dragged
        // ball goes back to its default position.
        initBallView2();
        updateBallLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ClientApplication.ptb4200ProSidebarService = this;

        // The overlay appears as soon as the service is created; the two threads wait for
        // onStartCommand.
        initBallView2();

        Log.i(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must come before the interrupt so CommandThread, once woken, sees 0 and exits instead of
        // blocking again.
        running = 0;
        if (commandThread != null) {
            commandThread.interrupt();
        }

        // The attachment check keeps removeView from being called on a view that is no longer in
        // the window.
        if ((windowManager != null) && (floatLayout != null) && floatLayout.isAttachedToWindow()) {
            windowManager.removeView(floatLayout);
        }

        Log.i(TAG, "onDestroy()");
    }

    private static final String TAG = "AppServ_PTB4200Pro";

}
