/*
 * Shows two floating overlay bars, one on the left and one on the right edge of the screen, each
 * with an arrow tab that expands a panel of back, home, settings and mirror buttons. All taps go
 * through one click listener. Back and home are put as strings on a static queue that
 * CommandThread drains, sending the matching key through TorsavelSupport. Settings and mirror
 * start activities directly. Expanding one panel collapses the other and restarts a five-second
 * timer on hideHandler that collapses both. The service registers itself in ClientApplication in
 * onCreate and clears that reference in onDestroy.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.SidebarDragListener;


import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MainActivity;
import com.android.toofifi.utils.ResourceUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PTM6300SideBarService extends Service {
    /**
     * Shared between the click listener, which adds commands, and CommandThread, which takes them.
     * With capacity 4, put waits while four commands are pending until the thread takes one. Being
     * static, the queue outlives any single service instance.
     */
    public static BlockingQueue<String> commandQueue = new ArrayBlockingQueue<>(4);

    public WindowManager windowManager;
    public WindowManager.LayoutParams leftLayoutParams;
    WindowManager.LayoutParams rightLayoutParams;

    public RelativeLayout leftSidebarView;
    RelativeLayout rightSidebarView;

    private RelativeLayout rightButtonsLayout;
    private RelativeLayout leftButtonsLayout;
    private ImageView rightArrowImage;
    private ImageView leftArrowImage;
    private ImageButton backRightButton;
    private ImageButton homeRightButton;
    private ImageButton settingsRightButton;
    private ImageButton mirrorRightButton;

    private ImageButton backLeftButton;
    private ImageButton homeLeftButton;
    private ImageButton settingsLeftButton;
    private ImageButton mirrorLeftButton;

    private CommandThread commandThread;

    private int screenWidth;
    private int screenHeight;

    /**
     * One timestamp is shared by all four action buttons, so the debounce spans buttons: home at
     * 1000 ms and then back at 1300 ms drops the back tap, since 300 < 500.
     */
    private long lastClickTime = 0;
    /**
     * CommandThread loops while this is 1 and onDestroy sets it to 0. It is volatile so the worker
     * thread sees a write made on another thread.
     */
    private volatile int running = 1;

    public float startX;
    float startY;

    @Override
    public void onCreate() {
        super.onCreate();

        // Publishes this instance for other code to reach. onDestroy clears it only if it still
        // points here, so a newer instance is not wiped.
        ClientApplication.getInstance().ptm6300SideBarService = this;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        Point point = new Point();
        // getRealSize gives the full display size, system bars included, and these values position
        // both bars.
        wm.getDefaultDisplay().getRealSize(point);

        screenWidth = point.x;
        screenHeight = point.y;

        Log.d("PTM6300SideBarService", "--screen info -- WIDTH = " + screenWidth + " / HEIGHT = " + screenHeight);
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(getApplication());

        // left slidebar
        leftLayoutParams = new WindowManager.LayoutParams();
        // From Android O, apps use TYPE_APPLICATION_OVERLAY for overlays. Earlier releases use
        // TYPE_SYSTEM_ALERT. Both require the overlay permission.
        leftLayoutParams.type = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        leftLayoutParams.format = PixelFormat.RGBA_8888;
        // The bars never take key focus, so key input keeps reaching the app underneath while the
        // bars still receive their own touches.
        leftLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        leftLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT gravity, x is measured from the left edge, so -20 pushes the bar 20 px past
        // it. The right bar uses the same value measured from the right edge.
        leftLayoutParams.x = -20;
        // y is measured from the top: on a 1080 px tall screen this gives 540 + 120 = 660, a
        // little below the middle.
        leftLayoutParams.y = screenHeight / 2 + 120;
        leftLayoutParams.width = (int) getResources().getDimension(R.dimen.x80);
        leftLayoutParams.height = (int) getResources().getDimension(R.dimen.y380);

        // The view is inflated with a null parent, so the layout params above, not the XML root's,
        // decide the window size.
        leftSidebarView = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId("ptm6300_sidebar_left"), null);
        leftArrowImage = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_img_sidebar_small_left"));
        leftButtonsLayout = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_rl_left_btns"));
        homeLeftButton = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_home_left"));
        backLeftButton = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_back_left"));
        settingsLeftButton = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_settings_left"));
        mirrorLeftButton = leftSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_mirror_left"));

        // The arrow tab gets both this touch listener and the shared click listener.
        SidebarDragListener onLeftTouchListener = new SidebarDragListener(this);

        homeLeftButton.setOnClickListener(clickListener);
        backLeftButton.setOnClickListener(clickListener);
        settingsLeftButton.setOnClickListener(clickListener);
        mirrorLeftButton.setOnClickListener(clickListener);

        leftArrowImage.setOnClickListener(clickListener);
        leftArrowImage.setOnTouchListener(onLeftTouchListener);

        // right slidebar
        rightLayoutParams = new WindowManager.LayoutParams();
        rightLayoutParams.type = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        rightLayoutParams.format = PixelFormat.RGBA_8888;
        rightLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        rightLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        rightLayoutParams.x = -20;
        rightLayoutParams.y = screenHeight / 2 + 120;
        rightLayoutParams.width = (int) getResources().getDimension(R.dimen.x80);
        rightLayoutParams.height = (int) getResources().getDimension(R.dimen.y380);

        rightSidebarView = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId("ptm6300_sidebar_right"), null);
        rightArrowImage = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_img_sidebar_small_right"));
        rightButtonsLayout = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_rl_right_btns"));
        backRightButton = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_back_right"));
        homeRightButton = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_home_right"));
        settingsRightButton = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_settings_right"));
        mirrorRightButton = rightSidebarView.findViewById(ResourceUtil.getViewId("ptm6300_image_btn_mirror_right"));

        // The right arrow uses a different touch listener class from the left one, and it is also
        // given the service.
        DragTouchListener onRightTouchListener = new DragTouchListener(this);

        backRightButton.setOnClickListener(clickListener);
        homeRightButton.setOnClickListener(clickListener);
        settingsRightButton.setOnClickListener(clickListener);
        mirrorRightButton.setOnClickListener(clickListener);

        rightArrowImage.setOnClickListener(clickListener);
        rightArrowImage.setOnTouchListener(onRightTouchListener);

        // The windows are added only after every listener is wired. They stay attached until
        // onDestroy removes them.
        windowManager.addView(leftSidebarView, leftLayoutParams);
        windowManager.addView(rightSidebarView, rightLayoutParams);

        // The first timer is armed at start, so five seconds after creation both panels are
        // collapsed whatever their initial state.
        scheduleAutoHide();

        commandThread = new CommandThread();
        commandThread.start();

        Log.i("PTM6300SideBarService", "onCreate()");
    }

    private void scheduleAutoHide() {
        // Removing any pending 256 message first makes each call restart the countdown instead of
        // stacking timers. Opening the left panel at 0 s and the right at 3 s collapses both at 8
        // s, not 5 s.
        hideHandler.removeMessages(256);
        hideHandler.sendEmptyMessageDelayed(256, 5000L);
    }

    /**
     * As a field initializer, this binds to the looper of the thread that constructs the service,
     * which is the main thread for a service the system starts. resetSidebars touches views, so it
     * runs there.
     */
    private Handler hideHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                resetSidebars();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are looked up by name through ResourceUtil on each click and compared in order,
            // and the first match wins.
            int buttonId = v.getId();

            if (buttonId == ResourceUtil.getViewId("ptm6300_img_sidebar_small_right")) {
                // Tapping the arrow toggles its panel. A GONE panel expands, which also collapses
                // the opposite side; otherwise only this side's panel collapses.
                if (rightButtonsLayout.getVisibility() == View.GONE) {
                    showRightSidebar(PTM6300SideBarService.this);
                } else {
                    hideRightButtons();
                }
            } else if (buttonId == ResourceUtil.getViewId("ptm6300_img_sidebar_small_left")) {
                if (leftButtonsLayout.getVisibility() == View.GONE) {
                    showLeftSidebar(PTM6300SideBarService.this);
                } else {
                    hideLeftButtons();
                }
            } else if (buttonId == ResourceUtil.getViewId("ptm6300_image_btn_home_left")
                || buttonId == ResourceUtil.getViewId("ptm6300_image_btn_home_right")) {
                long currentTime = SystemClock.uptimeMillis();
                // uptimeMillis does not follow wall-clock changes, so setting the clock cannot
                // break the 500 ms debounce.
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = currentTime;
                try {
                    // Home is only queued here. The key event is sent later on CommandThread, and
                    // put waits on this thread if the queue is full.
                    commandQueue.put("home");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (buttonId == ResourceUtil.getViewId("ptm6300_image_btn_back_left")
                || buttonId == ResourceUtil.getViewId("ptm6300_image_btn_back_right")) {
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = currentTime;
                try {
                    commandQueue.put("back");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (buttonId == ResourceUtil.getViewId("ptm6300_image_btn_settings_left")
                || buttonId == ResourceUtil.getViewId("ptm6300_image_btn_settings_right")) {
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = currentTime;
                Intent it = new Intent();
                // Opens the TV settings activity by explicit package and class name. NEW_TASK is
                // required because the start comes from the application context, not an activity.
                it.setClassName("com.android.tv.settings",
                    "com.android.tv.settings.MainSettings");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(it);
            } else if (buttonId == ResourceUtil.getViewId("ptm6300_image_btn_mirror_left")
                || buttonId == ResourceUtil.getViewId("ptm6300_image_btn_mirror_right")) {
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = currentTime;
                // The mirror button brings up this app's MainActivity, again from the application
                // context, so it needs NEW_TASK.
                Intent it = new Intent(getApplicationContext(), MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(it);
            }
        }
    };

    /**
     * Static helper that takes the service explicitly. It expands the left panel, flips its arrow
     * image, collapses the right panel and restarts the five-second timer, so at most one panel is
     * open afterwards.
     */
    static void showLeftSidebar(PTM6300SideBarService sidebarService) {
        sidebarService.leftButtonsLayout.setVisibility(View.VISIBLE);
        sidebarService.leftArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_left_normal"));
        sidebarService.hideRightButtons();
        sidebarService.scheduleAutoHide();
    }

    /**
     * Mirror of showLeftSidebar for the right side: it expands the right panel, collapses the left
     * one and restarts the timer.
     */
    static void showRightSidebar(PTM6300SideBarService sidebarService) {
        sidebarService.rightButtonsLayout.setVisibility(View.VISIBLE);
        sidebarService.rightArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_right_normal"));
        sidebarService.hideLeftButtons();
        sidebarService.scheduleAutoHide();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can be used only by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pending collapse is cancelled before the windows are removed, so no timer message
        // reaches the views after they are detached.
        hideHandler.removeMessages(256);
        windowManager.removeView(leftSidebarView);
        windowManager.removeView(rightSidebarView);
        if (ClientApplication.getInstance().ptm6300SideBarService == this) {
            ClientApplication.getInstance().ptm6300SideBarService = null;
        }

        // Clearing this and interrupting CommandThread ends its loop, even while it waits in
        // take().
        running = 0;
        commandThread.interrupt();

        Log.i("PTM6300SideBarService", "onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PTM6300SideBarService", "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Collapses only the left panel and switches its arrow to the right-pointing image shown in
     * the collapsed state.
     */
    public void hideLeftButtons() {
        leftButtonsLayout.setVisibility(View.GONE);
        leftArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_right_normal"));
    }

    public void hideRightButtons() {
        rightButtonsLayout.setVisibility(View.GONE);
        rightArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_left_normal"));
    }


    /**
     * Makes both bar windows visible again after hideSidebars and leaves both panels collapsed. It
     * does not arm the auto-hide timer.
     */
    public void showSidebars() {
        if (null != leftSidebarView)
            leftSidebarView.setVisibility(View.VISIBLE);
        if (null != rightSidebarView)
            rightSidebarView.setVisibility(View.VISIBLE);

        hideLeftButtons();
        hideRightButtons();
    }

    /**
     * Leaves the same state as calling hideLeftButtons and hideRightButtons together. The
     * five-second timer calls it.
     */
    public void resetSidebars() {
        leftButtonsLayout.setVisibility(View.GONE);
        rightButtonsLayout.setVisibility(View.GONE);
        leftArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_right_normal"));
        rightArrowImage.setBackgroundResource(ResourceUtil.getMipmapId("ptm6300_arrow_to_left_normal"));
    }

    /**
     * Hides the whole bars while their windows stay attached, and showSidebars reverses this.
     */
    public void hideSidebars() {
        if (null != leftSidebarView)
            leftSidebarView.setVisibility(View.GONE);
        if (null != rightSidebarView)
            rightSidebarView.setVisibility(View.GONE);
    }

    /**
     * Sole consumer of commandQueue. take waits until a command arrives, and strings other than
     * back and home are dropped.
     */
    class CommandThread extends Thread {
        @Override
        public void run() {
            while (1 == running) {
                try {
                    String command = commandQueue.take();
                    if (null == command) {
                        continue;
                    } else if (command.equals("back")) {
                        TorsavelSupport.sendBackKey();
                    } else if (command.equals("home")) {
                        TorsavelSupport.sendHomeKey();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
