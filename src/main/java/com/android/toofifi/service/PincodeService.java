/*
 * Runs as a started service that draws three system-overlay windows: a draggable pin-code badge, a
 * centered AirPlay pin-code panel and a centered pin-code dialog. setupWindows creates all three
 * hidden, on the first start command that carries an intent. refreshData2 reads the pin-code
 * preferences, asks FtSdkProxy for a pin tied to the local IP, and publishes it to listeners. It
 * shows the badge only when both preferences are 1. The badge position is shared state:
 * dragListener clamps it and saves it as pincode_x, and adjustFloatLocation2 restores it and
 * rescales it when the device width changes.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.DisplayTouchListener;
import com.android.torsavel.service.PinTouchListener;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activation.FtSdkProxy;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.torsavel.bean.LauncherMode;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.receiver.NetworkChangedReceiver;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.ui.dialog.PINCodeDisplayDialog;
import com.android.toofifi.utils.AssetNetUtils;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.view.widget.FloatingActionButton;

import java.util.Locale;

/**
 * This class is in charge of showing the pin code on screen
 */
public class PincodeService extends Service {
    private FloatingActionButton codeButton;
    private FloatingActionButton airplayButton;
    public FloatingActionButton dialogButton;
    private WindowManager.LayoutParams dialogLayoutParams;
    /**
     * Guards setupWindows so repeated onStartCommand calls build the overlays once; it is read and
     * written while holding the service's monitor.
     */
    private boolean initialized = false;
    /**
     * Vertical offset subtracted from the badge's y in adjustFloatLocation2; at 0 the badge sits
     * at y 0, or at 5 in BASE launcher mode.
     */
    int yOffset = 0;
    private TextView codeView;
    private TextView codeTitleView;
    private TextView airplayCodeView;
    private TextView airplayTitleView;
    /**
     * Last pin string pushed to FtSdkProxy; it starts null, so the first refreshData2 call always
     * pushes and broadcasts.
     */
    private String lastPinCode = null;

    /**
     * uptimeMillis stamp read by the AirPlay auto-hide check; showAirplayPincode2 and
     * hideAirplayPincode reset it so an older pending check leaves the panel alone.
     */
    private long lastShownTime = 0;

    private IntentFilter localeFilter;

    /**
     * Re-reads both titles in the new locale and reruns refreshData2 without isInit, so the pin
     * keeps its current devId while listeners are notified again.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.info("AppServ_Pincode", "localeChangeReceiver, action=" + action + "; locate=" + Locale.getDefault().toString());
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                final String titleStr = getResources().getString(R.string.airplay_pincode);
                airplayTitleView.setText(titleStr);
                final String codeTitleStr = getResources().getString(R.string.pincode);
                if (codeTitleView != null) {
                    codeTitleView.post(new Runnable() {
                        @Override
                        public void run() {
                            codeTitleView.setText(codeTitleStr);
                        }
                    });
                }
                refreshData2(TorsavelSupport.pinCodeMode, false);
            }
        }
    };
    /**
     * Same object as codeButton's system window params, assigned in setupWindows; dragListener and
     * adjustFloatLocation2 change its x and y and then push it with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Bound to the looper of the thread that creates the service; message 1165, logged as
     * MSG_OPEN_PINCODE_SETTINGS_DIALOG, marks the settings dialog open and starts DialogActivity.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1165) {
                Log.i("AppServ_Pincode", "handleStateMessage() case MSG_OPEN_PINCODE_SETTINGS_DIALOG");
                TorsavelSupport.settingsDialogOpen = true;
                Intent settingsDialogIntent = new Intent(PincodeService.this, DialogActivity.class);
                // NEW_TASK is needed because the activity is started from a Service context, which
                // has no task of its own.
                settingsDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsDialogIntent);
            }
        }
    };
    /**
     * Right-hand drag limit; it is refreshed from TorsavelSupport.displayWidth on every start
     * command and configuration change, and is 0 before the first of these.
     */
    private int screenWidth;

