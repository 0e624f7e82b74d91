/*
 * Runs a foreground service that shows a draggable overlay window over other apps. The window
 * switches between a small ball showing a device count and a wider panel with a device list and a
 * row of bottom function toggles. A start command whose "start_service_flags" extra is nonzero
 * builds the views once through initView and registers the instance in BallController. After that,
 * the notify methods and the static post helpers change deviceList by posting actions or numbered
 * messages to one Handler: 0 runs the collapse animation, 1 the expand animation and 2 the redraw.
 * Every placement goes through showWindowLimited, which clamps the window to the platform area and
 * writes the shared floatParam.
 */
package com.quatetor.ball.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.FuncConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.api.utils.StatusBarUtil;
import com.quatetor.ball.widget.floatlayer.FloatButtonAnimator;
import com.android.toofifi.view.widget.FloatingActionButton;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.DimenUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;

import app.ball.R;
import app.device.adapter.DeviceAdapter;
import app.ball.task.BallController;
import app.text.LogMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Treats a visible subText as the collapsed ball state, both in the drag handler and in
 * updateFloatView2.
 */
public class SmallBallService extends Service {
    /**
     * Log tag passed to every LogUtil and LogMessages call in this service.
     */
    private static final String content = "ball_smallballServ";
    /**
     * Preference keys for the ball position. setFloatSmallballPosition writes them each time, and
     * reads them only when the corner code is not 0 to 3.
     */
    private static final String zk_smallball_y = "zk_smallball_y";
    private static final String zk_smallball_x = "zk_smallball_x";
    /**
     * Host of the overlay window, created in initView. Until then it is null, which the handler
     * paths, onConfigurationChanged and onDestroy check for.
     */
    FloatingActionButton floatButton;

    /**
     * Ball position in its collapsed form, set by setFloatSmallballPosition and by a drag that
     * ends while the ball is collapsed.
     */
    int smallBallX = 0;
    int smallBallY = 0;
    /**
     * Configuration snapshot taken in onCreate and compared in onConfigurationChanged, so onCreate
     * must run before any configuration change arrives.
     */
    private Configuration lastConfig;
    /**
     * Window parameters of floatButton, shared by the drag handler, updateFloatView2 and
     * showWindowLimited. Its y is stored minus the status bar height, and toScreenY reverses that.
     */
    private WindowManager.LayoutParams floatParam;
    TextView subText;
    private TextView titleText;
    ImageView minImage;
    private RelativeLayout minLayout;
    RecyclerView recyclerView;
    DeviceAdapter adapter;
    /**
     * initView replaces this with the list from ballServiceApi, or with a new empty list when that
     * call returns null, and hands it to the adapter.
     */
    List<PapaDevice> deviceList = new ArrayList<>();
    RelativeLayout upLayout;
    LinearLayout bottomLayout;
    View floatviewStrokeBg;
    private LinearLayout snapshotLayout;
    private LinearLayout speakLayout;
    private LinearLayout touchLayout;
    private LinearLayout previewLayout;
    ImageView bottomIcon1;
    ImageView bottomIcon2;
    ImageView bottomIcon3;
    ImageView bottomIcon4;
    private View bottomLine1;
    private View bottomLine2;
    private View bottomLine3;
    private View bottomLine4;
    /**
     * Pixel sizes read in initView; the panel's height limits below are derived from them.
     */
    private int headerHeight;
    private int footerHeight;
    private int itemHeight;
    private int maxHeight;
    private int maxWidth;
    private int minHeight;
    private int expandedHeight;
    /**
     * Side length of the collapsed ball, also used as its corner radius in the expand and collapse
     * animations.
     */
    int minSize;
    /**
     * Current panel size. The width is set to maxWidth in initView, and the height is recomputed
     * from the device count and kept between minHeight and maxHeight.
     */
    int buttonWidth;
    int buttonHeight;
    /**
     * When false, updateFloatView2 skips one updateViewLayout call and then sets this back to
     * true.
     */
    boolean needUpdateLayout = true;
    /**
     * Read by reflection from a static field of ApiManager. All ball, main and extra service calls
     * go through it without a null check.
     */
    ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Makes initView run at most once from onStartCommand for this instance.
     */
    private boolean inited = false;

    /**
     * When false, updateFloatView2 hides the window whatever the device count.
     */
    private boolean floatShow = true;

    /**
     * Filled later by the StatusBarUtil callback, so it stays 0 until that fires.
     * showWindowLimited subtracts it and toScreenY adds it back.
     */
    private int statusBarHeight = 0;

