package com.quatetor.extra.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.FuncConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.StatusBarUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.Rs;
import com.quatetor.main.widget.Paintview;

import app.text.LogMessages;
import app.mirror.control.ExtraScreenShot;
import app.mirror.control.MirrorControl;
import app.screenshot.MirrorController;
import app.extra.task.ExtraTaskManager;
import app.res.DrawableResources;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Foreground service that owns the overlay windows for mirror control: mark panel, touch and mouse
 * indicators, message and hint text. View changes are posted to handler so they run on the thread
 * that built the service.
 */
public class MirrorControlService extends Service {
    private static final String TAG = "extra_mirrorctrlServ";

    /**
     * Read once when the service is constructed; later changes to the static field are not seen
     * here.
     */
    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    private boolean mInited = false;
    private int statusBarHeight = 0;
    WindowManager windowManager;
    RelativeLayout mRootLayout;
    WindowManager.LayoutParams mMarkLayoutParams;
    int mLastRootY = 0;
    Paintview mPanelView;
    private final int MESSAGE_WHAT_HIDE_TOUCH_VIEW = 0x78;
    private final int MESSAGE_WHAT_HIDE_MOUSE_VIEW = 0x82;
    private int touchMode = 0; //0 touch, 1 mark, 2 mouse

    private ImageView mTouchImageView;
    private static int touchViewSize = 40;
    private ImageView mMouseImageView;
    private static int mouseViewSize = 40;
    private WindowManager.LayoutParams mTouchFlagLp;
    private WindowManager.LayoutParams mMouseViewLp;
    private int screenWidth,screenHeight;//屏幕宽高,

    private TextView messageText;
    private WindowManager.LayoutParams messageLayoutParams;
    private WindowManager.LayoutParams hintLayoutParams;
    private TextView hintText;
    private boolean useSystemWindowType = false;
    /**
     * This default stays in place unless init8 enables a feature, so onDestroy and
     * getMarkCleanList work even before init.
     */
    public MirrorController screenshotHelper = new MirrorController();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_WHAT_HIDE_TOUCH_VIEW:
                    hideTouchView();
                    break;
                case MESSAGE_WHAT_HIDE_MOUSE_VIEW:
                    hideMouseView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate()");
        // 获取屏幕的度量和当前窗口的配置信息
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm1 = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm1.getDefaultDisplay().getMetrics(dm);
        Point size = new Point();
        wm1.getDefaultDisplay().getRealSize(size);
        int x = size.x;
        int y = size.y;
        screenWidth = x;
        screenHeight = y;
        LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("onCreate WIDTH:").append(screenWidth).append(" , HEIGHT:"), screenHeight, TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(TAG, "onConfigurationChanged() ");
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm1 = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm1.getDefaultDisplay().getMetrics(dm);
        Point size = new Point();
        wm1.getDefaultDisplay().getRealSize(size);
        int x = size.x;
        int y = size.y;
        LogUtil.d(TAG,"realw:"+x+" , realh:"+y);
        LogMessages.logDebugAppendedIntValue(new StringBuilder().append("onConfigurationChanged WIDTH:").append(screenWidth).append(" , HEIGHT:"), screenHeight, TAG);