    /**
     * Tells a tap from a drag on the badge: tag 0 means tap, 1 means the last move was at least
     * one pixel, and 2 is set on release until the next DOWN.
     */
    View.OnTouchListener dragListener = new View.OnTouchListener() {
        //标记，确定是否是移动操作
        int tag = 0;
        float startX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            final float x = event.getRawX();

            int floatareaW = screenWidth;
            int floatWidth = v.getWidth();
            Log.d("AppServ_Pincode", "touchListener.onTouch() rawx=" + event.getRawX() +
                    ", floatareaW=" + floatareaW +
                    ", floatWidth=" + floatWidth +
                    ", event.getX=" + event.getX() +
                    ", v.getWidth=" + v.getWidth());
            if (action == MotionEvent.ACTION_DOWN) {
                tag = 0;
                // Records the touch point inside the view so the window keeps the same offset
                // under the finger while dragging.
                startX = event.getX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int distanceX = (int) (event.getX() - startX);
                // Window x is raw screen x minus that inner offset, clamped to the range 0 to
                // screenWidth minus view width; screenWidth 1920, width 300, rawX 1900 and startX
                // 50 give 1850, which is clamped to 1620.
                layoutParams.x = (int) (x - startX);
                int preX = layoutParams.x;
                int realWdith = floatareaW - floatWidth;
                if (preX >= realWdith) {
                    layoutParams.x = realWdith;
                }
                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }
                // Saved on every move so adjustFloatLocation2 can restore the spot later.
                DeviceUtils.savePreference("pincode_x", layoutParams.x);

                codeButton.getWindowManager().updateViewLayout(codeButton, layoutParams);
                // tag follows the most recent move event, so a move under one pixel sets it back
                // to 0.
                if (Math.abs(distanceX) < 1) {//移动距离小于1，确定为点击,可能在点击同时,有微小的抖动,这里取1
                    tag = 0;
                } else {
                    tag = 1;//禁止点击操作
                }
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    if (tag == 0) {//为0时执行点击操作
                        AppLog.trace("AppServ_Pincode", "onTouch() on ACTION_UP when (tag == 0), sendEmptyMessageDelayed(MSG_OPEN_PINCODE_SETTINGS_DIALOG)");
                        // Removing the pending message first keeps at most one delayed dialog
                        // launch queued, even for rapid repeated taps.
                        handler.removeMessages(1165);
                        handler.sendEmptyMessageDelayed(1165, 200);
                    }
                    tag = 2;//自定义操作，其他的MOVE可能不触发
                    v.setPressed(false);
                }
                // Actions other than DOWN and MOVE end here; DOWN and MOVE fall through and mark
                // the view pressed.
                return true;
            }
            v.setPressed(true);
            return true;
        }
    };

    /**
     * Registers the receivers and builds the three overlays, leaving each one GONE; called only
     * from onStartCommand under the initialized guard.
     */
    private void setupWindows() {
        ClientApplication.getInstance().pincodeService = this;
        //监听网络变化，变化后刷新数据
        NetworkChangedReceiver.register(this);
        localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Above VANILLA_ICE_CREAM the receiver is registered with RECEIVER_EXPORTED; earlier
        // versions use the call without flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            registerReceiver(localeReceiver, localeFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(localeReceiver, localeFilter);
        }

        View codeView9 = LinearLayout.inflate(this, ResourceUtil.getLayoutId("window_code"), null);
        View codeView9Base = null;
        // BASE launcher mode uses its own layout, falling back to the standard one if inflating it
        // yields null.
        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
            codeView9Base = LinearLayout.inflate(this, ResourceUtil.getLayoutId("window_code_base"), null);
            if (codeView9Base == null) {
                codeView9Base = LinearLayout.inflate(this, ResourceUtil.getLayoutId("window_code"), null);
            }
        }

        // -------------------------------------
        // Config for pin code view

        View customView = codeView9;
        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
            customView = codeView9Base;
        }

        // codeView and codeTitleView come from whichever layout was chosen, so both layouts must
        // carry these ids.
        codeView = (TextView) customView.findViewById(R.id.tv_code);
        codeTitleView = (TextView) customView.findViewById(ResourceUtil.getViewId("tv_code_title"));

        FloatingActionButton.Builder builder = new FloatingActionButton.Builder(this);
        // Not focusable and not touch-modal, so keys and outside touches reach whatever is
        // beneath; layout-in-screen and no-limits let the badge be placed anywhere, even past
        // screen edges.
        int pincodeOverlayFlags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        builder.setSystemOverlay(true, pincodeOverlayFlags);

        builder.setContentView(customView, null);
        builder.setGravity(Gravity.LEFT | Gravity.TOP);

        codeButton = builder.build();
        WindowManager.LayoutParams wp = codeButton.getSystemWindowParams();
        // layoutParams aliases these window params, so later edits to it take effect on this
        // window once updateViewLayout is called.
        layoutParams = wp;
        wp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        codeButton.getWindowManager().updateViewLayout(codeButton, wp);
        // Stays hidden until refreshData2's posted runnable sets visibility from the preferences.
        codeButton.setClickable(false);
        codeButton.setVisibility(View.GONE);

        customView.setOnClickListener(new PincodeClickListener(this));
        // dragListener returns true for every event it receives, so it handles taps itself by
        // posting message 1165.
        codeButton.getContentView().setOnTouchListener(dragListener);

        codeButton.post(new LocateViewRunnable(this, codeButton));

        // With isInit true, the pin fetched here becomes devId and the current IP is stored;
        // codeButton and codeView must already exist because refreshData2 posts to codeButton.
        refreshData2(TorsavelSupport.pinCodeMode, true);

        // -------------------------------------
        // Config for airplay pin code view

        View customView1 = LinearLayout.inflate(this, ResourceUtil.getLayoutId("airplay_code"), null);
        airplayCodeView = (TextView) customView1.findViewById(R.id.tv_aircode);
        airplayTitleView = (TextView) customView1.findViewById(R.id.tv_airplay_pincode_title);
        String titleStr = getResources().getString(R.string.airplay_pincode);
        airplayTitleView.setText(titleStr);

        FloatingActionButton.Builder builder1 = new FloatingActionButton.Builder(this);
        int airplayPincodeOverlayFlags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );
        // Unlike the badge, this panel also watches outside touches; touches on it go to
        // PinTouchListener.
        builder1.setSystemOverlay(true, airplayPincodeOverlayFlags);

        builder1.setContentView(customView1, null);
        builder1.setGravity(Gravity.CENTER);

        airplayButton = builder1.build();
        WindowManager.LayoutParams wp1 = airplayButton.getSystemWindowParams();
        airplayLayoutParams = wp1;
        // Fixed size from dimension resources, centered by gravity.
        wp1.width = getResources().getDimensionPixelOffset(R.dimen.airplay_pincode_width);
        wp1.height = getResources().getDimensionPixelOffset(R.dimen.airplay_pincode_height);
        airplayButton.getWindowManager().updateViewLayout(airplayButton, wp1);
        airplayButton.setClickable(false);
        airplayButton.setVisibility(View.GONE);
        airplayButton.setOnTouchListener(new PinTouchListener(this));

        // -------------------------------------
        // Config for dialog

        PINCodeDisplayDialog customView2 = new PINCodeDisplayDialog(this);

        FloatingActionButton.Builder builder2 = new FloatingActionButton.Builder(this);
        int pincodeDialogOverlayFlags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );
        builder2.setSystemOverlay(true, pincodeDialogOverlayFlags);

        builder2.setContentView(customView2, null);
        builder2.setGravity(Gravity.CENTER);

        // Third overlay, hosting the PINCodeDisplayDialog view, centered and sized to its content;
        // touches go to DisplayTouchListener.
        dialogButton = builder2.build();
        WindowManager.LayoutParams wp2 = dialogButton.getSystemWindowParams();
        dialogLayoutParams = wp2;
        wp2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wp2.gravity = Gravity.CENTER;
        dialogButton.getWindowManager().updateViewLayout(dialogButton, wp2);
        dialogButton.setClickable(false);
        dialogButton.setVisibility(View.GONE);
        dialogButton.setOnTouchListener(new DisplayTouchListener(this));
    }

    private WindowManager.LayoutParams airplayLayoutParams;

    /**
     * Default x is displayWidth minus twice the x220 dimension, so 1920 - 2 * 220 = 1480 when that
     * dimension is 220 px; default y is -yOffset, plus 5 in BASE mode.
     */
    static void adjustFloatLocation2(PincodeService pincodeService) {
        final int rightmostX = (TorsavelSupport.displayWidth - pincodeService.getResources().getDimensionPixelOffset(R.dimen.x220) * 2);
        int desireX = rightmostX;

        int desireY = 0 - pincodeService.yOffset;

        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
            desireY += 5;
        }

        int screenHeight = TorsavelSupport.deviceHeight;

        pincodeService.layoutParams.x = desireX;
        pincodeService.layoutParams.y = desireY;

        // 恢复PincodeButton之前离开时位置
        String preLocationXStr = DeviceUtils.getPreference("pincode_x", "");
        // A saved x overrides the default; when none is saved the default stays and nothing is
        // written.
        if (!TextUtils.isEmpty(preLocationXStr)) {
            int preX = Integer.parseInt(preLocationXStr);
            // 屏幕宽度变化后，按比例换算之前保存的位置
            Integer preActivityWidthInt = DeviceUtils.getPreference("pincode_activity_width", -1);
            final int preActivityWidth = preActivityWidthInt;
            // If x was saved at another device width, it is scaled in proportion: 1500 saved at
            // width 1920 on a 1280-wide device becomes 1500 / 1920 * 1280 = 1000, which is stored.
            if (preActivityWidth != -1 && preActivityWidth != TorsavelSupport.deviceWidth) {
                LogMessages.logDebugAppendedInt(
                        LogMessages.concatStringIntStringIntString(
                                "adjustFloatLocation: x=", preX,
                                ", pincode_activity_width=", preActivityWidth,
                                ", DEVICE_WIDTH="),
                        TorsavelSupport.deviceWidth,
                        "AppServ_Pincode"
                );
                preX = (int) (((float) preX) / preActivityWidth * TorsavelSupport.deviceWidth);
                DeviceUtils.savePreference("pincode_x", preX);
                LogMessages.logDebugAppendedInt(
                        new StringBuilder().append("adjustFloatLocation: x=").append(preX)
                                .append(", pincode_activity_width=").append(preActivityWidth)
                                .append(", DEVICE_WIDTH="),
                        TorsavelSupport.deviceWidth,
                        "AppServ_Pincode"
                );
            }
            // Records the current width so the next call rescales only after another width change.
            DeviceUtils.savePreference("pincode_activity_width", TorsavelSupport.deviceWidth);

            // 检测恢复的PincodeButton位置是否合法
            if (preX < TorsavelSupport.displayWidth) {
                pincodeService.layoutParams.x = preX;
                pincodeService.layoutParams.y = desireY;
            } else {
                // 校正PincodeButton的位置到合法位置
                int adjustedOffset = pincodeService.layoutParams.x;
                DeviceUtils.savePreference("pincode_x", adjustedOffset);
            }
        }
        Log.i("AppServ_Pincode", LogMessages.newBuilderFrom("adjustFloatLocation(),floatParam.x=").append(pincodeService.layoutParams.x).append(",floatParam.y=").
                append(pincodeService.layoutParams.y).toString());
        // Pushes the coordinates to the window manager; setupWindows must already have built
        // codeButton.
        pincodeService.codeButton.getWindowManager().updateViewLayout(pincodeService.codeButton, pincodeService.layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-posts positioning, refreshes the drag limit and re-reads both titles, since a
        // configuration change can bring a new size or locale.
        super.onConfigurationChanged(newConfig);

        codeButton.post(new LocateViewRunnable(this, codeButton));

        // fit to the display width
        screenWidth = TorsavelSupport.displayWidth;

        if (airplayTitleView != null) {
            final String titleStr = getResources().getString(R.string.airplay_pincode);
            airplayTitleView.post(new Runnable() {
                @Override
                public void run() {
                    airplayTitleView.setText(titleStr);
                }
            });
        }
        if (codeTitleView != null) {
            final String codeTitle = getResources().getString(R.string.pincode);
            codeTitleView.post(new Runnable() {
                @Override
                public void run() {
                    codeTitleView.setText(codeTitle);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Overlays are built only on the first start that carries an intent; a null intent skips
        // setup but still refreshes screenWidth. START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        AppLog.info("AppServ_Pincode", LogMessages.newBuilderFrom("onStartCommand() intent=").append(intent != null).toString());
        ClientApplication.getInstance().pincodeService = this;
        if (intent != null) {
            synchronized (this) {
                AppLog.info("AppServ_Pincode", "init() enter.");
                if (initialized) {
                    AppLog.debug("AppServ_Pincode", "init() return by: inited=true");
                } else {
                    initialized = true;
                    setupWindows();
                    AppLog.info("AppServ_Pincode", "init() exit.");
                }
            }
        }
        screenWidth = TorsavelSupport.displayWidth;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("AppServ_Pincode", "onCreate()");
    }

    @Override
    public void onDestroy() {
        // Clears pending dialog launches, unregisters both receivers and removes each overlay that
        // was built.
        stopSelf();
        super.onDestroy();

        NetworkChangedReceiver.unregister(this);

        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(localeReceiver);
        if (codeButton != null) {
            codeButton.getWindowManager().removeView(codeButton);
        }
        if (airplayButton != null) {
            airplayButton.getWindowManager().removeView(airplayButton);
        }
        if (dialogButton != null) {
            dialogButton.getWindowManager().removeView(dialogButton);
        }
        Log.i("AppServ_Pincode", "onDestroy()");
    }

    /**
     * 设置PIN码悬浮窗是否可见
     */
    public void setCodeVisible(boolean visible) {
        // A later refreshData2 posts its own visibility, which replaces the value set here.
        codeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Show airplay pin code on screen
     */
    public void showAirplayPincode2(final String pinCode) {
        // Shows the panel on its UI thread and schedules a check 30 s later, which hides the panel
        // only if lastShownTime has not been reset since.
        if (airplayButton != null) {
            airplayButton.post(new Runnable() {
                @Override
                public void run() {
                    airplayButton.setVisibility(View.VISIBLE);
                    if (airplayCodeView != null) {
                        airplayCodeView.setText(pinCode);
                    }
                }
            });
            // Backdated one second, so the check after 30000 ms sees about 31000 elapsed and hides
            // the panel; a later show or hide resets the stamp, and this check then sees less than
            // 30000.
            lastShownTime = SystemClock.uptimeMillis() - 1000L;
            airplayButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SystemClock.uptimeMillis() - lastShownTime >= 30000L) {
                        lastShownTime = SystemClock.uptimeMillis();
                        AppLog.warn("AppServ_Pincode", "showAirplayPincode() call call faButton1.setVisibility(View.GONE) by 30000ms no airplay played");
                        airplayButton.setVisibility(View.GONE);
                    }
                }
            }, 30000L);
        }
    }

    /**
     * Preferences equal to 1 mean on; pinCodeMode 0 and 5 map to SDK modes 0 and 1, and any other
     * value maps to 2. Only with isInit does the fetched pin become devId; otherwise the existing
     * devId is reused. Listeners are always notified; the SDK is updated only when the shown
     * string changes, and the badge's visibility and text are posted.
     */
    public void refreshData2(int pinCodeMode, boolean isInit) {
        boolean isUsePinCode = DeviceUtils.getPreference(TorsavelSupport.spUsePincodeKey, 0) == 1;
        boolean isShowFloat = DeviceUtils.getPreference(TorsavelSupport.spShowFloatKey, 0) == 1;
        TorsavelSupport.defaultConfig.isShowFloat = isUsePinCode;
        TorsavelSupport.defaultConfig.isUsePinCode = isShowFloat;

        int pinCodemode = 2;
        switch (pinCodeMode) {
            case 0:
            {
                pinCodemode = 0;
            }
            break;
            case 5:
            {
                pinCodemode = 1;
            }
            break;
            case 2:
            {
                pinCodemode = 2;
            }
            break;
            default: // same as case 2
                break;
        }
        // The IP is part of the pin request and, on init, is saved as spkey_pincode_ip.
        String currentIp = AssetNetUtils.getLocalIpAddress();
        String platformPINCode = FtSdkProxy.getInstance().getRandomPinCodeByIp(currentIp, pinCodemode);
        AppLog.info("tag", "refreshData() platformPINCode=" + platformPINCode + ", refresh=" + isInit
                + ", at=" + AppLog.callerLocation(2));

        if (isInit) {
            DeviceUtils.savePreference("spkey_pincode_ip", currentIp);
            TorsavelSupport.defaultConfig.devId = platformPINCode;
        }

        // Empty string when the use-pincode preference is off.
        String pinCodeStrToShow = isUsePinCode ? TorsavelSupport.defaultConfig.devId : "";

        // Both flags come from the defaultConfig fields set at the top of this method and are sent
        // to the response target and the player callbacks on every call.
        int isShowFloatOut = TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0;
        int isUsePinCodeInt = TorsavelSupport.defaultConfig.isUsePinCode ? 1 : 0;
        String pin = isShowFloatOut != 0 ? TorsavelSupport.defaultConfig.devId : "";
        TorsavelSupport.sendPincodeResponse(TorsavelSupport.pincodeResponseTarget, isShowFloatOut, pin);
        FtPlayerInterfaceService.invokeCallback("onPinCodeUpdated", isShowFloatOut, pin,
                isUsePinCodeInt);

        // Passes whenever lastPinCode differs from the new string, including the first call; the
        // SDK then gets the string, and two soft-item broadcasts carry devId and the isShowFloat
        // flag.
        if ((lastPinCode == null || lastPinCode != null && !lastPinCode.equals(pinCodeStrToShow))) {
            lastPinCode = pinCodeStrToShow;
            FtSdkProxy.getInstance().setPinCode(pinCodeStrToShow, 0);
            TorsavelSupport.sendSoftItemChanged("com.quatetor.launcher.ACTION_SOFT_PINCODE_CHANGED",
                    "pin_code", TorsavelSupport.defaultConfig.devId + "", null, false, 0);
            TorsavelSupport.sendSoftItemChanged("com.quatetor.launcher.ACTION_SOFT_IS_NEED_PINCODE",
                    null, null, "is_need_pincode", TorsavelSupport.defaultConfig.isShowFloat, 1);
        }
        final boolean usePinCode = isUsePinCode;
        final boolean showFloat = isShowFloat;
        // Posted so view changes run on the badge's UI thread; the badge is visible only when both
        // preferences are 1, so use 1 with show 0 keeps it GONE.
        codeButton.post(new Runnable() {
            @Override
            public void run() {
                codeButton.setVisibility((usePinCode && showFloat) ? View.VISIBLE : View.GONE);

                if (codeView != null) {
                    codeView.setText(TorsavelSupport.defaultConfig.devId);
                }
            }
        });
    }

    public void hideAirplayPincode() {
        // Hides the panel and resets lastShownTime, so a pending 30 s check from
        // showAirplayPincode2 finds less than 30000 elapsed.
        if (airplayButton != null) {
            airplayButton.post(new Runnable() {
                @Override
                public void run() {
                    lastShownTime = SystemClock.uptimeMillis();
                    airplayButton.setVisibility(View.GONE);
                }
            });
        }
    }
}