    /**
     * Feature switches that choose the bottom icons and whether the preview entry is shown.
     */
    BallController.ZkSettings settings = new BallController.ZkSettings();
    /**
     * 拖动监听
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // startX and startY are re-read from floatParam on every event while dragging is 0. The
        // first MOVE sets dragging to 1, which freezes them as the window position at the start of
        // the gesture.
        int startY;
        int startX;
        float startRawX;
        float startRawY;
        int dragging = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int subTextVisible;
            // getAction keeps the pointer-index bits, so only plain single-pointer DOWN, MOVE and
            // UP events match the branches below.
            int actionMasked = event.getAction();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            if (dragging == 0) {
                startX = floatParam.x;
                startY = floatParam.y;
            }
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                startRawX = rawX;
                startRawY = rawY;
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                // Keeps the window at its current size while moving it by the finger's offset. For
                // example, a start x of 100 and rawX moving from 300 to 340 gives x = 140.
                floatParam.width = floatButton.getParamW();
                floatParam.height = floatButton.getParamH();
                floatParam.x = startX + ((int) (rawX - startRawX));
                floatParam.y = startY + ((int) (rawY - startRawY));
                dragging = 1;
                FloatingActionButton floatingActionButton = floatButton;
                // Moves the window directly without clamping; clamping happens once, on ACTION_UP.
                floatingActionButton.getWindowManager().updateViewLayout(floatingActionButton, floatParam);
            }else if (actionMasked == MotionEvent.ACTION_UP) {
                int endX = floatParam.x;
                int endY = floatParam.y;
                if (subText.getVisibility() == View.VISIBLE) {
                    subTextVisible = 1;
                } else {
                    subTextVisible = 0;
                }
                dragging = 0;
                // A gesture that moved the window 5 px or less on both axes counts as a tap. For
                // example, start (100,200) and end (103,198) is a tap. A tap expands only the
                // collapsed ball and is ignored on the panel.
                if (Math.abs(startX - endX) <= 5 && Math.abs(startY - endY) <= 5) {
                    if (subTextVisible != 0) {
                        //扩展fab
                        expandFloatBall();
                    }
                } else {
                    // A real drag: the window is clamped so it stays wholly on the platform area.
                    LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("onTouch()->ACTION_UP:floatParam.x=")
                            .append(floatParam.x).append(",floatParam.y="), floatParam.y, content);
                    SmallBallService smallBallServ = SmallBallService.this;
                    // Passes floatParam.y through toScreenY because showWindowLimited subtracts
                    // the status bar height again. Rate 1.0 asks for the whole window to stay
                    // visible.
                    SmallBallService.this.showWindowLimited(smallBallServ.floatParam.x, toScreenY(floatParam.y), floatParam.width, floatParam.height, 1.0f);
                    // Only a collapsed ball's drop point is remembered as its position.
                    if (subTextVisible != 0) {
                        smallBallX = floatParam.x;
                        smallBallY = floatParam.y;
                    }
                }
            }
            // Consuming every event keeps the view's own touch handling from running, so taps are
            // detected here instead.
            return true;
        }
    };

    /**
     * Runs on the looper of the thread that creates the service. Codes 0, 1 and 2 are sent only
     * through scheduleMessageNow and scheduleMessageDelayed, which drop a pending message of the
     * same code first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int i = message.what;
            if (i == 0) {
                // The handler always animates with duration 0, so the size change is applied at
                // once.
                SmallBallService.updateFloatMinLayer(SmallBallService.this, 0);
            } else if (i == 1) {
                SmallBallService.showFloatLayer(SmallBallService.this, 0);
            } else if (i == 2) {
                SmallBallService.updateFloatView2(SmallBallService.this);
            }
        }
    };


    /**
     * 小悬浮窗启动后初始化
     */
    private void initView(){
        // Called from onStartCommand and again from onConfigurationChanged. Each call inflates a
        // new content view, builds a new floatButton and rebinds every field below.
        View contentView = (RelativeLayout) RelativeLayout.inflate(this, R.layout.zk_floatview2, null);

        //初始化悬浮容器
        FloatingActionButton.Builder floatingActionButtonBuilder = new FloatingActionButton.Builder(this);
        floatingActionButtonBuilder.setSystemOverlay(true, 552);
        floatingActionButtonBuilder.setContentView(contentView, null);
        floatingActionButtonBuilder.setGravity(Gravity.TOP | Gravity.LEFT);
        floatButton = floatingActionButtonBuilder.build();
        // This is the button's own window params object, so later edits followed by
        // updateViewLayout act on the same window.
        floatParam = floatButton.getSystemWindowParams();
        // Starts hidden; updateFloatView2 shows it only when floatShow is set and at least one
        // counted device exists.
        floatButton.setVisibility(View.GONE);

        //查找各个View控件
        subText = contentView.findViewById(R.id.sub_text);
        titleText = contentView.findViewById(R.id.tv_wireless_central_control);
        minImage = contentView.findViewById(R.id.img_min);
        minLayout = contentView.findViewById(R.id.rl_img_min);
        recyclerView = contentView.findViewById(R.id.rv_floatview);
        upLayout = contentView.findViewById(R.id.rl_floatview_up);
        bottomLayout = contentView.findViewById(R.id.rl_floatview_bottom);
        floatviewStrokeBg = contentView.findViewById(R.id.floatview_stroke_bg);
        snapshotLayout = contentView.findViewById(R.id.ll_zk_wireless_snapshot);
        speakLayout = contentView.findViewById(R.id.ll_zk_wireless_speak);
        touchLayout = contentView.findViewById(R.id.ll_zk_touch);
        previewLayout = contentView.findViewById(R.id.ll_zk_preview);
        bottomIcon1 = contentView.findViewById(R.id.iv_zk_bottom1);
        bottomIcon2 = contentView.findViewById(R.id.iv_zk_bottom2);
        bottomIcon3 = contentView.findViewById(R.id.iv_zk_bottom3);
        bottomIcon4 = contentView.findViewById(R.id.iv_zk_bottom4);
        bottomLine1 = contentView.findViewById(R.id.line_zk_bottom_1);
        bottomLine2 = contentView.findViewById(R.id.line_zk_bottom_2);
        bottomLine3 = contentView.findViewById(R.id.line_zk_bottom_3);
        bottomLine4 = contentView.findViewById(R.id.line_zk_bottom_4);

        recyclerView.setHasFixedSize(true);
        // Vertical list that is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A null result becomes an empty list so later size() and get() calls on deviceList do not
        // fail.
        List<PapaDevice> tempList = moduleApi.ballServiceApi.getDeviceInfoList();
        if(tempList == null){
            deviceList = new ArrayList<>();
        }else {
            deviceList = tempList;
        }

        adapter = new DeviceAdapter(deviceList);
        recyclerView.setAdapter(adapter);

        getResources().getString(R.string.zk_connected_channel);

        //获取配置信息更新控制台
        bottomLine1.setVisibility(View.VISIBLE);
        snapshotLayout.setVisibility(View.VISIBLE);
        bottomLine2.setVisibility(View.VISIBLE);
        speakLayout.setVisibility(View.VISIBLE);

        // The cast keeps only the low byte of the config value. The touch entry and its divider
        // are hidden when ByteUtil.getBit returns 1 for index 1.
        boolean isTouchHide = ByteUtil.getBit((byte) FuncConfig.getFuncExtListConfigIntFinal(), 1) == 1;
        bottomLine3.setVisibility(isTouchHide ? View.GONE : View.VISIBLE);
        touchLayout.setVisibility(isTouchHide ? View.GONE : View.VISIBLE);

        // The preview entry follows the screen split setting; updateFloatView2 applies the same
        // rule again on every redraw.
        bottomLine4.setVisibility(settings.isScreenSplit() ? View.VISIBLE : View.GONE);
        previewLayout.setVisibility(settings.isScreenSplit() ? View.VISIBLE : View.GONE);

        headerHeight = DimenUtil.dimenIdConver(R.dimen.zk_floatview_header, false);
        footerHeight = DimenUtil.dimenIdConver(R.dimen.zk_floatview_footer, false);
        minSize = DimenUtil.dimenIdConver(R.dimen.zk_floatview_min_size, false);
        maxWidth = DimenUtil.dimenIdConver(R.dimen.zk_floatview_max_width, true);
        itemHeight = DimenUtil.dimenIdConver(R.dimen.zk_floatview_item_height, false);

        // Room for six rows at most and two at least. For example, header 40, item 50 and footer
        // 60 give maxHeight 440 and minHeight 200.
        maxHeight = headerHeight + (itemHeight * 6) + footerHeight;
        minHeight = headerHeight + (2 * itemHeight) + footerHeight;
        expandedHeight = minHeight;
        buttonWidth = maxWidth;
        buttonHeight = minHeight;

        // Sends the stored switch states to the main service, so its view of the four features
        // matches the settings.
        moduleApi.mainServiceApi.zkFuncItemSwitchNotify(0, settings.isWirelessSnapshot());
        moduleApi.mainServiceApi.zkFuncItemSwitchNotify(1, settings.isWirelessSpeak());
        moduleApi.mainServiceApi.zkFuncItemSwitchNotify(2, settings.isMirrorPreview());
        moduleApi.mainServiceApi.zkFuncItemSwitchNotify(11, settings.isAllLookMode());

        // Each bottom layout and its icon get separate listener objects that receive this service.
        snapshotLayout.setOnClickListener(new BottomIcon1ClickRelay(this));
        bottomIcon1.setOnClickListener(new PerformClickRelayE(this));
        speakLayout.setOnClickListener(new PerformClickRelayF(this));
        bottomIcon2.setOnClickListener(new PerformClickRelayG(this));
        previewLayout.setOnClickListener(new BottomIcon4ClickRelay(this));
        bottomIcon4.setOnClickListener(new ZkToggleClickListener(this));
        touchLayout.setOnClickListener(new BottomIcon3ClickRelay(this));
        bottomIcon3.setOnClickListener(new PerformClickRelayH(this));
        bottomIcon3.setOnLongClickListener(new BottomIconLongClickListener(this));
        minLayout.setOnClickListener(new MinImageClickRelay(this));
        minImage.setOnClickListener(new MinimizeClickListener(this));
        subText.setOnClickListener(new MaximizeClickListener(this));
        // Same listener on the window and on the count text, so a drag starting on either moves
        // the window.
        floatButton.setOnTouchListener(touchListener);
        subText.setOnTouchListener(touchListener);
        // Both calls end in collapseFloatBall. Because scheduleMessageNow drops a pending message
        // 0, only one collapse stays queued.
        setFloatSmallballPosition();
        setFloatShow2(PersistUtil.get("zk_smallball_show", BallController.smallBallShow).booleanValue());
        // The height arrives through this callback; until then statusBarHeight stays 0.
        StatusBarUtil.getStatusBarHeight(new StatusBarUtil.StatusBar() {
            @Override
            public void onStatusBarHeight(int i) {
                statusBarHeight = i;
            }
        });
        // The window title is set only when the built config value is 1.
        if (BuiltConfig.getInt("setSmallBallTitle") == 1) {
            floatParam.setTitle("torsavel_small");
        }
    }