        // Re-init only when both width and height change (e.g. 1920x1080 to 1080x1920). Once
        // mInited is true, init8 returns at once, so this only builds views that were never built.
        if (x != screenWidth) {
            if (y != screenHeight) {
                screenWidth = x;
                screenHeight = y;
                init8();
            }
        }
        // Any config change leaves mark mode and sends a clean command for every user in the
        // mark-clean list.
        resetTouchMode();
        List<String> usernames = getMarkCleanList();
        for (String username : usernames) {
            moduleApi.extraServiceApi.sendMarkCleanCmd(username);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (e.g. a restart) gives 0, so no views are built and the service is not
        // published to ExtraTaskManager.
        int mFlags = 0;//intent为空时
        if(intent!=null){
            mFlags = intent.getIntExtra("start_service_flags", 0);
        }
        LogUtil.i(TAG, "onStartCommand(), mFlags=" + mFlags + ", mFlag=" + (mFlags & 0x01) + ", intent=" + (intent != null));
        if (BuiltConfig.i("recordFgService") == 1){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(this.getPackageName(), this.getPackageManager().getApplicationLabel(this.getApplicationInfo()), NotificationManager.IMPORTANCE_LOW));
                // Notification id 1 on a low-importance channel whose id is the package name.
                startForeground(1, new Notification.Builder(this,this.getPackageName()).build());
            }
        }else {
            PermissionUtil.startForegroundForAndroid8(MirrorControlService.this);
        }
        // Only a start with non-zero flags builds the overlays and publishes this instance.
        if (mFlags != 0) {
            init8();
        }
        if (mFlags != 0) {
            ExtraTaskManager.mirrorControlService = this;
        }
        // Not recreated by the system after being killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs at most once per instance: synchronized plus mInited. mInited is set before any view
     * exists, because views are built later in the status-bar callback.
     */
    private synchronized void init8() {
        LogUtil.i(TAG, "init() enter.");
        if (mInited) {
            LogUtil.w(TAG, "init() return by: inited=true");
            return;
        }
        mInited = true;
        // Mirror control is on when this bit is 0. Mouse simulation is on when its bit is 1.
        boolean mirrorControl = FuncConfig.getBitOfFuncExtListConfigInt(1) == 0;
        boolean simulateMouse = FuncConfig.getBitOfFuncListConfigByte(3) == 1;
        boolean isSupportOtm = BuiltConfig.i("supportOtm") == 1;
        boolean isScreenShot = BuiltConfig.i("screenshotType") != 0;
        boolean supportOtm = isSupportOtm && isScreenShot;

        LogUtil.i(TAG, "init() fun_mirror_control=" + mirrorControl + ", fun_wireless_snapshot=" + simulateMouse + ", is_support_otm=" + supportOtm + ", screenshotType=" + BuiltConfig.i("screenshotType"));
        // screenshotType 0 picks ExtraScreenShot, otherwise MirrorControl. The helper starts
        // here and stops in onDestroy.
        if (mirrorControl || simulateMouse || supportOtm) {
            screenshotHelper = (BuiltConfig.i("screenshotType") == 0) ? new ExtraScreenShot() : new MirrorControl();
            screenshotHelper.resume();
        }
        // Views exist only after this callback fires. Until then the view fields are null, which
        // is what the null checks in the show/hide methods guard against.
        StatusBarUtil.getStatusBarHeight(new StatusBarUtil.StatusBar() {
            @Override
            public void onStatusBarHeight(int statusBarHeight) {
                MirrorControlService.this.statusBarHeight = statusBarHeight;
                // Reset before initViews, which sets it again for system-uid builds.
                useSystemWindowType = false;
                initViews(statusBarHeight);
                hideMarkView(MirrorControlService.this);
            }
        });
        LogUtil.i(TAG, "init() exit.");
    }

    public void cleanPanelOnTouch() {
        // Only acts in mark mode; other modes ignore the request.
        if (touchMode == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPanelView != null) {
                        mPanelView.cleanPanel();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy()");
        screenshotHelper.pause();
        handler.removeCallbacksAndMessages(null);
        View[] views = {mRootLayout, mTouchImageView, mMouseImageView, messageText, hintText};
        for (View view : views) {
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
        }
    }

    public List<String> getMarkCleanList() {
        return screenshotHelper.listEntries();
    }

    public void resetTouchMode() {
        touchMode = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideMarkView(MirrorControlService.this);
            }
        });
    }

    /**
     * Adds five overlay windows: mark layer, touch indicator, mouse indicator, message text and
     * hint text. Each is sized and typed by its own LayoutParams.
     */
    void initViews(final int status_bar_height) {
        LogUtil.i(TAG, "initView() status_bar_height=" + status_bar_height + ", width=" + UserConfig.getPlatformWidth() + ", height=" + UserConfig.getPlatformHeight());
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        mMarkLayoutParams = new WindowManager.LayoutParams();
        mMarkLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
        mMarkLayoutParams.format = PixelFormat.TRANSPARENT;
        mMarkLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mMarkLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mMarkLayoutParams.width = UserConfig.getPlatformWidth();
        mMarkLayoutParams.height = UserConfig.getPlatformHeight();
        // Shifted up by the status bar so the layer starts at the physical top. For example, a 48
        // px bar gives y = -48.
        mMarkLayoutParams.y = 0 - status_bar_height;
        LayoutInflater inflater = LayoutInflater.from(MirrorControlService.this);
        mRootLayout = (RelativeLayout) inflater.inflate(LayoutRes.layout_remote_supernatant, null);
        mPanelView = mRootLayout.findViewById(ViewIds.panel_view);
        windowManager.addView(mRootLayout, mMarkLayoutParams);

        // Touch and mouse indicators share one dimension, so both sizes are equal after this
        // point.
        touchViewSize = getResources().getDimensionPixelOffset(Rs.dimen("y30"));
        mouseViewSize = getResources().getDimensionPixelOffset(Rs.dimen("y30"));
        mTouchImageView = new ImageView(MirrorControlService.this);
        mTouchImageView.setImageResource(DrawableResources.image_touch_view);
        mTouchImageView.setMinimumWidth(touchViewSize);
        mTouchImageView.setMinimumHeight(touchViewSize);
        mTouchFlagLp = new WindowManager.LayoutParams();
        mTouchFlagLp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
        // Only a system uid on SDK above 30 gets the alternate window type and the reflective
        // private flag. useSystemWindowType then drops the status-bar offset in showTouchView and
        // showMouseView. A reflection failure is only logged, and the view is still added with the
        // alternate type.
        if (PermissionUtil.isSystemUid(MirrorControlService.this, MirrorControlService.this.getPackageName()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            useSystemWindowType = true;
            mTouchFlagLp.type = 2018;
            try {
                Field mFlagLpField = WindowManager.LayoutParams.class.getDeclaredField("privateFlags");
                mFlagLpField.setAccessible(true);
                int flags = mFlagLpField.getInt(mTouchFlagLp);
                flags |= 0x20000000;
                mFlagLpField.setInt(mTouchFlagLp, flags);
            } catch (Exception e) {
                LogUtil.e(TAG, "mTouchFlagLp.privateFlags|=0x20000000 catch exception." + " e=" + e.getMessage());
            }
        }
        mTouchFlagLp.format = PixelFormat.TRANSPARENT;
        // Not touchable, so input passes through the indicator to whatever is below.
        mTouchFlagLp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mTouchFlagLp.gravity = Gravity.LEFT | Gravity.TOP;
        mTouchFlagLp.width = touchViewSize;
        mTouchFlagLp.height = touchViewSize;
        windowManager.addView(mTouchImageView, mTouchFlagLp);
        // Added hidden. showTouchView positions and reveals it.
        mTouchImageView.setVisibility(View.GONE);

        mMouseImageView = new ImageView(MirrorControlService.this);
        mMouseImageView.setImageResource(DrawableResources.image_mouse_view);
        mMouseImageView.setMinimumWidth(mouseViewSize);
        mMouseImageView.setMinimumWidth(mouseViewSize);
        mMouseViewLp = new WindowManager.LayoutParams();
        mMouseViewLp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
        if (PermissionUtil.isSystemUid(MirrorControlService.this, MirrorControlService.this.getPackageName()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            mMouseViewLp.type = 2018;
            try {
                Field mFlagLpField = WindowManager.LayoutParams.class.getDeclaredField("privateFlags");
                mFlagLpField.setAccessible(true);
                int flags = mFlagLpField.getInt(mMouseViewLp);
                flags |= 0x20000000;
                mFlagLpField.setInt(mMouseViewLp, flags);
            } catch (Exception e) {
                LogUtil.e(TAG, "mMouseViewLp.privateFlags|=0x20000000 catch exception." + " e=" + e.getMessage());
            }
        }
        mMouseViewLp.format = PixelFormat.TRANSPARENT;
        mMouseViewLp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mMouseViewLp.gravity = Gravity.LEFT | Gravity.TOP;
        mMouseViewLp.width = mMouseViewLp.height = mouseViewSize;
        windowManager.addView(mMouseImageView, mMouseViewLp);
        mMouseImageView.setVisibility(View.GONE);

        messageText = new TextView(this);
        messageLayoutParams = new WindowManager.LayoutParams();
        messageLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
        messageLayoutParams.format = PixelFormat.TRANSPARENT;
        messageLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        messageLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        messageLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The message height reuses the indicator size.
        messageLayoutParams.height = touchViewSize;
        windowManager.addView(messageText, messageLayoutParams);
        messageText.setTextColor(Color.parseColor("#04aef1"));
        messageText.setVisibility(View.GONE);

        mPanelView.setOnTouchListener(new PanelTouchListener(this));
        // Replaces all flags and drops FLAG_NOT_FOCUSABLE, so the panel can take focus and receive
        // the key events handled by PanelKeyListener.
        mMarkLayoutParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowManager.updateViewLayout(mRootLayout, mMarkLayoutParams);

        mPanelView.setFocusableInTouchMode(true);
        mPanelView.setOnKeyListener(new PanelKeyListener(this));

        // Keeps the mark layer at a fixed screen position when the layout moves it.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MarkLayoutListener(this));

        hintText = new TextView(this);
        hintText.setBackgroundColor(0x88FFFFFF);
        hintLayoutParams = new WindowManager.LayoutParams();
        hintLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
        hintLayoutParams.format = PixelFormat.TRANSPARENT;
        hintLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        hintLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        hintLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        hintLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(hintText, hintLayoutParams);
        hintText.setVisibility(View.GONE);

    }

    // Resizes the mark layer to the platform size if it changed, then shows it.
    static void showMarkView2(MirrorControlService service) {
        int platformWidth = UserConfig.getPlatformWidth();
        int platformHeight = UserConfig.getPlatformHeight();
        if (service.mRootLayout != null) {
            // Relayout only when the platform size differs from the current params.
            if (service.mMarkLayoutParams.width != platformWidth || service.mMarkLayoutParams.height != platformHeight) {
                StringBuilder builder = LogMessages.newBuilderFrom("showMarkView() by (if w,h changed mustbe update) width=");
                builder.append(service.mMarkLayoutParams.width);
                builder.append(", height=");
                LogMessages.appendIntTextIntText(builder, service.mMarkLayoutParams.height, ", w=", platformWidth, ", h=");
                LogMessages.logDebugAppendedIntValue(builder, platformHeight, TAG);
                service.mMarkLayoutParams.width = platformWidth;
                service.mMarkLayoutParams.height = platformHeight;
                service.windowManager.updateViewLayout(service.mRootLayout, service.mMarkLayoutParams);
            }
            service.mRootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the drawing before hiding, so the next show starts with an empty panel.
     */
    static void hideMarkView(MirrorControlService service) {
        if (service.mPanelView != null) {
            service.mPanelView.cleanPanel();
        }
        if (service.mRootLayout != null) {
            service.mRootLayout.setVisibility(View.GONE);
        }
    }

    public void showMouseView(final int x, final int y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMouseViewLp == null) {
                    return;
                }
                // Showing the mouse switches to mode 2.
                touchMode = 2;
                mMouseViewLp.x = x;
                // One pixel up, minus the status bar unless the alternate window type is used. For
                // example, y=500 with a 48 px bar gives 451, or 499 with the system type.
                mMouseViewLp.y = y - 1 - (useSystemWindowType ? 0 : statusBarHeight);
                windowManager.updateViewLayout(mMouseImageView, mMouseViewLp);
                mTouchImageView.setVisibility(View.GONE);
                mMouseImageView.setVisibility(View.VISIBLE);
                // Dropping the pending hide first restarts the 3 s timer on every move.
                handler.removeMessages(MESSAGE_WHAT_HIDE_MOUSE_VIEW);
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT_HIDE_MOUSE_VIEW, 3000);
            }
        });
    }

    public void hideMouseView() {
        mMouseImageView.setVisibility(View.GONE);
    }

    public void showTouchView(final int x, final int y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mTouchFlagLp == null) {
                    return;
                }
                // Showing the touch point switches back to mode 0.
                touchMode = 0;
                // Shifts left by a third of the indicator size. For example, a size of 30 at x=200
                // places it at 190.
                mTouchFlagLp.x = x - mouseViewSize / 3;
                mTouchFlagLp.y = y - 1 - (useSystemWindowType ? 0 : statusBarHeight);
                windowManager.updateViewLayout(mTouchImageView, mTouchFlagLp);
                mMouseImageView.setVisibility(View.GONE);
                mTouchImageView.setVisibility(View.VISIBLE);
                handler.removeMessages(MESSAGE_WHAT_HIDE_TOUCH_VIEW);
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT_HIDE_TOUCH_VIEW, 3000);
            }
        });

    }

    public void hideTouchView() {
        mTouchImageView.setVisibility(View.GONE);
    }

    public void setPenStyle(int penWidth, int penColor) {
        // Ignored outside mark mode. procMarkData sets the pen itself when a stroke starts.
        if (touchMode == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPanelView.setPenWidth(penWidth);
                    mPanelView.setPenColor(penColor);
                }
            });
        }
    }

    public void showMessage(final boolean show, final String msg) {
        // A hide request is not posted when the text is missing or already hidden. A show request
        // is always posted.
        if (!show) {
            if (messageText == null || messageText.getVisibility() == View.GONE)
                return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageText != null) {
                    messageText.setVisibility(show ? View.VISIBLE : View.GONE);
                    messageText.setText(msg);
                }
            }
        });
    }

    public void enterMarkMode() {
        // Only the first switch into mark mode posts a show.
        if (touchMode != 1) {
            touchMode = 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMarkView2(MirrorControlService.this);
                }
            });
        }
    }

    public void procMarkData(final int hasData, final int xOffset, final int yOffset, final int penWidth, final int penColor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While the layer is hidden, incoming data only reveals it; that point is not
                // drawn.
                if (mRootLayout.getVisibility() == View.GONE) {
                    if (touchMode != 1) {
                        touchMode = 1;
                        showMarkView2(MirrorControlService.this);
                    }
                } else {
                    // hasData 0 applies the pen style before the event is passed on.
                    if (hasData == 0) {
                        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("procMarkData setPenColor = ").append(penColor).append(", setPenWidth = "), penWidth, TAG);
                        mPanelView.setPenColor(penColor);
                        mPanelView.setPenWidth(penWidth);
                    }
                    mPanelView.onTouchEvent(xOffset * 1.0f, yOffset * 1.0f, hasData);
                }
            }
        });
    }

    public void showHint(final boolean show, final String msg) {
        if (!show) {
            if (hintText == null || hintText.getVisibility() == View.GONE)
                return;
        }
        // A non-empty message equal to the current text returns before posting, whatever show is.
        if (!TextUtils.isEmpty(msg) && hintText != null && msg.equals(hintText.getText()))
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hintText != null) {
                    hintText.setVisibility(show ? View.VISIBLE : View.GONE);
                    hintText.setText(msg);
                }
            }
        });
    }
}