    /**
     * Drops any pending message of this code and queues a new one with no delay, so repeated
     * requests before the handler runs cause one run. For code 0 this also cancels the 30 s
     * auto-collapse.
     */
    private void scheduleMessageNow(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, 0L);
    }

    /**
     * Handler code 2. Only non-null devices whose play type is not 21 are counted. The collapsed
     * ball shows that count in subText, and the panel is resized, re-clamped, refilled and given
     * its icons.
     */
    static void updateFloatView2(SmallBallService smallBallService) {
        StringBuilder stringBuilder;
        if (smallBallService.floatButton != null) {
            int countDevices = smallBallService.countDevices(smallBallService.deviceList);
            boolean z = true;
            // Hides the window when it is switched off, when the list is null or when no device
            // counts.
            if (!(!smallBallService.floatShow || smallBallService.deviceList == null || countDevices == 0)) {
                if (countDevices < 1) {
                    z = false;
                }
                if (z) {
                    smallBallService.floatButton.setVisibility(View.VISIBLE);
                } else {
                    smallBallService.floatButton.setVisibility(View.GONE);
                }
                if (smallBallService.subText.getVisibility() == View.VISIBLE) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    stringBuilder.append(countDevices);
                    smallBallService.subText.setText(stringBuilder.toString());
                } else {
                    countDevices = smallBallService.countDevices(smallBallService.deviceList);
                    // Panel height = header + footer + rows × count, kept in range. With the
                    // figures above, 8 devices give 500, cut to 440, and 1 device gives 150,
                    // raised to 200.
                    countDevices = (smallBallService.itemHeight * countDevices) + (smallBallService.headerHeight + smallBallService.footerHeight);
                    smallBallService.buttonHeight = countDevices;
                    if (countDevices < smallBallService.minHeight) {
                        smallBallService.buttonHeight = smallBallService.minHeight;
                    } else if (countDevices > smallBallService.maxHeight) {
                        smallBallService.buttonHeight = smallBallService.maxHeight;
                    }
                    smallBallService.getResources().getString(R.string.zk_connected_channel);
                    smallBallService.floatParam.width = smallBallService.buttonWidth;
                    smallBallService.floatParam.height = smallBallService.buttonHeight;
                    smallBallService.floatButton.setParamW(smallBallService.floatParam.width);
                    smallBallService.floatButton.setParamH(smallBallService.buttonHeight);
                    StringBuilder builder = new StringBuilder();
                    builder.append("updateFloatView() status_bar_height=");
                    builder.append(smallBallService.statusBarHeight);
                    builder.append(", floatParam.x=");
                    builder.append(smallBallService.floatParam.x);
                    builder.append(", floatParam.y=");
                    builder.append(smallBallService.floatParam.y);
                    builder.append(", faButtonWidth=");
                    builder.append(smallBallService.buttonWidth);
                    builder.append(", faButtonHeight=");
                    LogMessages.logDebugAppendedIntValue(builder, smallBallService.buttonHeight, content);
                    // Pushes the new size to the window before showWindowLimited adjusts the
                    // position.
                    if (smallBallService.needUpdateLayout) {
                        smallBallService.floatButton.getWindowManager().updateViewLayout(smallBallService.floatButton, smallBallService.floatParam);
                    }
                    smallBallService.needUpdateLayout = true;
                    WindowManager.LayoutParams layoutParams = smallBallService.floatParam;

                    // Widths over 100 px need the whole window on screen. Narrower ones use rate
                    // 0.2, so an 80 px window needs only 16 px visible before the final clamp in
                    // showWindowLimited.
                    smallBallService.showWindowLimited(layoutParams.x, smallBallService.toScreenY(layoutParams.y), smallBallService.buttonWidth, smallBallService.buttonHeight, smallBallService.buttonWidth > 100 ? 1.0f : 0.2f);
                    try {
                        // RecyclerView throws IllegalStateException when the adapter changes
                        // during a layout pass, so the update is skipped then, and any exception
                        // is logged instead of propagated.
                        if (!(smallBallService.recyclerView.isComputingLayout() || smallBallService.adapter == null)) {
                            smallBallService.adapter.updateDevices(smallBallService.deviceList);
                            smallBallService.adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        LogUtil.w(content, LogMessages.newBuilderFrom("notifyDataSetChanged() failure, because: exception e=")
                                .append(e.toString()).toString());
                    }
                    // Each icon shows the on or off state of its setting. For the third icon,
                    // mirror control state 2 replaces the look-mode choice.
                    smallBallService.bottomIcon1.setBackgroundResource(smallBallService.settings.isWirelessSnapshot() ? R.mipmap.zk_bottom_11 : R.mipmap.zk_bottom_12);
                    smallBallService.bottomIcon2.setBackgroundResource(smallBallService.settings.isWirelessSpeak() ? R.mipmap.zk_bottom_21 : R.mipmap.zk_bottom_22);
                    int iconResId = smallBallService.settings.isAllLookMode() ? R.mipmap.zk_bottom_32 : R.mipmap.zk_bottom_31;
                    // Checked after the look-mode choice, so state 2 wins whatever isAllLookMode
                    // returns.
                    if (smallBallService.settings.getMirCtrlState() == 2) {
                        iconResId = R.mipmap.zk_bottom_33;
                    }
                    smallBallService.bottomIcon3.setBackgroundResource(iconResId);
                    smallBallService.bottomIcon4.setBackgroundResource(smallBallService.settings.isMirrorPreview() ? R.mipmap.zk_bottom_42 : R.mipmap.zk_bottom_41);
                    smallBallService.bottomLine4.setVisibility(smallBallService.settings.isScreenSplit() ? View.VISIBLE : View.GONE);
                    smallBallService.previewLayout.setVisibility(smallBallService.settings.isScreenSplit() ? View.VISIBLE : View.GONE);
                }
            } else {
                smallBallService.floatButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The static helpers let other classes queue list changes, so each change runs on the
     * handler's thread.
     */
    static void postUpdateDevice(SmallBallService smallBallService, PapaDevice papaDevice) {
        smallBallService.handler.post(new RemoveDeviceAction(smallBallService, papaDevice));
    }

    static void postAddDevice(SmallBallService smallBallService, PapaDevice papaDevice) {
        smallBallService.handler.post(new AddDeviceAction(smallBallService, papaDevice));
    }

    static void postRefresh(SmallBallService smallBallService) {
        smallBallService.handler.post(new RefreshDeviceAction(smallBallService));
    }

    /**
     * Handler code 1. Grows the window from a minSize circle in the stroke color to the panel size
     * with square corners in the background color. The height here comes from the raw list size,
     * kept between minHeight and maxHeight.
     */
    static void showFloatLayer(final SmallBallService smallBallService, final int duration) {
        if (smallBallService.floatButton != null) {
            smallBallService.buttonHeight = (smallBallService.itemHeight * smallBallService.deviceList.size()) + (smallBallService.headerHeight + smallBallService.footerHeight);
            if (smallBallService.buttonHeight < smallBallService.minHeight) {
                smallBallService.buttonHeight = smallBallService.minHeight;
            } else if (smallBallService.buttonHeight > smallBallService.maxHeight) {
                smallBallService.buttonHeight = smallBallService.maxHeight;
            }
            FloatButtonAnimator floatButtonAnimator = new FloatButtonAnimator(smallBallService.floatButton);
            floatButtonAnimator.setStartWidth(smallBallService.minSize);
            floatButtonAnimator.setEndWidth(smallBallService.buttonWidth);
            floatButtonAnimator.setStartHeight(smallBallService.minSize);
            floatButtonAnimator.setEndHeight(smallBallService.buttonHeight);
            floatButtonAnimator.setStartColor(smallBallService.getResources().getColor(R.color.zk_color_floatview_stroke));
            floatButtonAnimator.setEndColor(smallBallService.getResources().getColor(R.color.zk_color_floatview_bg));
            floatButtonAnimator.setStartRadius((float) smallBallService.minSize);
            floatButtonAnimator.setEndRadius(0.0f);
            floatButtonAnimator.setDuration(duration);
            floatButtonAnimator.setListener(new LayoutRestoreCallback(smallBallService));
            floatButtonAnimator.startAnimation();
        }
    }

    /**
     * Also called from the thread pool task in onConfigurationChanged, off the main thread.
     */
    static void askRemoteControlCmd(SmallBallService smallBallService) {
        LogUtil.d(content, "mockRemoteControlAskCmd enter");
        smallBallService.moduleApi.extraServiceApi.notifyRemoteControlAskCmd();
        LogUtil.d(content, "mockRemoteControlAskCmd exit");
    }

    /**
     * 最小化动画
     */
    static void updateFloatMinLayer(final SmallBallService smallBallService,final int duration) {
        // Handler code 0; the reverse of showFloatLayer, shrinking from the current panel size
        // back to the minSize circle.
        if (smallBallService.floatButton != null) {
            FloatButtonAnimator floatButtonAnimator = new FloatButtonAnimator(smallBallService.floatButton);
            floatButtonAnimator.setStartWidth(smallBallService.buttonWidth);
            floatButtonAnimator.setEndWidth(smallBallService.minSize);
            floatButtonAnimator.setStartHeight(smallBallService.buttonHeight);
            floatButtonAnimator.setEndHeight(smallBallService.minSize);
            floatButtonAnimator.setStartColor(smallBallService.getResources().getColor(R.color.zk_color_floatview_bg));
            floatButtonAnimator.setEndColor(smallBallService.getResources().getColor(R.color.zk_color_floatview_stroke));
            floatButtonAnimator.setStartRadius(0.0f);
            floatButtonAnimator.setEndRadius(smallBallService.minSize);
            floatButtonAnimator.setDuration(duration);
            floatButtonAnimator.setListener(new MinLayerEndCallback(smallBallService));
            floatButtonAnimator.startAnimation();
        }
    }
    
    /**
     * Acts on each device of play type 21. With an empty ip it handles every such device; with a
     * given ip it handles the first match and stops. Each handled device has its screen pulled and
     * its look state switched to 1.
     */
    public void pullPaperlessMirrorControl(String str) {
        LogMessages.logInfoStrings("pullPaperlessClientMirrorControl enter, ip=", str, content);
        for (int i = 0; i < this.deviceList.size(); i++) {
            PapaDevice papaDevice = this.deviceList.get(i);
            if (!(papaDevice == null || papaDevice.getPlayDeviceType() != 21 || (!TextUtils.isEmpty(str) && !str.equals(papaDevice.getIp())))) {
                String ip = papaDevice.getIp();
                this.moduleApi.extraServiceApi.pullServerScreen(ip);
                this.moduleApi.ballServiceApi.switchLookState(ip, 1);
                if (!TextUtils.isEmpty(str)) {
                    break;
                }
            }
        }
    }

    /**
     * Acts only when a device with this ip is already listed: it queues that device's
     * RemoveDeviceAction and then a redraw. Empty or unknown ips do nothing.
     */
    public void onDeviceFound(String str) {
        if (!TextUtils.isEmpty(str)) {
            PapaDevice papaDevice = findDeviceByIp(str);
            if (papaDevice != null) {
                handler.post(new RemoveDeviceAction(this, papaDevice));
                // The redraw message is queued after the posted action, so it runs after that
                // action.
                refreshFloatView(false);
            }
        }
    }

    /**
     * With z true, a RefreshDeviceAction is queued ahead of the redraw message, so the redraw sees
     * the refreshed list.
     */
    protected void refreshFloatView(boolean z) {
        if (z) {
            handler.post(new RefreshDeviceAction(this));
        }
        scheduleMessageNow(2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean hasIntent = false;
        // A null intent, which a system restart can deliver, counts as flag 0, so it neither
        // builds views nor registers the instance.
        final int intExtra = intent == null ? 0 : intent.getIntExtra("start_service_flags", 0);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onStartCommand(), mFlags=");
        stringBuilder.append(intExtra);
        stringBuilder.append(", mFlag=");
        stringBuilder.append(intExtra & 1);
        stringBuilder.append(", intent=");
        if (intent != null) {
            hasIntent = true;
        }
        stringBuilder.append(hasIntent);
        LogUtil.i(content, stringBuilder.toString());
        // Foreground start is requested on every start command, before any view work.
        PermissionUtil.startForegroundForAndroid8(this);
        if (intExtra != 0) {
            // Any nonzero flag value starts initialization; the inited check inside the lock keeps
            // initView from running twice.
            synchronized (this) {
                LogUtil.i(content, "init() enter.");
                if (inited) {
                    LogUtil.w(content, "init() return by: inited=true");
                } else {
                    inited = true;
                    LogUtil.i(content, "init() res-values:xbase=" + getResources().getDimension(R.dimen.xbase)
                            + ",ybase=" + getResources().getDimension(R.dimen.ybase));
                    initView();
                    LogUtil.i(content, "init() exit.");
                }
            }
        }
        if (intExtra != 0){
            // Publishes this instance through BallController's static field for other code, again
            // only for a nonzero flag.
            BallController.smallBallService = this;
        }
        // After the process is killed, the service is not restarted without a new start.
        return START_NOT_STICKY;
    }

    /**
     * Ignores a null device or one with an empty ip. A known ip has its fields copied into the
     * listed entry in place; an unknown ip is added by a queued action. Either way a redraw is
     * queued.
     */
    public void addDeviceNotify2(PapaDevice papaDevice) {
        String ip = papaDevice == null ? null : papaDevice.getIp();
        if (TextUtils.isEmpty(ip)) {
            LogUtil.w(content, "addDeviceNotify() failure, because: papaDevice is null or papaDevice.ip is empty.");
            return;
        }
        PapaDevice deviceFilterIp = findDeviceByIp(ip);
        if (deviceFilterIp != null) {
            copyDeviceInfo(papaDevice, deviceFilterIp);
        } else {
            handler.post(new AddDeviceAction(this, papaDevice));
        }
        refreshFloatView(false);
    }

    /**
     * Linear search that returns the first non-null entry with an equal ip. It returns null for
     * empty input or no match.
     */
    final PapaDevice findDeviceByIp(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            PapaDevice papaDevice = deviceList.get(i);
            if (papaDevice != null && str.equals(papaDevice.getIp())) {
                return papaDevice;
            }
        }
        return null;
    }

    /**
     * @param message 延时发送消息到handler
     * @param delayedMillis 延时
     */
    private void scheduleMessageDelayed(int message, long delayedMillis) {
        handler.removeMessages(message);
        handler.sendEmptyMessageDelayed(message, delayedMillis);
    }

    /**
     * Limits where the window may be placed and applies the result. Rate 1.0 gives the window no
     * overhang; lower rates let part of it hang past an edge before the final clamp.
     */
    final void showWindowLimited(int x, int y, int parmW, int parmH, float limitShowRate) {
        //Pad的宽
        int platformWidth = UserConfig.getPlatformWidth();
        //Pad的高
        int platformHeight = UserConfig.getPlatformHeight();
        int platformFloatarea = UserConfig.getPlatformFloatarea();
        StringBuilder stringBuilder = LogMessages.concatStringIntStringIntString("showWindowsLimit() enter, x=", x, ", y=", y, ", w=");
        LogMessages.appendValues(stringBuilder, parmW, ", h=", parmH, ", limitShowRate=");
        stringBuilder.append(limitShowRate);
        stringBuilder.append(", floatarea=");
        stringBuilder.append(platformFloatarea);
        stringBuilder.append(", floatareaW=");
        stringBuilder.append(platformWidth);
        stringBuilder.append(", floatareaH=");
        stringBuilder.append(platformHeight);
        LogUtil.d(content, stringBuilder.toString());

        // maxOverhangX and maxOverhangY are how far the window may extend past the left or top edge
        // before it is pulled back.
        float limitShowWidth = ((float) parmW) * limitShowRate;
        float maxOverhangX = ((float) parmW) - limitShowWidth;
        float limitShowHeight = ((float) parmH) * limitShowRate;
        float maxOverhangY = ((float) parmH) - limitShowHeight;
        int currentStatusBarHeight = statusBarHeight;
        // Float area mode 1 uses a fixed 1920×1080 area and halves the visible sizes, overhangs
        // and status bar offset.
        if (UserConfig.getPlatformFloatarea() == 1) {
            platformWidth = 1920;
            platformHeight = 1080;
            limitShowWidth /= 2.0f;
            limitShowHeight /= 2.0f;
            currentStatusBarHeight /= 2;
            maxOverhangX /= 2.0f;
            maxOverhangY /= 2.0f;
        }

        if (x < 0 && Math.abs(x) > maxOverhangX) {
            x = -((int) maxOverhangX);
        } else if (x > 0 && ((float) platformWidth) - ((float) x) < limitShowWidth) {
            x = (int) (((float) platformWidth) - limitShowWidth);
        }
        if (y < 0 && Math.abs(y) > maxOverhangY) {
            y = -((int) maxOverhangY);
        } else if (y > 0 && ((float) platformHeight) - ((float) y) < limitShowHeight) {
            y = (int) (((float) platformHeight) - limitShowHeight);
        }
        // This final clamp forces x into 0..platformWidth−parmW and y into
        // 0..platformHeight−parmH, so the window ends fully inside the area whatever the rate.
        if (x < 0) {
            x = 0;
        } else if (x > platformWidth - parmW) {
            x = platformWidth - parmW;
        }
        if (y < 0) {
            y = 0;
        } else if (y > platformHeight - parmH) {
            y = platformHeight - parmH;
        }
        // The window gets y minus the status bar height, while floatButton gets the unshifted y;
        // toScreenY converts stored window y back.
        floatParam.x = x;
        floatParam.y = y - currentStatusBarHeight;
        floatParam.width = parmW;
        floatParam.height = parmH;
        floatButton.setPosition(x, y);
        floatButton.setSize(parmW, parmH);
        floatButton.getWindowManager().updateViewLayout(floatButton, floatParam);
        LogUtil.d(content, "showWindowsLimit() exit, x=" + x + ", y=" + y + ", w=" + parmW + ", h=" + parmH + ", floatareaW=" + platformWidth + ", floatareaH=" + platformHeight);
    }

    /**
     * Adds back the status bar height that showWindowLimited subtracts from the stored window y.
     */
    private int toScreenY(int windowY) {
        // Mirrors the offset showWindowLimited subtracts, halved in float area mode 1. For
        // example, with statusBarHeight 48, a window y of 100 becomes 148, or 124 in mode 1.
        return windowY + (UserConfig.getPlatformFloatarea() == 1 ? statusBarHeight / 2 : statusBarHeight);
    }

    /**
     * Counts non-null entries whose play type is not 21; these are the devices shown as the ball
     * count and as panel rows.
     */
    private int countDevices(List<PapaDevice> list){
        int i = 0;
        if(list != null || list.size() > 0){
            for (PapaDevice papaDevice : list) {
                if (papaDevice != null && papaDevice.getPlayDeviceType() != 21) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Copies each listed field from the incoming device into the stored entry in place, on the
     * caller's thread. It does nothing when the source is null or both have the same hashCode.
     */
    private void copyDeviceInfo(PapaDevice papaDevice, PapaDevice dRxDevice) {
        if (papaDevice != null && papaDevice.hashCode() != dRxDevice.hashCode()) {
            dRxDevice.setIp(papaDevice.getIp());
            dRxDevice.setName(papaDevice.getName());
            dRxDevice.setDeviceCmdPort(papaDevice.getDeviceCmdPort());
            dRxDevice.setPlayDeviceType(papaDevice.getPlayDeviceType());
            dRxDevice.setCopy(papaDevice.getCopy());
            dRxDevice.setStatus(papaDevice.getStatus());
            dRxDevice.setTffConnectedTimeStamp(papaDevice.getTffConnectedTimeStamp());
            dRxDevice.setDlnaConnectedTimeStamp(papaDevice.getDlnaConnectedTimeStamp());
            dRxDevice.setZk_lock(papaDevice.getZk_lock());
            dRxDevice.setZk_host(papaDevice.getZk_host());
            dRxDevice.setDlna_type(papaDevice.getDlna_type());
            dRxDevice.setTff_type(papaDevice.getTff_type());
            dRxDevice.setZk_look_type(papaDevice.getZk_look_type());
            dRxDevice.setZk_look_state(papaDevice.getZk_look_state());
        }
    }

    /**
     * 展开fab
     */
    protected void expandFloatBall() {
        // Expands at once and schedules an auto-collapse in 30 s; each expand restarts that timer.
        BallController.ballFlag = 1;
        scheduleMessageNow(1);
        scheduleMessageDelayed(0, 30000L);
    }

    /**
     * 折叠fab
     */
    protected void collapseFloatBall() {
        // Because scheduleMessageNow drops pending code 0 messages, a delayed auto-collapse is
        // replaced by this immediate one.
        BallController.ballFlag = 0;
        scheduleMessageNow(0);
    }

    /**
     * Restarts the 30 s auto-collapse without expanding.
     */
    protected void scheduleAutoHide() {
        scheduleMessageDelayed(0, 30000L);
    }

    /**
     * Unlike addDeviceNotify2, an unknown ip is ignored here and nothing is added or redrawn.
     */
    public void refreshDeviceNotify3(PapaDevice dRxDevice) {
        String ip = dRxDevice == null ? null : dRxDevice.getIp();
        if (TextUtils.isEmpty(ip)) {
            LogUtil.w(content, "refreshDeviceNotify() failure, because: papaDevice is null or papaDevice.ip is empty.");
            return;
        }
        PapaDevice deviceFilterIp = findDeviceByIp(ip);
        if (deviceFilterIp != null) {
            copyDeviceInfo(dRxDevice, deviceFilterIp);
            refreshFloatView(false);
        }
    }

    /**
     * Action codes: 0 hides and 1 shows the ball, both saved in settings. 2 collapses, 3 redraws,
     * 4 restarts the 30 s auto-collapse and 5 refreshes the list before redrawing. Any other code
     * only logs.
     */
    public void refreshFloatSmallballUi2(int i) {
        LogMessages.logInfoConcat("refreshFloatSmallballUi() action=", i, content);
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                refreshFloatView(true);
                                return;
                            }
                            return;
                        }
                        scheduleAutoHide();
                        return;
                    }
                    refreshFloatView(false);
                    return;
                }
                collapseFloatBall();
                return;
            }
            setFloatShow2(true);
            settings.setSmallballShow(true);
            return;
        }
        setFloatShow2(false);
        settings.setSmallballShow(false);
    }

    /**
     * Both showing and hiding collapse the window back to the ball form.
     */
    protected void setFloatShow2(boolean z) {
        LogMessages.logInfoBoolean("setFloatShow() floatShow=", z, content);
        floatShow = z;
        collapseFloatBall();
    }

    /**
     * The corner code comes from lastSenderId and the point from cachedState and ballState. Codes
     * 1 to 3 move the point left, up or both by the scaled ball size. For example, code 3 with
     * (1000,600), minSize 80 and float area mode 1 gives (960,560). Other codes reuse the saved
     * preference position, defaulting to 0.
     */
    public void setFloatSmallballPosition() {
        int i;
        int zk_smallball_x_temp;
        int zk_smallball_y_temp;
        int zk_smallball_position2 = BallController.lastSenderId;
        int smallBallPointX = BallController.cachedState;
        int smallBallPointY = BallController.ballState;
        if (UserConfig.getPlatformFloatarea() == 1) {
            i = 1;
        } else {
            i = 0;
        }
        // Halves the ball size in float area mode 1, matching the halving in showWindowLimited.
        int z_minSize = minSize / (i + 1);
        if (zk_smallball_position2 == 0) {
            zk_smallball_x_temp = smallBallPointX;
            zk_smallball_y_temp = smallBallPointY;
        } else if (zk_smallball_position2 == 1) {
            zk_smallball_x_temp = smallBallPointX - z_minSize;
            zk_smallball_y_temp = smallBallPointY;
        } else if (zk_smallball_position2 == 2) {
            zk_smallball_x_temp = smallBallPointX;
            zk_smallball_y_temp = smallBallPointY - z_minSize;
        } else if (zk_smallball_position2 == 3) {
            zk_smallball_x_temp = smallBallPointX - z_minSize;
            zk_smallball_y_temp = smallBallPointY - z_minSize;
        } else {
            int zk_preference_x = PersistUtil.get(zk_smallball_x, 0);
            int zk_preference_y = PersistUtil.get(zk_smallball_y, 0);
            zk_smallball_x_temp = zk_preference_x;
            zk_smallball_y_temp = zk_preference_y;
        }
        smallBallX = zk_smallball_x_temp;
        smallBallY = zk_smallball_y_temp;
        // The chosen position is saved whatever its source, so a later unknown corner code falls
        // back to it.
        PersistUtil.put(zk_smallball_x, zk_smallball_x_temp);
        PersistUtil.put(zk_smallball_y, zk_smallball_y_temp);
        LogMessages.logInfoAppendedInt(new StringBuilder().append("setFloatSmallballPostion()"
                + " call minFlaotView(), corner=").append(zk_smallball_position2).append(", x=")
                .append(smallBallPointX).append(", y=").append(smallBallPointY)
                .append(", smallBallMinX=").append(smallBallX).append(", smallBallMinY="),
                smallBallY, content);
        collapseFloatBall();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers must start the service instead.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A change with the same keyboard fields rebuilds the views; a change that differs only in
        // keyboard state just updates the snapshot.
        if (this.lastConfig.keyboard == configuration.keyboard && this.lastConfig.keyboardHidden == configuration.keyboardHidden) {
            this.lastConfig = new Configuration(configuration);
            LogUtil.i(content, "onConfigurationChanged() res-values:xbase=" + getResources().getDimension(R.dimen.xbase)
                    + ", ybase=" + getResources().getDimension(R.dimen.ybase)
                    + ", newConfig=" + configuration.toString());
            FloatingActionButton floatingActionButton = this.floatButton;
            if (floatingActionButton != null) {
                // The existing button is refreshed before initView builds new views and a new
                // button.
                floatingActionButton.refresh();
            }
            initView();
            this.titleText.setText(R.string.wireless_central_control);
            // Size and angle updates and the remote control request run on the thread pool, off
            // the main thread.
            ThreadPoolManager2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CommApiProc.updatePhysicalSize();
                    CommApiProc.updateDeviceAngle();
                    SmallBallService.askRemoteControlCmd(SmallBallService.this);
                }
            });
            return;
        }
        this.lastConfig = new Configuration(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A copy, so later changes to the live configuration do not change the snapshot.
        this.lastConfig = new Configuration(getResources().getConfiguration());
        LogUtil.i(content, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and posted actions are dropped before the window is removed, so none of
        // them runs against a removed view.
        this.handler.removeCallbacksAndMessages(null);
        // The window exists only if initView ran, so it is removed only then.
        if (this.floatButton != null) {
            this.floatButton.getWindowManager().removeView(this.floatButton);
        }
        LogUtil.i(content, "onDestroy()");
    }
}
