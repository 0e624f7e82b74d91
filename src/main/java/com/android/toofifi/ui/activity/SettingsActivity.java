/*
 * Runs a settings screen whose rows are found by generated view ids such as "rlayoutN", "lineN",
 * "tv_tips_N" and "rlayoutN_swv". Most switches write a saved preference and mirror it into a
 * static field of TorsavelSupport, and some also call FtSdkProxy. onCreate inflates the layout,
 * and each onResume, like each message 1120, reruns initView2. initView2 binds views, reads switch
 * states from the static fields, attaches listeners, dims rows the current screen and platform
 * mode disallow, then queues message 1128. The 1128 handler shows or hides each row from per-row
 * int flags, which an intent with a nonzero open_type can override. Two switches make their SDK
 * calls on worker threads that lock on the activity.
 */
package com.android.toofifi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.file.ui.FileTransferActivity;
import com.android.toofifi.service.PTM6300SideBarService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.DevNameSettingsDialogActivity;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.ui.dialog.OnLineActiveActivity;
import com.android.toofifi.ui.dialog.OpenWifiDialog;
import com.android.toofifi.ui.dialog.OtmSettingDialog;
import com.android.toofifi.ui.dialog.PINTypeSettingsDialogActivity;
import com.android.toofifi.ui.dialog.PapaFunctionSwitchDialog;
import com.android.toofifi.ui.dialog.PlayTimeoutDialog;
import com.android.toofifi.ui.dialog.ScreenModeSettingsDialogActivity;
import com.android.toofifi.ui.dialog.ScreenShowModeSettingsDialogActivity;
import com.android.toofifi.ui.dialog.SelectUvccameraDialogActivity;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.ui.dialog.WebcastSettingsDialogActivity;
import com.android.toofifi.ui.presenter.PresenterMainActivity;
import com.android.toofifi.ui.presenter.TimerState;
import com.android.torsavel.utils.ConfigLoader;
import com.android.toofifi.utils.CustomToast;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import com.android.toofifi.utils.ShellExecutor;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.FileUtil;
import com.quatetor.main.api.GuestConfig;
import app.activation.FtSdkProxy;
import app.text.LogMessages;

import java.util.Locale;

/**
 * Each row is addressed by an index N that is shared by rowLayouts, rowSwitches and the generated
 * view id names. A row whose views are absent from the layout, or that initView2 skips, leaves a
 * null slot in the arrays.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SettingsActivity.class.getSimpleName();

    private LinearLayout contentLayout;
    private ViewGroup contentRoot;
    private RelativeLayout autoPlayLayout;
    private View autoPlayLine;
    private ShSwitchView autoPlaySwitch;
    private RelativeLayout disableCastLayout;
    private ShSwitchView disableCastSwitch;
    private RelativeLayout hdmiAudioCtlLayout;
    private ShSwitchView hdmiAudioSwitch;
    private ShSwitchView reverseControlSwitch;
    private RelativeLayout reverseControlLayout;
    private View reverseControlLine;
    private RelativeLayout ptm6300SidebarLayout;
    private ShSwitchView ptm6300SidebarSwitch;
    private View ptm6300SidebarLine;
    private RelativeLayout playTimeoutLayout;
    private View playTimeoutLine;
    private RelativeLayout mirrorPermissionLayout;
    private View mirrorPermissionLine;
    private ShSwitchView mirrorPermissionSwitch;
    private RelativeLayout hdmiOutLayout;
    private ShSwitchView hdmiOutSwitch;
    private RelativeLayout miracastModeLayout;
    private ShSwitchView miracastModeSwitch;
    private RelativeLayout allLayout;
    private ShSwitchView allSwitch;
    private RelativeLayout uvcCameraLayout;
    private LinearLayout titleLinearLayout;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private UpdateCheckDialog commonDialog;
    private OtmSettingDialog infoDialog;
    /**
     * Per-row visibility flags that the 1128 handler passes to setItemVisible. A value of 1 asks
     * for the row to be shown and any other value hides it. These defaults hold only while
     * open_type is 0. A nonzero open_type replaces most of them with intent extras, and initView2
     * also overwrites several of them on every rebuild.
     */
    private int checkUpdateItem = 1;
    private int activateInfoItem = 1;
    private int devNameItem = 0;
    private int pinGeneratorTypeItem = 0;
    private int pinCodeSettingsItem = 1;
    private int airplayPinItem = 0;
    private int masterLockModeItem = 0;
    private int landFullscreenItem = 0;
    private int airplayFullscreenItem = 0;
    private int autoSetWmsizeItem = 0;
    private int adjustSystemVolItem = 0;
    private int pptIconShowItem = 1;
    private int screenControlBarItem = 0;
    private int bottomCenterItem = 1;
    private int youtubeItem = 0;
    private int masterControlItem = 1;
    private int masterCastDeviceItem = 1;
    private int multiscreenReverseItem = 0;
    private int screenModeSettingsItem = 1;
    private int upgradeFourScreenItem = 1;
    private int systemLcdItem = 0;
    private int boxResolutionItem = 0;
    private int displayRemoteSnapItem = 0;
    private int sendScreenThreadItem = 0;
    private int screen1max3minItem = 0;
    private int screenPortraitItem = 0;
    private int smallBallFunItem = 0;
    private int airplayFpsItem = 0;
    private int screenShowModeItem = 0;
    private int seizeModeItem = 0;
    /**
     * Neither field is reassigned in this class, so rows 34 and 35 always receive 0 in the 1128
     * pass and stay hidden.
     */
    private int item34Value = 0;
    private int item35Value = 0;
    /**
     * Counts quick successive taps on the title text. It works together with lastTitleClickTime,
     * which holds the uptime of the last counted tap.
     */
    private int titleClickCount = 0;
    /**
     * Copied from the open_type extra in onResume. A nonzero value means the row flags came from
     * the intent, and it also stops initView2 from forcing bottomCenterItem back to 1.
     */
    private int openType = 0;
    /**
     * Starts from ConfigLoader.supportPresenter and is not changed afterwards in this class. It
     * sets the visibility of row 37, the entry that opens PresenterMainActivity.
     */
    private int item37Value = ConfigLoader.supportPresenter;
    /**
     * Overwritten in initView2 from GuestConfig.supportNewFunc(1): 1 when that returns true and 0
     * otherwise. It controls row 41, the camera selection entry.
     */
    private int item41Value = 1;
    private int item46Value = 0;
    private int item38Value = 0;
    private int item42Value = 0;
    /**
     * Recomputed in the 1128 handler from TorsavelSupport.isSupportedPlatform(), so this initial 1
     * never reaches setItemVisible.
     */
    private int webcastItem = 1;
    private int item47Value = 0;
    private View topLayer;
    private RelativeLayout rootLayout;
    /**
     * Indexed by row number N to match the view id "rlayoutN", so 48 slots cover N from 0 to 47.
     * Slots 4 and 24 to 27 are always null, and any N whose id the layout does not contain also
     * stays null.
     */
    private RelativeLayout[] rowLayouts = new RelativeLayout[48];
    /**
     * Holds the switch for row N, from id "rlayoutN_swv". It is null for the dialog-style rows 0,
     * 1, 5, 6, 9, 17, 20 to 23 and 28, and for the skipped slots. It is package-visible because
     * the static helpers at the end of the class post work to entries 38 and 46.
     */
    ShSwitchView[] rowSwitches = new ShSwitchView[48];
    private Button returnButton;
    private LinearLayout titleLayoutEn;
    private LinearLayout titleLayoutZh;
    /**
     * Recomputed from the default locale on every onResume. True shows the ZH title block and
     * hides the EN one.
     */
    boolean isChinese = true;
    /**
     * Uptime in milliseconds of the last title tap that was counted. It is compared against a 300
     * ms window in onClick.
     */
    private long lastTitleClickTime = 0L;
    /**
     * Set in onCreate and consumed once by initView2, which then moves focus to row 0. Later
     * resumes of the same instance leave focus where it is.
     */
    private boolean pendingFocus = false;
    private TextView versionTips;
    private TextView activateTips;
    private TextView miracastTips;
    private TextView miracastModeTips;
    private TextView hdmiOutTips;
    private TextView item37Text;
    private RelativeLayout seizeModeLayout;
    private ShSwitchView seizeModeSwitch;
    private RelativeLayout httpServerLayout;
    private RelativeLayout customButtonLayout;

    /**
     * True only for locales whose string starts with "en". It forces
     * TorsavelSupport.supportYoutube to 1 in onResume.
     */
    private boolean isEnglish = false;

    /**
     * Copies the touch state of the title area onto the return button, so the button looks pressed
     * while the title is held. Returning false leaves the event unconsumed, so the title's own
     * click listener still runs and finishes the activity.
     */
    private View.OnTouchListener titleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                returnButton.setPressed(false);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                returnButton.setPressed(true);
            }
            return false;
        }
    };
    /**
     * Two collapsible sections, agreement and more settings. Each has a header row, a content
     * container and an arrow image, and initView2 resets both to collapsed.
     */
    private RelativeLayout agreementLayout;
    private LinearLayout agreementContent;
    private RelativeLayout moreSetLayout;
    private LinearLayout switchContentLayout;
    private ImageView agreementArrow;
    private ImageView moreSetArrow;


    /**
     * Dispatches clicks from the root, the title, the top layer and every row by comparing the
     * clicked id with ids resolved by name on each call, and the first match wins. Rows with an
     * inline switch flip it with performSwitch(true). Most other switch rows are forwarded to
     * SettingsSwitchHelper.selectSettingsSwitch, and dialog rows open through
     * openActivityWithDelay on the activity handler.
     */
    @Override
    public void onClick(View v) {
        // A tap on the root background closes the screen. The content container registers this
        // same listener but has an empty branch, so taps on its blank areas are taken by the
        // container and do nothing.
        if (v.getId() == ResourceUtil.getViewId("rl_settings_root")) {
            finish();
        } else if (v.getId() == ResourceUtil.getViewId("ll_settings_content")) {
        } else if (v.getId() == ResourceUtil.getViewId("view_top_layer")) {
            // The top layer covers the screen while the SDK is not initialized. Taps on it are
            // only logged, so the rows beneath cannot be reached.
            AppLog.info(TAG, "onClick() view_top_layer be clicked.");
        } else if ((v.getId() == ResourceUtil.getViewId("rl_settings_title")) || (v.getId() == ResourceUtil.getViewId("ll_settings_title"))) {
            this.finish();
        } else if (v.getId() == ResourceUtil.getViewId("tv_settings_title")) { // Show the build info after continuously clicking 10 times
            // Trace: the first tap sets the count to 1 and records the time. Each later tap within
            // 300 ms of the recorded time adds 1 and records the time again. A tap 300 ms or more
            // later resets the count to 0 without recording the time, so the next tap starts again
            // at 1. Ten taps, each under 300 ms apart, reach 10 on the tenth, and every further
            // quick tap shows the toast again.
            if (titleClickCount == 0) {
                titleClickCount++;
                lastTitleClickTime = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - lastTitleClickTime >= 300) {
                titleClickCount = 0;
            } else {
                titleClickCount++;
                lastTitleClickTime = SystemClock.uptimeMillis();
            }
            if (titleClickCount >= 10) {
                String str = "20260127-17:39:43-18856-a-";
                // The toast text is the fixed tag, then the value of
                // GuestConfig.get_airplayVersion(), then a fixed suffix.
                str += GuestConfig.get_airplayVersion();
                str += "-C";
                showToast(str);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout5")) {
            // Rows that open another screen pass the activity handler and the target class to
            // SettingsSwitchHelper.openActivityWithDelay instead of calling startActivity here.
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, ScreenModeSettingsDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout20")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, OnLineActiveActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout21")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, DevNameSettingsDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout22")) {
            // While TorsavelSupport.noIpFlag is 1, the PIN type dialog is refused. A short no-IP
            // toast is shown through the application context instead.
            if (TorsavelSupport.noIpFlag == 1) {
                Context context = ClientApplication.getInstance().getApplicationContext();
                CustomToast.makeText(context, ClientApplication.getInstance().getText(R.string.hint_no_ip).toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, PINTypeSettingsDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout2") || v.getId() == ResourceUtil.getViewId("rlayout3") || v.getId() == ResourceUtil.getViewId("rlayout7") || v.getId() == ResourceUtil.getViewId("rlayout8") || v.getId() == ResourceUtil.getViewId("rlayout10") || v.getId() == ResourceUtil.getViewId("rlayout11") || v.getId() == ResourceUtil.getViewId("rlayout12") || v.getId() == ResourceUtil.getViewId("rlayout13") || v.getId() == ResourceUtil.getViewId("rlayout14") || v.getId() == ResourceUtil.getViewId("rlayout15") || v.getId() == ResourceUtil.getViewId("rlayout16") || v.getId() == ResourceUtil.getViewId("rlayout18") || v.getId() == ResourceUtil.getViewId("rlayout19") || v.getId() == ResourceUtil.getViewId("rlayout29") || v.getId() == ResourceUtil.getViewId("rlayout30") || v.getId() == ResourceUtil.getViewId("rlayout31") || v.getId() == ResourceUtil.getViewId("rlayout32") ||
                v.getId() == ResourceUtil.getViewId("rlayout33") || v.getId() == ResourceUtil.getViewId("rlayout34") || v.getId() == ResourceUtil.getViewId("rlayout35")) {
            // Every id listed here is forwarded unchanged to
            // SettingsSwitchHelper.selectSettingsSwitch together with this activity.
            SettingsSwitchHelper.selectSettingsSwitch(this, v.getId());
        } else if (v.getId() == ResourceUtil.getViewId("rlayout17")) {
            // Removing any queued 1165 before sending a new one 200 ms later merges taps that fall
            // inside that window into a single dialog opening. onMessage handles 1165.
            getHandler().removeMessages(1165);
            getHandler().sendEmptyMessageDelayed(1165, 200);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout23")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, ScreenShowModeSettingsDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout37")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, PresenterMainActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout41")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, SelectUvccameraDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout42")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, FileTransferActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout45")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, WebcastSettingsDialogActivity.class);
        } else if (v.getId() == ResourceUtil.getViewId("rlayout47")) {
            // This info dialog is created on the first click and reused afterwards, and a tap
            // outside it cancels it. The other dialogs in this method are created new on each
            // click.
            if (infoDialog == null) {
                infoDialog = new OtmSettingDialog(this);
                infoDialog.setCanceledOnTouchOutside(true);
            }
            infoDialog.show();
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_mirror_permission")) {
            // Clicking the row flips its switch, so the row and the switch stay in step. The null
            // check skips rows whose switch view the layout does not provide.
            if (mirrorPermissionSwitch != null) {
                mirrorPermissionSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_disable_cast")) {
            if (disableCastSwitch != null) {
                disableCastSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_all")) {
            if (allSwitch != null) {
                allSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_seize_mode")) {
            if (seizeModeSwitch != null) {
                seizeModeSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_support_IsAutoPlay")) {
            if (autoPlaySwitch != null) {
                autoPlaySwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_hdmi_audio_ctl")) {
            if (hdmiAudioSwitch != null) {
                hdmiAudioSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_support_reverse_control")) {
            if (reverseControlSwitch != null) {
                reverseControlSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_ptm6300_sidebar")) {
            if (ptm6300SidebarSwitch != null) {
                ptm6300SidebarSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_hdmi_out_ctl")) {
            if (hdmiOutSwitch != null) {
                hdmiOutSwitch.performSwitch(true);
            }
        } else if (v.getId() == ResourceUtil.getViewId("rlayout_play_timeout")) {
            // A new PlayTimeoutDialog is built on every click. The row itself is shown only when a
            // system property allows it, as set in initView2.
            PlayTimeoutDialog dialog = new PlayTimeoutDialog(this);
            dialog.show();
        } else if (v.getId() == ResourceUtil.getViewId("rlayout38")) {
            // Rows 38, 43, 44 and 46 are forwarded one by one rather than through the combined
            // test above, but they reach the same helper with their own view id.
            SettingsSwitchHelper.selectSettingsSwitch(this, v.getId());
        } else if (v.getId() == ResourceUtil.getViewId("rlayout43")) {
            SettingsSwitchHelper.selectSettingsSwitch(this, v.getId());
        } else if (v.getId() == ResourceUtil.getViewId("rlayout44")) {
            SettingsSwitchHelper.selectSettingsSwitch(this, v.getId());
        } else if (v.getId() == ResourceUtil.getViewId("rlayout46")) {
            SettingsSwitchHelper.selectSettingsSwitch(this, v.getId());
        } else if (v.getId() == R.id.rlayout0) {
            // While TorsavelSupport.updateState is 1, a waiting toast replaces the update dialog.
            // Otherwise a new UpdateCheckDialog with the common_dialog style is built, replacing
            // the earlier reference.
            if (TorsavelSupport.updateState == 1) {
                showToastResId(R.string.update_waiting);
                return;
            }
            commonDialog = new UpdateCheckDialog(this, R.style.common_dialog);
            commonDialog.show();
        } else if (v.getId() == R.id.rlayout1) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, ActivateInfoDialogActivity.class);
        }
    }

    /**
     * Runs on every return to the screen. It imports visibility flags from the intent, picks the
     * title block for the locale, then rebuilds everything through initView2. Because onNewIntent
     * stores the incoming intent first, a relaunch with new extras is read here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.verbose(TAG, "onResume");
        TorsavelSupport.hideActivityNavBar(this);
        Intent intent = getIntent();
        if (intent != null) {
            // open_type defaults to 0, and only a nonzero value imports the flags below. Each
            // extra that is absent then reads as 0, which hides that row. Flags not listed here,
            // such as those for rows 34, 35, 37, 38, 41, 42, 46 and 47, keep their current values.
            openType = intent.getIntExtra("open_type", 0);
            Log.i(TAG, LogMessages.newBuilderFrom("resetItemVisibleParam() open_type=").append(openType).toString());
            if (openType != 0) {
                checkUpdateItem = intent.getIntExtra("item_check_update", 0);
                activateInfoItem = intent.getIntExtra("item_activate_info", 0);
                devNameItem = intent.getIntExtra("item_settings_devname", 0);
                pinGeneratorTypeItem = intent.getIntExtra("item_pin_generator_type", 0);
                pinCodeSettingsItem = intent.getIntExtra("item_pin_code_settings", 0);
                airplayPinItem = intent.getIntExtra("item_support_airplay_pin", 0);
                masterLockModeItem = intent.getIntExtra("item_master_lock_mode", 0);
                landFullscreenItem = intent.getIntExtra("item_land_fullscreen", 0);
                airplayFullscreenItem = intent.getIntExtra("item_airplay_fullscreen", 0);
                autoSetWmsizeItem = intent.getIntExtra("item_auto_set_wmsize", 0);
                adjustSystemVolItem = intent.getIntExtra("item_adjust_systemvol", 0);
                pptIconShowItem = intent.getIntExtra("item_ppt_icon_show", 0);
                screenControlBarItem = intent.getIntExtra("item_screen_control_bar_show", 0);
                bottomCenterItem = intent.getIntExtra("item_support_bottomcenter", 0);
                youtubeItem = intent.getIntExtra("item_support_youtube", 0);
                masterControlItem = intent.getIntExtra("item_master_control_show", 0);
                masterCastDeviceItem = intent.getIntExtra("item_master_cast_device", 0);
                multiscreenReverseItem = intent.getIntExtra("item_multiscreen_reverse_control", 0);
                screenModeSettingsItem = intent.getIntExtra("item_screen_mode_settigns", 0);
                upgradeFourScreenItem = intent.getIntExtra("item_upgrade_four_screen", 0);
                systemLcdItem = intent.getIntExtra("item_system_lcd_settigns", 0);
                boxResolutionItem = intent.getIntExtra("item_box_resolution", 0);
                displayRemoteSnapItem = intent.getIntExtra("item_display_remote_snap", 0);
                sendScreenThreadItem = intent.getIntExtra("item_display_send_screen_thread_num", 0);
                screen1max3minItem = intent.getIntExtra("item_screen_1max3min", 0);
                screenPortraitItem = intent.getIntExtra("item_screen_portrait", 0);
                smallBallFunItem = intent.getIntExtra("item_support_sender_smallball_fun", 0);
                airplayFpsItem = intent.getIntExtra("item_need_show_airplay_fps", 0);
                screenShowModeItem = intent.getIntExtra("item_screen_show_mode", 0);
                seizeModeItem = intent.getIntExtra("item_screen_seize_mode", 0);
            }
        }
        // Locale.toString gives forms such as zh_CN or en_US, so a prefix test picks the language.
        // Any other language counts as neither: it shows the EN title but does not force the
        // youtube flag.
        String lc = Locale.getDefault().toString();
        if (lc.startsWith("zh")) {
            isChinese = true;
        } else {
            isChinese = false;
        }
        if (lc.startsWith("en")) {
            isEnglish = true;
        } else {
            isEnglish = false;
        }
        titleLayoutEn = (LinearLayout) findViewById(ResourceUtil.getViewId("layout_main_title_EN"));
        titleLayoutZh = (LinearLayout) findViewById(ResourceUtil.getViewId("layout_main_title_ZH"));
        if (isChinese) {
            if (titleLayoutEn != null) {
                titleLayoutEn.setVisibility(View.GONE);
            }
            if (titleLayoutZh != null) {
                titleLayoutZh.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleLayoutEn != null) {
                titleLayoutEn.setVisibility(View.VISIBLE);
            }
            if (titleLayoutZh != null) {
                titleLayoutZh.setVisibility(View.GONE);
            }
        }
        // Sets the in-memory field only and writes no preference. initView2, which runs next,
        // reads it for switch 12 and for the displayRemoteSnapItem rule.
        if (isEnglish) {
            TorsavelSupport.supportYoutube = 1;
        }
        // An exception anywhere in the rebuild prints the stack trace and ends the whole process
        // through System.exit(0), not just this activity.
        try {
            initView2();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "onResume() call initView exception to System.exit(0) !!!");
            System.exit(0);
        }
    }

    /**
     * Handles messages delivered by the activity handler, selected by msg.what. Codes not listed
     * are ignored, and the bundle from getData is not read.
     */
    @Override
    protected void onMessage(Message msg) {
        msg.getData();
        switch (msg.what) {
            // Hides the top layer as soon as the SDK reports it is ready, instead of waiting for
            // the 3000 ms timer set in initView2.
            case 1208: // MSG_SDK_INITED
                Log.v(TAG, "handleStateMessage() case MSG_SDK_INITED");
                if (topLayer != null) {
                    Log.v(TAG, "view_top_layer.setVisibility(View.GONE)");
                    topLayer.setVisibility(View.GONE);
                }
                break;
            // Rebuilds the screen, and initView2 ends by queuing 1128, so visibility is applied
            // again afterwards.
            case 1120: // MSG_REFRESH_SETTINGS_ITEM
                Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM");
                initView2();
                break;
            // An activation status below 1 hides row 44. Otherwise row 44 is shown, subject to
            // setItemVisible's special handling of that row.
            case 1085: // MSG_REFRESH_ACTIVATE_BTN_VISIBLE
                Log.v(TAG, TAG + " MSG_REFRESH_ACTIVATE_BTN_VISIBLE");
                int activate_status = FtSdkProxy.getInstance().getActivateStatus();
                if (activate_status < 1) {
                    setItemVisible("44", 0);
                } else {
                    setItemVisible("44", 1);
                }
                break;
            // Applies every row flag through setItemVisible, which shows or hides a row's layout,
            // divider line and tips text together. A row dimmed to alpha 0.5 in initView2 is
            // hidden even when its flag is 1. For example, row 19 is always dimmed, so this pass
            // hides it whatever airplayPinItem holds.
            case 1128: // MSG_REFRESH_SETTINGS_ITEM_VISIBLE
                Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM_VISIBLE");
                setItemVisible("0", checkUpdateItem);
                setItemVisible("1", activateInfoItem);
                setItemVisible("21", devNameItem);
                setItemVisible("22", pinGeneratorTypeItem);
                setItemVisible("17", pinCodeSettingsItem);
                setItemVisible("19", airplayPinItem);
                setItemVisible("15", masterLockModeItem);
                setItemVisible("2", landFullscreenItem);
                setItemVisible("18", airplayFullscreenItem);
                setItemVisible("7", autoSetWmsizeItem);
                setItemVisible("3", adjustSystemVolItem);
                setItemVisible("8", pptIconShowItem);
                setItemVisible("10", screenControlBarItem);
                setItemVisible("11", bottomCenterItem);
                setItemVisible("12", youtubeItem);
                setItemVisible("13", masterControlItem);
                setItemVisible("16", masterCastDeviceItem);
                setItemVisible("14", multiscreenReverseItem);
                setItemVisible("5", screenModeSettingsItem);
                setItemVisible("20", upgradeFourScreenItem);
                setItemVisible("9", systemLcdItem);
                setItemVisible("6", boxResolutionItem);
                setItemVisible("29", displayRemoteSnapItem);
                setItemVisible("28", sendScreenThreadItem);
                setItemVisible("30", screen1max3minItem);
                setItemVisible("31", screenPortraitItem);
                setItemVisible("32", smallBallFunItem);
                setItemVisible("33", airplayFpsItem);
                setItemVisible("34", item34Value);
                setItemVisible("35", item35Value);
                setItemVisible("23", screenShowModeItem);
                setItemVisible("37", item37Value);
                setItemVisible("38", item38Value);
                setItemVisible("41", item41Value);
                setItemVisible("42", item42Value);
                setItemVisible("47", item47Value);
                // Status 3 hides row 43. Status 2 dims and disables it; setItemVisible then sees
                // alpha 0.5 and hides the layout, so the setVisibility(VISIBLE) that follows
                // brings the layout back, while its line and tips follow their own alpha. Status 1
                // restores full alpha and clicks. Any other value leaves row 43 unchanged.
                int status = FtSdkProxy.getInstance().getChromecastStatus();
                AppLog.debug(TAG, "chromecastStatus=" + status);
                if (status == 3) {
                    setItemVisible("43", 0);
                    rowLayouts[43].setVisibility(View.GONE);
                } else if (status == 2) {
                    rowLayouts[43].setAlpha(0.5f);
                    rowLayouts[43].setClickable(false);
                    rowSwitches[43].setEnabled(false);
                    setItemVisible("43", 1);
                    rowLayouts[43].setVisibility(View.VISIBLE);
                } else if (status == 1) {
                    rowLayouts[43].setAlpha(1);
                    rowLayouts[43].setClickable(true);
                    rowSwitches[43].setEnabled(true);
                    setItemVisible("43", 1);
                    rowLayouts[43].setVisibility(View.VISIBLE);
                }

                // Row 44 is checked again with the same activation test. This time, when
                // activation passes, TorsavelSupport.activateBtnVisible is used as the flag
                // instead of 1.
                activate_status = FtSdkProxy.getInstance().getActivateStatus();
                if (activate_status < 1) {
                    setItemVisible("44", 0);
                } else {
                    setItemVisible("44", TorsavelSupport.activateBtnVisible);
                }
                // The webcast row flag is recomputed on every refresh from platform support. The
                // log line prints it beside a constant 1.
                if (TorsavelSupport.isSupportedPlatform()) {
                    webcastItem = 1;
                } else {
                    webcastItem = 0;
                }
                AppLog.debug(TAG, LogMessages.newBuilderFrom("i_webcast=").append(webcastItem).append(", item_supportWebCast=").append(1).toString());
                setItemVisible("45", webcastItem);
                // Row 46 uses its own flag only when getAirPlayEnabled returns zero or more. A
                // negative result hides the row.
                setItemVisible("46", FtSdkProxy.getInstance().getAirPlayEnabled() >= 0 ? item46Value : 0);
                activateTips = (TextView) findViewById(ResourceUtil.getViewId("tv_tips_20"));
                RelativeLayout item20 = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout20"));
                RelativeLayout item5 = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout5"));
                RelativeLayout item11 = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout11"));
                // The sidebar row, its switch and its line are hidden on every refresh, whatever
                // initView2 left them as. The tips text of row 20 is hidden here as well.
                if (ptm6300SidebarLayout != null) {
                    ptm6300SidebarLayout.setVisibility(View.GONE);
                }
                if (ptm6300SidebarSwitch != null) {
                    ptm6300SidebarSwitch.setVisibility(View.GONE);
                }
                if (ptm6300SidebarLine != null) {
                    ptm6300SidebarLine.setVisibility(View.GONE);
                }
                if (activateTips != null) {
                    activateTips.setVisibility(View.GONE);
                }
                // The agreement section stays visible unless the status read above is 3 and
                // TorsavelSupport.isMiracastAvailable() is also false.
                if (agreementLayout != null) {
                    if (status != 3) {
                        agreementLayout.setVisibility(View.VISIBLE);
                    } else if (TorsavelSupport.isMiracastAvailable()) {
                        agreementLayout.setVisibility(View.VISIBLE);
                    } else {
                        agreementLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // The pendingPincodeDialog flag is set before DialogActivity is requested, so it is
            // already true by the time the delayed open runs.
            case 1165: // MSG_OPEN_PINCODE_SETTINGS_DIALOG
                Log.v(TAG, "handleStateMessage() case MSG_OPEN_PINCODE_SETTINGS_DIALOG");
                TorsavelSupport.pendingPincodeDialog = true;
                SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, DialogActivity.class);
                break;
            // Only brings the displayed state of switch 16 in line with
            // TorsavelSupport.masterCastDevice. No preference is written.
            case 1191: // refresh the master cast device switch
                rowSwitches[16].setOn((TorsavelSupport.masterCastDevice == 1));
                break;
        }
    }

    /**
     * Called from onResume and on message 1120, so each step runs again on every call: views are
     * looked up afresh, listeners are replaced and switch states are reread from TorsavelSupport.
     * Switch states are set before their listeners are attached. The final sendEmptyMessage(1128)
     * runs the visibility pass after all the dimming below, which setViewVisible relies on.
     */
    private void initView2() {
        miracastTips = (TextView) findViewById(ResourceUtil.getViewId("tv_tips_miracast"));
        rootLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_settings_root"));
        contentLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("ll_settings_content"));
        topLayer = findViewById(ResourceUtil.getViewId("view_top_layer"));
        if (rootLayout != null) {
            rootLayout.setOnClickListener(this);
        }
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        if (topLayer != null) {
            topLayer.setOnClickListener(this);
        }
        // While FtSdkProxy.initialized is false, the top layer covers the screen. It is hidden
        // after 3000 ms, or earlier by message 1208. Each rebuild during that time posts another
        // 3000 ms timer.
        if (!FtSdkProxy.initialized) {
            if (topLayer != null) {
                Log.v(TAG, "view_top_layer.setVisibility(View.VISIBLE)");
                topLayer.setVisibility(View.VISIBLE);
                topLayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "view_top_layer.setVisibility(View.GONE)");
                        topLayer.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        }

        // The return button finishes the activity directly. The title areas reach finish through
        // onClick instead.
        returnButton = (Button) findViewById(R.id.btn_return);
        if (returnButton != null) {
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.this.finish();
                }
            });
        }

        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_settings_title"));
        titleLinearLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("ll_settings_title"));
        titleText = (TextView) findViewById(ResourceUtil.getViewId("tv_settings_title"));
        versionTips = (TextView) findViewById(ResourceUtil.getViewId("tv_tips_0"));
        // The version tips text is built from fixed segments joined with dots and set on every
        // rebuild.
        if (versionTips != null) {
            String versionName = "";
            StringBuilder sb = new StringBuilder();
            sb.append("20260127");
            sb.append(".");
            sb.append("18856");
            sb.append(".");
            sb.append("C");
            sb.append(".");
            sb.append("1718");
            sb.append(".");
            sb.append(1);
            versionName = sb.toString();
            versionTips.setText(versionName);
        }

        // Fills both arrays by row index and gives every found layout this click listener. Indices
        // 4 and 24 to 27 get no lookup at all. Rows 0, 1, 5, 6, 9, 17, 20 to 23 and 28 get a
        // layout but no switch. Every other index also looks up "rlayoutN_swv".
        for (int i = 0; i < rowLayouts.length; i++) {
            if (i == 4 || i == 24 || i == 25 || i == 26 || i == 27) {
                rowLayouts[i] = null;
                continue;
            }
            rowLayouts[i] = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout" + i));
            if (rowLayouts[i] != null) {
                rowLayouts[i].setOnClickListener(this);
            }
            if (i == 0 || i == 1 || i == 5 || i == 6 || i == 9 || i == 17 || i == 20 || i == 21 || i == 22 || i == 23 || i == 28) {
                rowSwitches[i] = null;
                continue;
            }
            rowSwitches[i] = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout" + i + "_swv"));
        }

        mirrorPermissionLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_mirror_permission"));
        mirrorPermissionLine = findViewById(ResourceUtil.getViewId("line_mirror_permission"));
        mirrorPermissionSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_mirror_permission_sw"));
        // The mirror permission row and its line are shown only when
        // TorsavelSupport.itemSupportMirrorPermission is nonzero. The click listener is attached
        // in either case.
        if (mirrorPermissionLayout != null) {
            mirrorPermissionLayout.setOnClickListener(this);
            if (TorsavelSupport.itemSupportMirrorPermission == 0) {
                mirrorPermissionLayout.setVisibility(View.GONE);
                if (mirrorPermissionLine != null)
                    mirrorPermissionLine.setVisibility(View.GONE);
            } else {
                mirrorPermissionLayout.setVisibility(View.VISIBLE);
                if (mirrorPermissionLine != null)
                    mirrorPermissionLine.setVisibility(View.VISIBLE);
            }
        }

        disableCastLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_disable_cast"));
        findViewById(ResourceUtil.getViewId("line_disable_cast"));
        disableCastSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_disable_cast_sw"));
        // The disable-cast row is always hidden here. Its switch still receives a state and a
        // listener below, and the master switch still drives it.
        if (disableCastLayout != null) {
            disableCastLayout.setOnClickListener(this);
            disableCastLayout.setVisibility(View.GONE);
        }

        autoPlayLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_support_IsAutoPlay"));
        autoPlayLine = findViewById(ResourceUtil.getViewId("line_support_IsAutoPlay"));
        autoPlaySwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_support_IsAutoPlay_swv"));
        // The auto-play row and its line are hidden on every rebuild, but the switch stays bound
        // and is driven by the master switch.
        if (autoPlayLayout != null) {
            autoPlayLayout.setOnClickListener(this);
            autoPlayLayout.setVisibility(View.GONE);
            if (autoPlayLine != null) {
                autoPlayLine.setVisibility(View.GONE);
            }
        }

        hdmiAudioCtlLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_hdmi_audio_ctl"));
        hdmiAudioSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_hdmi_audio_ctl_swv"));
        if (hdmiAudioCtlLayout != null) {
            hdmiAudioCtlLayout.setOnClickListener(this);
        }

        // The HDMI audio row is hidden, yet its switch is still initialised below. On first run
        // that initialisation also sets the audio output property.
        if (hdmiAudioCtlLayout != null) {
            hdmiAudioCtlLayout.setVisibility(View.GONE);
        }

        miracastModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_switch_miracast_mode"));
        miracastModeSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_switch_miracast_mode_swv"));
        miracastModeTips = (TextView) findViewById(ResourceUtil.getViewId("tv_tips_switch_miracast_mode"));
        if (miracastModeLayout != null) {
            // This row flips its switch through a lambda rather than through onClick, so its id
            // never reaches the dispatcher.
            miracastModeLayout.setOnClickListener(v -> miracastModeSwitch.performSwitch(true));
        }
        if (miracastModeSwitch != null) {
            miracastModeSwitch.setOn(TorsavelSupport.miracastSwitchMode == 1);
            miracastModeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Stores the mode in memory and as a preference. If miracast is currently
                    // enabled, it is restarted by disabling and then re-enabling it.
                    TorsavelSupport.miracastSwitchMode = (isOn ? 1 : 0);
                    DeviceUtils.savePreference("spkey_miracast_switch_mode", isOn ? 1 : 0);
                    if (TorsavelSupport.miracastEnabled == 1) {
                        TorsavelSupport.setMiracastEnabled(false);
                        TorsavelSupport.setMiracastEnabled(true);
                    }
                }
            });
        }

        reverseControlLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_support_reverse_control"));
        reverseControlSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_reverse_control_swv"));
        reverseControlLine = findViewById(ResourceUtil.getViewId("line_reverse_control"));
        if (reverseControlLayout != null) {
            reverseControlLayout.setOnClickListener(this);
        }

        // The reverse control row and its line are hidden on every rebuild. The switch still reads
        // and writes the support_reverse_control preference.
        if (reverseControlLayout != null) {
            reverseControlLayout.setVisibility(View.GONE);
            reverseControlLine.setVisibility(View.GONE);
        }

        ptm6300SidebarLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_ptm6300_sidebar"));
        ptm6300SidebarSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_ptm6300_sidebar_swv"));
        ptm6300SidebarLine = findViewById(ResourceUtil.getViewId("line_ptm6300_sidebar"));
        if (ptm6300SidebarLayout != null) {
            ptm6300SidebarLayout.setOnClickListener(this);
        }

        // The sidebar row and its line are hidden here and hidden again by every 1128 pass.
        if (ptm6300SidebarLayout != null) {
            ptm6300SidebarLayout.setVisibility(View.GONE);
            ptm6300SidebarLine.setVisibility(View.GONE);
        }

        hdmiOutLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_hdmi_out_ctl"));
        hdmiOutSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_hdmi_out_ctl_swv"));
        hdmiOutTips = (TextView) findViewById(ResourceUtil.getViewId("tv_tips_hdmi_out_ctl"));
        if (hdmiOutLayout != null) {
            hdmiOutLayout.setOnClickListener(this);
        }

        // The HDMI-out row and its tips are hidden, while the switch is still bound below.
        if (hdmiOutLayout != null) {
            hdmiOutLayout.setVisibility(View.GONE);
        }

        if (hdmiOutTips != null) {
            hdmiOutTips.setVisibility(View.GONE);
        }

        playTimeoutLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_play_timeout"));
        playTimeoutLine = findViewById(ResourceUtil.getViewId("line_play_timeout"));
        if (playTimeoutLayout != null) {
            // The row appears only when the system property persist.sys.show.timeout.item reads
            // "1". Its default is "0", so if the property is unset the row and its line stay
            // hidden.
            String show_play_timeout_item = TorsavelSupport.getStringProperty("persist.sys.show.timeout.item", "0");
            AppLog.verbose(TAG, "show_play_timeout_item=" + show_play_timeout_item);
            if ("1".equalsIgnoreCase(show_play_timeout_item)) {
                playTimeoutLayout.setVisibility(View.VISIBLE);
                playTimeoutLine.setVisibility(View.VISIBLE);
            } else {
                playTimeoutLayout.setVisibility(View.GONE);
                playTimeoutLine.setVisibility(View.GONE);
            }
            playTimeoutLayout.setOnClickListener(this);
        }

        uvcCameraLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout41"));
        RelativeLayout item47Layout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout47"));
        if (item47Layout != null) {
            item47Layout.setOnClickListener(this);
        }
        agreementLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_agreement"));
        agreementContent = (LinearLayout) findViewById(ResourceUtil.getViewId("ll_content_argeement"));

        moreSetLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_more_set"));
        switchContentLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("ll_switch_content"));

        agreementArrow = (ImageView) findViewById(ResourceUtil.getViewId("img_agreement"));
        moreSetArrow = (ImageView) findViewById(ResourceUtil.getViewId("img_more_set"));
        // Both collapsible sections start collapsed with a right arrow on each rebuild, so an
        // expanded section closes again after any resume.
        if (agreementContent != null) {
            agreementContent.setVisibility(View.GONE);
        }
        if (agreementArrow != null) {
            agreementArrow.setBackgroundResource(R.mipmap.img_arrow_right);
        }
        if (switchContentLayout != null) {
            switchContentLayout.setVisibility(View.GONE);
        }
        if (moreSetArrow != null) {
            moreSetArrow.setBackgroundResource(R.mipmap.img_arrow_right);
        }

        allLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_all"));
        allSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("swtch_all"));

        if (agreementLayout != null) {
            // The header switches the content between GONE and VISIBLE and swaps the arrow between
            // arrow_down and img_arrow_right to match.
            agreementLayout.setOnClickListener((View v) -> {
                if (agreementContent != null) {
                    if (agreementContent.getVisibility() == View.GONE) {
                        agreementArrow.setBackgroundResource(R.mipmap.arrow_down);
                        agreementContent.setVisibility(View.VISIBLE);
                    } else {
                        agreementArrow.setBackgroundResource(R.mipmap.img_arrow_right);
                        agreementContent.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (moreSetLayout != null) {
            // Same toggle as the agreement header, for the more-settings content. Here the arrow
            // is null-checked on both branches.
            moreSetLayout.setOnClickListener((View v) -> {
                if (switchContentLayout != null) {
                    if (switchContentLayout.getVisibility() == View.GONE) {
                        if (moreSetArrow != null) {
                            moreSetArrow.setBackgroundResource(R.mipmap.arrow_down);
                        }
                        switchContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (moreSetArrow != null) {
                            moreSetArrow.setBackgroundResource(R.mipmap.img_arrow_right);
                        }
                        switchContentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (allLayout != null) {
            allLayout.setOnClickListener(this);
        }

        item37Text = (TextView) findViewById(ResourceUtil.getViewId("tv_item37"));
        // The row 37 label is always set to presenter_app_title. The timer flag read just before
        // does not change it.
        if (item37Text != null) {
            int timerState = TimerState.timerFlag;
            item37Text.setText(R.string.presenter_app_title);
        }
        // These flags are recomputed on every rebuild after onResume's import. youtubeItem is
        // reset to 0 here even when an intent supplied it, so the 1128 pass hides row 12.
        item41Value = GuestConfig.supportNewFunc(1) ? 1 : 0;
        item42Value = GuestConfig.supportNewFunc(0) ? 0 : 0;
        item47Value = GuestConfig.supportNewFunc(2) ? 0 : 0;
        youtubeItem = 0;

        // Both title containers finish the screen on click, and both copy their touch state onto
        // the return button.
        if (titleLayout != null) {
            titleLayout.setOnClickListener(this);
            titleLayout.setOnTouchListener(titleTouchListener);
        }

        if (titleLinearLayout != null) {
            titleLinearLayout.setOnClickListener(this);
            titleLinearLayout.setOnTouchListener(titleTouchListener);
        }

        if (titleText != null) {
            titleText.setOnClickListener(this);

            // A long press opens TestSettingsActivity. Returning false leaves the press
            // unconsumed, so releasing it can also count as a title tap in onClick.
            titleText.setOnLongClickListener((View v) -> {
                SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, TestSettingsActivity.class);
                return false;
            });
        }

        // Focus goes to row 0 only on the first rebuild after onCreate, because the flag is
        // cleared here.
        if (pendingFocus) {
            pendingFocus = false;
            if (rowLayouts[0] != null) {
                rowLayouts[0].requestFocus();
            }
        }

        if (uvcCameraLayout != null) {
            uvcCameraLayout.setOnClickListener(this);
        }

        // Switch states come from in-memory TorsavelSupport fields, not from preferences. These
        // indices are used without null checks, unlike 46, 38 and 43 below, so the layout is
        // expected to provide these switches.
        rowSwitches[2].setOn(TorsavelSupport.landscapeMax == 1);
        rowSwitches[3].setOn(TorsavelSupport.adjustSystemVol == 1);
        rowSwitches[7].setOn(TorsavelSupport.autoSetWmSize == 1);
        rowSwitches[8].setOn(TorsavelSupport.pptIconShow == 1);
        rowSwitches[10].setOn(TorsavelSupport.screenControlBarShow == 1);
        rowSwitches[11].setOn(TorsavelSupport.supportBottomCenter == 1);
        rowSwitches[12].setOn(TorsavelSupport.supportYoutube == 1);
        rowSwitches[13].setOn(TorsavelSupport.showMasterControl == 1);
        rowSwitches[14].setOn(TorsavelSupport.doubleclickMultiscreenMode == 1);
        rowSwitches[15].setOn(TorsavelSupport.masterLockMode == 1);
        rowSwitches[16].setOn(TorsavelSupport.masterCastDevice == 1);
        rowSwitches[18].setOn(TorsavelSupport.airplayFullScreen == 1);
        rowSwitches[19].setOn(TorsavelSupport.supportAirplayPin == 1);
        rowSwitches[29].setOn(TorsavelSupport.anapshotAllow == 1);
        rowSwitches[30].setOn(TorsavelSupport.screen1max3min == 1);
        rowSwitches[31].setOn(TorsavelSupport.screenPortrait == 1);
        rowSwitches[32].setOn(TorsavelSupport.supportSenderSmallballFun == 1);
        rowSwitches[33].setOn(TorsavelSupport.needShowAirplayFps == 1);
        rowSwitches[35].setOn(TorsavelSupport.supportDlnaDevice == 1);
        if (rowSwitches[46] != null) {
            rowSwitches[46].setOn(TorsavelSupport.supportAirplay == 1);
        }
        if (rowSwitches[38] != null) {
            rowSwitches[38].setOn(TorsavelSupport.airplayUrlMode == 1);
        }
        if (rowSwitches[43] != null) {
            rowSwitches[43].setOn(TorsavelSupport.supportChromecast == 1);
        }

        // This preference read is only logged. Switch 44 takes its state from the Settings.Global
        // key spkey_open_miracast, which defaults to 0. Its setOn is posted to the view's queue,
        // so it takes effect after this method returns.
        boolean tmpOpenDeviceMiracast = DeviceUtils.getPreference("spkey_open_miracast", (TorsavelSupport.miracastEnabled == 1));
        AppLog.verbose(TAG, "initView() tmpOpenDeviceMiracast = " + tmpOpenDeviceMiracast);
        if (rowSwitches[44] != null) {
            int openMiracastState = Settings.Global.getInt(ClientApplication.getInstance().getContentResolver(), "spkey_open_miracast", 0);
            LogMessages.emitClassLog("initView() openMiracastState = ", openMiracastState, TAG);
            rowSwitches[44].post(()->{
                rowSwitches[44].setOn(openMiracastState == 1);
            });
        }
        // The master switch shows TorsavelSupport.switchAll. Its listener below writes only the
        // switch_all preference.
        if (allSwitch != null) {
            allSwitch.setOn(TorsavelSupport.switchAll == 1);
        }

        if (mirrorPermissionSwitch != null) {
            mirrorPermissionSwitch.setOn(TorsavelSupport.supportMirrorPermission == 1);
        }

        if (disableCastSwitch != null) {
            disableCastSwitch.setOn(TorsavelSupport.disableCast == 1);
        }

        if (autoPlaySwitch != null) {
            autoPlaySwitch.setOn(TorsavelSupport.supportIsAutoPlay == 1);
        }

        if (hdmiAudioSwitch != null) {
            // 100 is a sentinel meaning the preference has never been written. On that first run
            // the audio out policy property is set to speak through ShellExecutor, 1 is stored and
            // the switch shows on. Later runs only reflect the stored 0 or 1.
            int hdmi_audio_output_status = DeviceUtils.getPreference("support_hdmi_audio_output", 100);
            Log.i(TAG, "initView() hdmi_audio_output_status=" + hdmi_audio_output_status);
            if (hdmi_audio_output_status == 100) {
                ShellExecutor.execute("setprop persist.media.audio.out.policy speak");
                DeviceUtils.savePreference("support_hdmi_audio_output", 1);
                hdmiAudioSwitch.setOn(true);
            } else {
                hdmiAudioSwitch.setOn(hdmi_audio_output_status == 1);
            }
        }

        if (reverseControlSwitch != null) {
            // The reverse control and sidebar switches read their preferences, which default to 0.
            // Most other switches read TorsavelSupport fields instead.
            int support_reverse_control = DeviceUtils.getPreference("support_reverse_control", 0);
            reverseControlSwitch.setOn(support_reverse_control == 1);
        }

        if (ptm6300SidebarSwitch != null) {
            int sidebar_status = DeviceUtils.getPreference("ptm6300_sidebar_status", 0);
            ptm6300SidebarSwitch.setOn(sidebar_status == 1);
        }

        if (hdmiOutSwitch != null) {
            hdmiOutSwitch.setOn(TorsavelSupport.supportHdmiControl == 1);
            LogMessages.emitClassLogAppendedInt(LogMessages.newBuilderFrom("hdmi_ctl, support_hdmi_control="), TorsavelSupport.supportHdmiControl, TAG);
        }
        // 总开关事件监听，其他的开关要跟随总开关状态的改变都打开或关闭
        if (allSwitch != null) {
            // Saves switch_all, then drives seven child switches toward the master's new state.
            // Each child is flipped with performSwitch only when its current state differs, so
            // switching the master on leaves children that are already on untouched. Children
            // hidden on this screen, such as disableCastSwitch and autoPlaySwitch, are still
            // driven.
            allSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    DeviceUtils.savePreference("switch_all", isOn ? 1 : 0);

                    if (isOn) {
                        if ((mirrorPermissionSwitch != null) && (!mirrorPermissionSwitch.isOn())) {
                            mirrorPermissionSwitch.performSwitch(true);
                        }
                        // 允许外部投放或阻止外部投放
                        if ((disableCastSwitch != null) && (!disableCastSwitch.isOn())) {
                            disableCastSwitch.performSwitch(true);
                        }
                        if ((rowSwitches[8] != null) && (!rowSwitches[8].isOn())) {
                            rowSwitches[8].performSwitch(true);
                        }
                        // 底部菜单位于底部正中
                        if ((rowSwitches[11] != null) && (!rowSwitches[11].isOn())) {
                            rowSwitches[11].performSwitch(true);
                        }
                        // 允许主机控制
                        if ((rowSwitches[13] != null) && (!rowSwitches[13].isOn())) {
                            rowSwitches[13].performSwitch(true);
                        }
                        // 任意设备
                        if ((rowSwitches[16] != null) && (!rowSwitches[16].isOn())) {
                            rowSwitches[16].performSwitch(true);
                        }
                        // 自动播放
                        if ((autoPlaySwitch != null) && (!autoPlaySwitch.isOn())) {
                            autoPlaySwitch.performSwitch(true);
                        }
                    } else {
                        if ((mirrorPermissionSwitch != null) && (mirrorPermissionSwitch.isOn())) {
                            mirrorPermissionSwitch.performSwitch(true);
                        }
                        // 允许外部投放或阻止外部投放
                        if ((disableCastSwitch != null) && (disableCastSwitch.isOn())) {
                            disableCastSwitch.performSwitch(true);
                        }
                        if ((rowSwitches[8] != null) && (rowSwitches[8].isOn())) {
                            rowSwitches[8].performSwitch(true);
                        }
                        // 底部菜单位于底部正中
                        if ((rowSwitches[11] != null) && (rowSwitches[11].isOn())) {
                            rowSwitches[11].performSwitch(true);
                        }
                        // 允许主机控制
                        if ((rowSwitches[13] != null) && (rowSwitches[13].isOn())) {
                            rowSwitches[13].performSwitch(true);
                        }
                        // 任意设备
                        if ((rowSwitches[16] != null) && (rowSwitches[16].isOn())) {
                            rowSwitches[16].performSwitch(true);
                        }
                        // 自动播放
                        if ((autoPlaySwitch != null) && (autoPlaySwitch.isOn())) {
                            autoPlaySwitch.performSwitch(true);
                        }
                    }
                }
            });
        }

        // Each plain switch listener from here on writes the preference as 1 or 0 and mirrors it
        // into the TorsavelSupport field that initView2 reads on the next rebuild. The preference
        // key and the field must change together.
        rowSwitches[2].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("landscape_max", isOn ? 1 : 0);
                TorsavelSupport.landscapeMax = (isOn ? 1 : 0);
            }
        });

        rowSwitches[3].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("adjust_systemvol", isOn ? 1 : 0);
                TorsavelSupport.adjustSystemVol = (isOn ? 1 : 0);
            }
        });

        rowSwitches[7].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("auto_set_wmsize", isOn ? 1 : 0);
                TorsavelSupport.autoSetWmSize = (isOn ? 1 : 0);
            }
        });

        rowSwitches[8].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("ppt_icon_show", isOn ? 1 : 0);
                TorsavelSupport.pptIconShow = (isOn ? 1 : 0);
            }
        });

        // 工具栏常驻显示
        rowSwitches[10].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("screen_control_bar_show", isOn ? 1 : 0);
                TorsavelSupport.screenControlBarShow = (isOn ? 1 : 0);
            }
        });

        // 底部菜单位于底部正中
        rowSwitches[11].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Bottom center and screen_1max3min on row 30 exclude each other. Any change on
                // row 11, on or off, clears row 30's preference, field and displayed state if row
                // 30 was on.
                DeviceUtils.savePreference("support_bottomcenter", isOn ? 1 : 0);
                TorsavelSupport.supportBottomCenter = (isOn ? 1 : 0);

                if (TorsavelSupport.screen1max3min == 1) {
                    DeviceUtils.savePreference("screen_1max3min", 0);
                    TorsavelSupport.screen1max3min = 0;
                    rowSwitches[30].setOn(false);
                }
            }
        });

        // 在线播放
        rowSwitches[12].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("support_youtube", isOn ? 1 : 0);
                TorsavelSupport.supportYoutube = (isOn ? 1 : 0);
            }
        });

        // 允许主机控制
        rowSwitches[13].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // After storing the value, the new showMasterControl value is passed to
                // refreshFloatSmallballUi so the floating control can update.
                DeviceUtils.savePreference("show_master_control", isOn ? 1 : 0);
                TorsavelSupport.showMasterControl = (isOn ? 1 : 0);
                FtSdkProxy.getInstance().refreshFloatSmallballUi(TorsavelSupport.showMasterControl);
            }
        });

        // 双击多屏互动
        rowSwitches[14].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("doubleclick_multiscreen_mode", isOn ? 1 : 0);
                TorsavelSupport.doubleclickMultiscreenMode = (isOn ? 1 : 0);
            }
        });

        // 锁定主机控制权
        rowSwitches[15].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Turning lock mode on clears row 16, writing its preference and field directly
                // and updating its display with setOn. Turning lock mode off leaves row 16 as it
                // is.
                DeviceUtils.savePreference("master_lock_mode", isOn ? 1 : 0);
                TorsavelSupport.masterLockMode = (isOn ? 1 : 0);

                if (isOn) {
                    DeviceUtils.savePreference("master_cast_device", 0);
                    TorsavelSupport.masterCastDevice = 0;
                    rowSwitches[16].setOn(false);
                }
            }
        });

        // 任意设备
        rowSwitches[16].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Any change on row 16, on or off, clears lock mode if it was on. This is unlike
                // row 15, which clears row 16 only when it is turned on.
                DeviceUtils.savePreference("master_cast_device", isOn ? 1 : 0);
                TorsavelSupport.masterCastDevice = (isOn ? 1 : 0);

                if (TorsavelSupport.masterLockMode == 1) {
                    DeviceUtils.savePreference("master_lock_mode", 0);
                    TorsavelSupport.masterLockMode = 0;
                    rowSwitches[15].setOn(false);
                }
            }
        });

        // 投送到默认全屏
        rowSwitches[18].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("airplay_full_screen", isOn ? 1 : 0);
                TorsavelSupport.airplayFullScreen = (isOn ? 1 : 0);
            }
        });

        // 是否需要 Pin 码连接
        rowSwitches[19].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("support_airplay_pin", isOn ? 1 : 0);
                TorsavelSupport.supportAirplayPin = (isOn ? 1 : 0);
            }
        });

        // Allow screenshots
        rowSwitches[29].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("anapshot_allow", isOn ? 1 : 0);
                TorsavelSupport.anapshotAllow = (isOn ? 1 : 0);
            }
        });

        // Whether to display the frame rate of AirPlay
        rowSwitches[33].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("need_show_airplay_fps", isOn ? 1 : 0);
                TorsavelSupport.needShowAirplayFps = (isOn ? 1 : 0);
            }
        });

        rowSwitches[32].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Turning this on dims and disables rows 15, 28 and 29 with their lines, and
                // forces speak_allow and anapshot_allow to 0. Turning it off restores the rows and
                // forces both to 1. notSmallBall is kept as the inverse, smallBallFlag goes to 0,
                // and the queued 1128 pass then hides the rows just dimmed.
                Log.v(TAG, "rlayout32_swv.setOnSwitchStateChangeListener() isOn=" + isOn);
                DeviceUtils.savePreference("support_sender_smallball_fun", isOn ? 1 : 0);
                TorsavelSupport.supportSenderSmallballFun = (isOn ? 1 : 0);
                TorsavelSupport.notSmallBall = (isOn ? 0 : 1);
                TorsavelSupport.smallBallFlag = 0;


                if (1 == TorsavelSupport.supportSenderSmallballFun) {
                    rowLayouts[15].setAlpha(0.5f);
                    rowLayouts[15].setClickable(false);
                    rowSwitches[15].setEnabled(false);
                    findViewById(ResourceUtil.getViewId("line15")).setAlpha(0.5f);
                    findViewById(ResourceUtil.getViewId("tv_tips_15")).setAlpha(0.5f);

                    rowLayouts[28].setAlpha(0.5f);
                    rowLayouts[28].setClickable(false);
                    findViewById(ResourceUtil.getViewId("line28")).setAlpha(0.5f);

                    rowLayouts[29].setAlpha(0.5f);
                    rowLayouts[29].setClickable(false);
                    rowSwitches[29].setEnabled(false);
                    findViewById(ResourceUtil.getViewId("line29")).setAlpha(0.5f);

                    DeviceUtils.savePreference("speak_allow", 0);
                    TorsavelSupport.speakAllow = 0;
                    DeviceUtils.savePreference("anapshot_allow", 0);
                    TorsavelSupport.anapshotAllow = 0;
                } else {
                    rowLayouts[15].setAlpha(1);
                    rowLayouts[15].setClickable(true);
                    rowSwitches[15].setEnabled(true);
                    findViewById(ResourceUtil.getViewId("line15")).setAlpha(1);
                    findViewById(ResourceUtil.getViewId("tv_tips_15")).setAlpha(1);

                    rowLayouts[28].setAlpha(1);
                    rowLayouts[28].setClickable(true);
                    findViewById(ResourceUtil.getViewId("line28")).setAlpha(1);

                    rowLayouts[29].setAlpha(1);
                    rowLayouts[29].setClickable(true);
                    rowSwitches[29].setEnabled(true);
                    findViewById(ResourceUtil.getViewId("line29")).setAlpha(1);

                    DeviceUtils.savePreference("speak_allow", 1);
                    TorsavelSupport.speakAllow = 1;
                    DeviceUtils.savePreference("anapshot_allow", 1);
                    TorsavelSupport.anapshotAllow = 1;
                }

                getHandler().sendEmptyMessage(1128);
            }
        });

        rowSwitches[30].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // The reverse of row 11's rule: any change here clears bottom center if it was on,
                // in the preference, the field and on switch 11.
                DeviceUtils.savePreference("screen_1max3min", isOn ? 1 : 0);
                TorsavelSupport.screen1max3min = (isOn ? 1 : 0);
                //恢复底部菜单对齐底部中
                if (TorsavelSupport.supportBottomCenter == 1) {
                    DeviceUtils.savePreference("support_bottomcenter", 0);
                    TorsavelSupport.supportBottomCenter = 0;
                    rowSwitches[11].setOn(false);
                }
            }
        });

        // Vertical screen display
        rowSwitches[31].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                DeviceUtils.savePreference("screen_portrait", isOn ? 1 : 0);
                TorsavelSupport.screenPortrait = (isOn ? 1 : 0);

                if (!isOn) {
                    // Example: with deviceWidth 1920 and deviceHeight 1080, off gives long side
                    // 1920 and short side 1080, while on swaps them to long 1080 and short 1920.
                    TorsavelSupport.screenLongSide = Math.max(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                    TorsavelSupport.screenShortSide = Math.min(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                } else {
                    TorsavelSupport.screenLongSide = Math.min(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                    TorsavelSupport.screenShortSide = Math.max(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                }
            }
        });

        // DLNA device support
        rowSwitches[35].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Both branches store isOn as 1 or 0 in the preference and the field. The SDK then
                // receives the same boolean through setDlnaSwitch.
                if (isOn) {
                    DeviceUtils.savePreference("support_dlna_device", isOn ? 1 : 0);
                    TorsavelSupport.supportDlnaDevice = 1;
                } else {
                    DeviceUtils.savePreference("support_dlna_device", isOn ? 1 : 0);
                    TorsavelSupport.supportDlnaDevice = 0;
                }
                FtSdkProxy.getInstance().setDlnaSwitch(isOn);
            }
        });

        // mirror permission
        if (mirrorPermissionSwitch != null) {
            mirrorPermissionSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Besides the preference and the field, the new status goes to the SDK and to
                    // TorsavelSupport.sendMirrorPermission.
                    int status = (isOn ? 1 : 0);
                    DeviceUtils.savePreference("support_mirror_permission", status);
                    TorsavelSupport.supportMirrorPermission = status;
                    FtSdkProxy.getInstance().setMirrorPermissionStatus(status);
                    TorsavelSupport.sendMirrorPermission("", status);
                }
            });
        }

        // Allow external cast or block external cast
        if (disableCastSwitch != null) {
            disableCastSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Stores 1 when the switch is on and passes the same value to the SDK through
                    // setDisableCastStatus.
                    int status = (isOn ? 1 : 0);
                    DeviceUtils.savePreference("disable_cast", status);
                    TorsavelSupport.disableCast = status;
                    FtSdkProxy.getInstance().setDisableCastStatus(status);
                }
            });
        }

        // Automatic playback
        if (autoPlaySwitch != null) {
            autoPlaySwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Stores the status and passes it to the SDK through
                    // setHdmiTypecIsAutoPlayStatus.
                    int status = (isOn ? 1 : 0);
                    DeviceUtils.savePreference("support_IsAutoPlay", status);
                    TorsavelSupport.supportIsAutoPlay = status;
                    FtSdkProxy.getInstance().setHdmiTypecIsAutoPlayStatus(status);
                }
            });
        }
        if (hdmiAudioSwitch != null) {
            hdmiAudioSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // On sets the audio out policy property to speak, and off sets it to hdmi.
                    // Only the preference records the choice, and initView2 reads it back on the
                    // next rebuild.
                    int status = 1;
                    if (isOn) {
                        status = 1;
                        ShellExecutor.execute("setprop persist.media.audio.out.policy speak");
                    } else {
                        status = 0;
                        ShellExecutor.execute("setprop persist.media.audio.out.policy hdmi");
                    }
                    DeviceUtils.savePreference("support_hdmi_audio_output", status);
                }
            });
        }

        if (reverseControlSwitch != null) {
            reverseControlSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    int status = 1;
                    if (isOn) {
                        status = 1;
                    } else {
                        status = 0;
                    }

                    // The preference and TorsavelSupport.supportReverseControl both receive the
                    // same status.
                    DeviceUtils.savePreference("support_reverse_control", status);
                    TorsavelSupport.supportReverseControl = status;
                }
            });
        }
        if (ptm6300SidebarSwitch != null) {
            ptm6300SidebarSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    int status = 1;
                    if (isOn) {
                        status = 1;
                    } else {
                        status = 0;
                    }

                    // On shows the sidebars through the service instance held by
                    // ClientApplication, or starts PTM6300SideBarService if no instance is held
                    // yet. Off hides them only when an instance exists.
                    DeviceUtils.savePreference("ptm6300_sidebar_status", status);
                    TorsavelSupport.supportSidebar = status;
                    if (isOn) {
                        if (ClientApplication.getInstance().ptm6300SideBarService != null) {
                            ClientApplication.getInstance().ptm6300SideBarService.showSidebars();
                        } else {
                            startService(new Intent(SettingsActivity.this, PTM6300SideBarService.class));
                        }
                    } else {
                        if (ClientApplication.getInstance().ptm6300SideBarService != null) {
                            ClientApplication.getInstance().ptm6300SideBarService.hideSidebars();
                        }
                    }
                }
            });
        }

        if (rowSwitches[46] != null) {
            rowSwitches[46].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Each toggle starts a new thread, so the SDK call runs off the UI thread.
                    // setAirPlayEnabled3 locks on the activity, so overlapping toggles run one
                    // after another. The exit log reads the switch state from that worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug(TAG, LogMessages.newBuilderFrom("mShSwitchViews[46].onSwitchStateChange() enter, isOn=").append(isOn).toString());
                            setAirPlayEnabled3(SettingsActivity.this, isOn);
                            AppLog.debug(TAG, LogMessages.newBuilderFrom("mShSwitchViews[46].onSwitchStateChange() exit. mShSwitchViews[46].isOn=").append(rowSwitches[46].isOn()).toString());
                        }
                    }).start();
                }
            });
        }
        if (rowSwitches[38] != null) {
            rowSwitches[38].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Same threading as switch 46. The lock in setAirplayUrlMode3 is the same
                    // activity object, so URL mode changes and switch 46 changes also run one
                    // after another.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug(TAG, LogMessages.newBuilderFrom("mShSwitchViews[38].onSwitchStateChange() enter, isOn=").append(isOn).toString());
                            setAirplayUrlMode3(SettingsActivity.this, isOn);
                            AppLog.debug(TAG, LogMessages.newBuilderFrom("mShSwitchViews[38].onSwitchStateChange() exit. mShSwitchViews[38].isOn=").append(rowSwitches[38].isOn()).toString());
                        }
                    }).start();
                }
            });
        }
        if (rowSwitches[43] != null) {
            rowSwitches[43].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // The preference, the field and the SDK call through setChromecastSwitch all
                    // receive the new state together.
                    DeviceUtils.savePreference("support_chromecast", isOn ? 1 : 0);
                    TorsavelSupport.supportChromecast = isOn ? 1 : 0;
                    FtSdkProxy.getInstance().setChromecastSwitch(isOn);
                }
            });
        }

        if (rowSwitches[44] != null) {
            rowSwitches[44].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // Off disables miracast at once. On must pass three checks in order:
                    // MediaSessionCompat.isWifiEnabled(context), TorsavelSupport.webcastEnable
                    // equal to 1, and an activation status of at least 1. Failing any check flips
                    // the switch back with a posted performSwitch(false) and disables miracast.
                    // The post delays the flip until this callback has returned.
                    try {
                        if (isOn == false) {
                            TorsavelSupport.setMiracastEnabled(false);
                            return;
                        }
                        AppLog.info(TAG, "onSwitchStateChange()  WifiUtils.isWifiEnabled(context):" + MediaSessionCompat.isWifiEnabled(context));
                        if (!MediaSessionCompat.isWifiEnabled(context)) {
                            new OpenWifiDialog(SettingsActivity.this, R.style.common_dialog).show();
                            rowSwitches[44].post(()->{
                                rowSwitches[44].performSwitch(false); //关掉miracast开关
                                AppLog.info(TAG, "mShSwitchViews setMiracastStatus(false) by isWifiP2pEnabled=false");
                                TorsavelSupport.setMiracastEnabled(false);
                            });
                            return;
                        }
                        if (TorsavelSupport.webcastEnable != 1) {
                            rowSwitches[44].post(()->{
                                rowSwitches[44].performSwitch(false); //关掉miracast开关
                                AppLog.info(TAG, "mShSwitchViews setMiracastStatus(false) by isWifiP2pEnabled=false");
                                TorsavelSupport.setMiracastEnabled(false);
                            });
                            return;
                        }
                        int activate_status = FtSdkProxy.getInstance().getActivateStatus();
                        if (activate_status >= 1) {
                            TorsavelSupport.setMiracastEnabled(true);
                        } else {
                            // An activation status below 1 shows the info_unactivated toast before
                            // the switch is flipped back.
                            showToastResId(ResourceUtil.getStringId("info_unactivated"));
                            rowSwitches[44].post(()->{
                                rowSwitches[44].performSwitch(false);
                                TorsavelSupport.setMiracastEnabled(false);
                            });
                        }
                    } finally {
                        // Runs on every path, including the early returns. The miracast mode row,
                        // its line and its tips are shown (0, View.VISIBLE) only when
                        // miracastEnabled is 1, and otherwise hidden (8, View.GONE). On the
                        // failure paths the disable is posted, so this check runs before it.
                        int visible = 1;
                        if (TorsavelSupport.miracastEnabled == 1) {
                            visible = 0;
                        } else {
                            visible = 8;
                        }
                        if (miracastModeLayout != null) {
                            miracastModeLayout.setVisibility(visible);
                        }
                        View line = findViewById(ResourceUtil.getViewId("line_switch_miracast_mode"));
                        if (line != null) {
                            line.setVisibility(visible);
                        }
                        if (miracastModeTips != null) {
                            miracastModeTips.setVisibility(visible);
                        }
                    }
                }
            });
        }

        if (hdmiOutSwitch != null) {
            hdmiOutSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // On stores 1 and calls logHdmiControl(0); off stores 0 and calls
                    // logHdmiControl(1). The argument is always the opposite of the switch state.
                    if (isOn) {
                        TorsavelSupport.supportHdmiControl = 1;
                        TorsavelSupport.logHdmiControl(0);
                        Log.e(TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(0)");
                    } else {
                        TorsavelSupport.supportHdmiControl = 0;
                        TorsavelSupport.logHdmiControl(1);
                        Log.e(TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(1)");
                    }

                    DeviceUtils.savePreference("support_hdmi_control", isOn ? 1 : 0);
                }
            });
        }

        //刷新有些功能开关的情况
        int screen_mode = TorsavelSupport.getEffectiveScreenMode();
        // screen_mode and platform_mode decide below which rows stay usable. Dimmed rows sit at
        // alpha 0.5, which also makes the later 1128 pass hide them.
        int platform_mode = TorsavelSupport.getPlatformMode();

        // Row 19 is dimmed and disabled on every rebuild, so the visibility pass always hides it
        // along with its line.
        rowLayouts[19].setAlpha(0.5f);
        rowLayouts[19].setClickable(false);
        rowSwitches[19].setEnabled(false);
        findViewById(ResourceUtil.getViewId("line19")).setAlpha(0.5f);

        // These three flags are reset to 0 on every rebuild, overriding any value imported from
        // the intent.
        autoSetWmsizeItem = 0;
        boxResolutionItem = 0;
        systemLcdItem = 0;
        // In screen mode 1 the toolbar row is dimmed, the lock mode row is fully enabled, and row
        // 16 depends on lock mode.
        if (screen_mode == 1) {
            rowLayouts[10].setAlpha(0.5f);//工具栏常驻
            rowLayouts[10].setClickable(false);
            rowSwitches[10].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line10")).setAlpha(0.5f);

            // With platform_mode 1 the multiscreen row is hidden through its flag. Otherwise it is
            // dimmed but left clickable and enabled, and the dimming alone makes the 1128 pass
            // hide it.
            if (platform_mode == 1) {
                multiscreenReverseItem = 0;
            } else {
                rowLayouts[14].setAlpha(0.5f);//多屏任意设备互动
                rowLayouts[14].setClickable(true);
                rowSwitches[14].setEnabled(true);
                findViewById(ResourceUtil.getViewId("line14")).setAlpha(0.5f);
            }

            rowLayouts[15].setAlpha(1);
            rowLayouts[15].setClickable(true);
            rowSwitches[15].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line15")).setAlpha(1);
            findViewById(ResourceUtil.getViewId("tv_tips_15")).setAlpha(1);

            // While lock mode is on, row 16 is dimmed and disabled, which matches the listeners
            // that keep lock mode and any device exclusive.
            if (TorsavelSupport.masterLockMode == 1) {
                rowLayouts[16].setAlpha(0.5f);
                rowLayouts[16].setClickable(false);
                rowSwitches[16].setEnabled(false);
                findViewById(ResourceUtil.getViewId("line16")).setAlpha(0.5f);
            } else {
                rowLayouts[16].setAlpha(1);
                rowLayouts[16].setClickable(true);
                rowSwitches[16].setEnabled(true);
                findViewById(ResourceUtil.getViewId("line16")).setAlpha(1);
            }
        } else {
            rowLayouts[10].setAlpha(1);//工具栏常驻
            rowLayouts[10].setClickable(true);
            rowSwitches[10].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line10")).setAlpha(1);

            rowLayouts[14].setAlpha(1);//多屏任意设备互动
            rowLayouts[14].setClickable(true);
            rowSwitches[14].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line14")).setAlpha(1);
        }

        // Row 11 is usable only when screen_mode is above 2, for example 4, 6, 9 or 16. At 1 or 2
        // it is dimmed and so hidden by the 1128 pass.
        if (screen_mode > 2) {
            rowLayouts[11].setAlpha(1);//底部菜单位于底部正中
            rowLayouts[11].setClickable(true);
            rowSwitches[11].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line11")).setAlpha(1);
        } else {
            rowLayouts[11].setAlpha(0.5f);//底部菜单位于底部正中
            rowLayouts[11].setClickable(false);
            rowSwitches[11].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line11")).setAlpha(0.5f);
        }

        // Row 30 is usable only in screen mode 4. In any other mode its preference and field are
        // cleared on every rebuild.
        if (screen_mode == 4) {
            rowLayouts[30].setAlpha(1);//任意设备依次添加为第一屏
            rowLayouts[30].setClickable(true);
            rowSwitches[30].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line30")).setAlpha(1);
        } else {
            rowLayouts[30].setAlpha(0.5f);//任意设备依次添加为第一屏
            rowLayouts[30].setClickable(false);
            rowSwitches[30].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line30")).setAlpha(0.5f);

            DeviceUtils.savePreference("screen_1max3min", 0);//这里取消设置，重启后就恢复到没打开的状态
            TorsavelSupport.screen1max3min = 0;
        }
        Log.v(TAG, "screen_mode_settings=" + screen_mode);

        // Portrait display is allowed only in screen mode 1, where the long and short sides are
        // recomputed from the current portrait flag, as in row 31's listener. In any other mode
        // switch 31 is set off and disabled.
        if (screen_mode == 1) {
            rowLayouts[31].setAlpha(1);
            rowLayouts[31].setClickable(true);
            rowSwitches[31].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line31")).setAlpha(1);

            if (TorsavelSupport.screenPortrait == 0) {
                TorsavelSupport.screenLongSide = Math.max(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                TorsavelSupport.screenShortSide = Math.min(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
            } else {
                TorsavelSupport.screenLongSide = Math.min(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
                TorsavelSupport.screenShortSide = Math.max(TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
            }
        } else {
            rowLayouts[31].setAlpha(0.5f);//强制不支持
            rowLayouts[31].setClickable(false);
            rowSwitches[31].setOn(false);
            rowSwitches[31].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line31")).setAlpha(0.5f);
        }

        seizeModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_seize_mode"));
        if (seizeModeLayout != null) {
            // The seize mode row is shown or hidden directly, not through setItemVisible. Only an
            // imported item_screen_seize_mode of 1 makes it visible.
            seizeModeLayout.setVisibility((seizeModeItem == 1) ? View.VISIBLE : View.GONE);

            seizeModeSwitch = (ShSwitchView) findViewById(ResourceUtil.getViewId("seize_mode_swv"));
            if (seizeModeSwitch != null) {
                // The switch shows on when seizeMode is 0. On maps to mode 0 and off to mode 1,
                // and the preference stores the mode, not the switch state. Example: turning the
                // switch off saves seize_mode as 1.
                seizeModeSwitch.setOn(TorsavelSupport.seizeMode == 0);

                seizeModeSwitch.setOnSwitchStateChangeListener((boolean isOn) -> {
                    int status = 1;
                    if (isOn) {
                        status = 0;
                        TorsavelSupport.seizeMode = status;
                        Log.e(TAG, "seize_mode_swv onSwitchStateChange() setSeizeMode(0)");
                        FtSdkProxy.getInstance().setSeizeMode(0);
                    } else {
                        status = 1;
                        TorsavelSupport.seizeMode = status;
                        Log.e(TAG, "seize_mode_swv onSwitchStateChange() setSeizeMode(1)");
                        FtSdkProxy.getInstance().setSeizeMode(1);
                    }
                    DeviceUtils.savePreference("seize_mode", status);
                });
            }
            seizeModeLayout.setOnClickListener(this);
        }

        httpServerLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_http_server"));

        customButtonLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_papa_custom_button"));
        if (customButtonLayout != null) {
            // Each click builds a new PapaFunctionSwitchDialog with this activity.
            customButtonLayout.setOnClickListener((View v) -> {
                PapaFunctionSwitchDialog dialog = new PapaFunctionSwitchDialog(this);
                dialog.show();
            });
        }

        // Below platform mode 3 the bottom center row is hidden. Otherwise it is set back to 1
        // only when the screen was not opened with open_type, so a value from the intent is kept.
        if (platform_mode < 3) {
            bottomCenterItem = 0;
        } else {
            if (openType == 0) {
                bottomCenterItem = 1;
            }
        }

        // The remote snapshot row is hidden whenever supportYoutube is 0. The send thread row is
        // hidden whenever notSmallBall is 0.
        if (TorsavelSupport.supportYoutube == 0) {
            displayRemoteSnapItem = 0;
        }

        if (TorsavelSupport.notSmallBall == 0) {
            sendScreenThreadItem = 0;
        }

        // Applies the same dimming as row 32's listener to match the stored small-ball state, but
        // leaves the speak_allow and anapshot_allow preferences unchanged.
        if (1 == TorsavelSupport.supportSenderSmallballFun) {
            rowLayouts[15].setAlpha(0.5f);
            rowLayouts[15].setClickable(false);
            rowSwitches[15].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line15")).setAlpha(0.5f);
            findViewById(ResourceUtil.getViewId("tv_tips_15")).setAlpha(0.5f);

            rowLayouts[28].setAlpha(0.5f);
            rowLayouts[28].setClickable(false);
            findViewById(ResourceUtil.getViewId("line28")).setAlpha(0.5f);

            rowLayouts[29].setAlpha(0.5f);
            rowLayouts[29].setClickable(false);
            rowSwitches[29].setEnabled(false);
            findViewById(ResourceUtil.getViewId("line29")).setAlpha(0.5f);
        } else {
            rowLayouts[15].setAlpha(1);
            rowLayouts[15].setClickable(true);
            rowSwitches[15].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line15")).setAlpha(1);
            findViewById(ResourceUtil.getViewId("tv_tips_15")).setAlpha(1);

            rowLayouts[28].setAlpha(1);
            rowLayouts[28].setClickable(true);
            findViewById(ResourceUtil.getViewId("line28")).setAlpha(1);

            rowLayouts[29].setAlpha(1);
            rowLayouts[29].setClickable(true);
            rowSwitches[29].setEnabled(true);
            findViewById(ResourceUtil.getViewId("line29")).setAlpha(1);
        }

        TextView versionText = (TextView) findViewById(ResourceUtil.getViewId("tvVersion"));
        if (versionText != null) {
            versionText.setText("V3.3.3.0");
        }

        // The device name label is reread on each rebuild, so a name changed in
        // DevNameSettingsDialogActivity shows after returning.
        TextView deviceText = (TextView) findViewById(ResourceUtil.getViewId("tv21"));
        if (deviceText != null) {
            deviceText.setText(TorsavelSupport.getDeviceName());
        }

        // The four labels refresh from the current values. A code with no matching string leaves
        // that label empty.
        updateScreenModeText(screen_mode);
        updatePinTypeText(TorsavelSupport.pinType);
        updateScaleText(TorsavelSupport.scaleMode);
        updateSendThreadText(TorsavelSupport.sendThreadNum);

        // The visibility pass is queued rather than called, so it runs after this method returns
        // and after any messages already waiting on the handler.
        getHandler().sendEmptyMessage(1128);
    }

    /**
     * Applies a flag to the three views "rlayoutN", "lineN" and "tv_tips_N", where N is given as a
     * decimal string. For row 44, when activateBtnVisible is 1, the flag is ignored, all three
     * views are asked to show, and the miracast mode row follows miracastEnabled using raw
     * visibility values 0 and 8. Every call also sets the miracast tips text to follow
     * activateBtnVisible.
     */
    private void setItemVisible(String itemIndex, int visible) {
        if (itemIndex.equals("44") && TorsavelSupport.activateBtnVisible == 1) {
            setViewVisible(findViewById(ResourceUtil.getViewId("rlayout" + itemIndex)), 1);
            setViewVisible(findViewById(ResourceUtil.getViewId("line" + itemIndex)), 1);
            setViewVisible(findViewById(ResourceUtil.getViewId("tv_tips_" + itemIndex)), 1);
            int l_visible_int = 1;
            if (TorsavelSupport.miracastEnabled == 1) {
                l_visible_int = 0;
            } else {
                l_visible_int = 8;
            }
            if (miracastModeLayout != null) {
                miracastModeLayout.setVisibility(l_visible_int);
            }
            View line = findViewById(ResourceUtil.getViewId("line_switch_miracast_mode"));
            if (line != null) {
                line.setVisibility(l_visible_int);
            }
            if (miracastModeTips != null) {
                miracastModeTips.setVisibility(l_visible_int);
            }
        } else {
            setViewVisible(findViewById(ResourceUtil.getViewId("rlayout" + itemIndex)), visible);
            setViewVisible(findViewById(ResourceUtil.getViewId("line" + itemIndex)), visible);
            setViewVisible(findViewById(ResourceUtil.getViewId("tv_tips_" + itemIndex)), visible);
        }
        if (TorsavelSupport.activateBtnVisible == 1) {
            if (miracastTips != null) {
                miracastTips.setVisibility(View.VISIBLE);
            }
        } else {
            if (miracastTips != null) {
                miracastTips.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only pin types 0, 1, 5 and 6 have labels. Any other value, such as 2, sets an empty string
     * on tv22.
     */
    private void updatePinTypeText(int pinType) {
        String pinTypeStr = "";
        TextView textView = (TextView) findViewById(ResourceUtil.getViewId("tv22"));
        if (pinType == 0) {
            pinTypeStr = getText(R.string.pincode_type_6).toString();
        } else if (pinType == 1) {
            pinTypeStr = getText(R.string.pin_generator_type_server).toString();
        } else if (pinType == 5) {
            pinTypeStr = getText(R.string.pincode_type_universal_6).toString();
        } else if (pinType == 6) {
            pinTypeStr = getText(R.string.pincode_type_universal_8).toString();
        }
        if (textView != null) {
            textView.setText(pinTypeStr);
        }
    }

    /**
     * 更新分屏文本
     */
    private void updateScreenModeText(int mode) {
        // Only modes 1, 2, 4, 6, 9 and 16 have labels. Any other mode, such as 3, sets
        // tvScreenMode to an empty string.
        String split_screen_num_str = "";
        TextView textView = findViewById(ResourceUtil.getViewId("tvScreenMode"));
        if (mode == 1) {
            split_screen_num_str = getText(R.string.split_screen_num_1).toString();
        } else if (mode == 2) {
            split_screen_num_str = getText(R.string.split_screen_num_2).toString();
        } else if (mode == 4) {
            split_screen_num_str = getText(R.string.split_screen_num_4).toString();
        } else if (mode == 6) {
            split_screen_num_str = getText(R.string.split_screen_num_6).toString();
        } else if (mode == 9) {
            split_screen_num_str = getText(R.string.split_screen_num_9).toString();
        } else if (mode == 16) {
            split_screen_num_str = getText(R.string.split_screen_num_16).toString();
        }
        if (textView != null) {
            textView.setText(split_screen_num_str);
        }
    }

    /**
     * 更新缩放文本
     */
    private void updateScaleText(int scale) {
        // Returns early when tv23 is absent. Scale codes 0, 1 and 2 map to aspect-fit, fill and
        // landscape-full, and any other code sets an empty label.
        TextView textView = findViewById(R.id.tv23);
        if (textView == null) {
            return;
        }
        String scale_mode_str = "";
        if (scale == 0) {
            scale_mode_str = getText(R.string.scale_aspectfit).toString();
        } else if (scale == 1) {
            scale_mode_str = getText(R.string.scale_fill).toString();
        } else if (scale == 2) {
            scale_mode_str = getText(R.string.scale_landscape_full).toString();
        }
        textView.setText(scale_mode_str);
    }

    /**
     * 更新投屏线程数量文本
     */
    private void updateSendThreadText(int threadNum) {
        TextView textView = findViewById(ResourceUtil.getViewId("tvSendScreenThreadCount"));
        if (textView != null) {
            // Concatenating with an empty string shows the number in decimal. Using setText with
            // the bare int would instead be read as a resource id.
            textView.setText("" + threadNum);
        }
    }

    /**
     * Flag 1 means show, and any other value hides with GONE, never INVISIBLE. A view whose alpha
     * is exactly 0.5f, the dim value used in this class, is hidden even for flag 1. A null view is
     * ignored, so rows without a line or tips view need no special case.
     */
    private void setViewVisible(View view, final int visible_flag) {
        if (view == null) {
            return;
        }
        int visible_int = visible_flag;
        if (visible_flag == 1) {
            //已经置灰的时候，就不显示
            if (view.getAlpha() == 0.5f) {
                visible_int = 0;
            } else {
                visible_int = 1;
            }
        }
        if (visible_int == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live array, not a copy, so callers see and can change the same slots that
     * initView2 fills.
     */
    public RelativeLayout[] getRowLayouts() {
        return rowLayouts;
    }

    /**
     * Returns the live switch array, not a copy. Slots may be null for switch-less rows and
     * skipped indices.
     */
    public ShSwitchView[] getRowSwitches() {
        return rowSwitches;
    }

    /**
     * contentRoot is kept so onDestroy can clear the inflated tree. pendingFocus is set so the
     * first rebuild moves focus to row 0. The rows are bound later in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_settings, null);
        setContentView(contentRoot);
        //设置标记 后续界面返回默认恢复弹窗获取默认焦点
        pendingFocus = true;

        FtSdkProxy.getInstance().applyLogLevel();
        FileUtil.checkAndRequestReadWriteStoragePermission(this);
        LogUtil.v(TAG, "onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the background and detaches every child of the inflated root, then drops the
        // activity's reference to it.
        contentRoot.setBackground(null);
        contentRoot.removeAllViews();
        contentRoot = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs before super, so the next onResume reads the extras of this new intent
        // rather than the one that started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The navigation bar is hidden again on every focus change, not only when the screen is
        // resumed.
        super.onWindowFocusChanged(hasFocus);
        AppLog.verbose(TAG, "onWindowFocusChanged()");
        TorsavelSupport.hideActivityNavBar(this);
    }

    // AirPlay开关实现
    static void setAirPlayEnabled3(SettingsActivity settingsActivity, boolean enabled) {
        // Runs on a worker thread. A return of 0 counts as success, and only then are the
        // preference and TorsavelSupport.supportAirplay written. Any other value leaves them
        // unchanged and posts DisableSettingItem46Runnable to switch 46, which runs on the UI
        // thread. The lock on the activity also orders this call with setAirplayUrlMode3.
        synchronized (settingsActivity) {
            AppLog.debug(TAG, "setAirPlayEnabled() enter, isOn=" + enabled);
            int ret = FtSdkProxy.getInstance().setAirPlayEnabled(enabled);
            if (ret == 0) {
                DeviceUtils.savePreference("support_airplay", enabled ? 1 : 0);
                TorsavelSupport.supportAirplay = enabled ? 1 : 0;
            } else {
                settingsActivity.rowSwitches[46].post(new DisableSettingItem46Runnable(settingsActivity));
            }
            AppLog.debug(TAG, "setAirPlayEnabled() exit, isOn=" + enabled);
        }
        return;
    }

    // AirPlay URL模式切换
    static void setAirplayUrlMode3(SettingsActivity settingsActivity, boolean mode) {
        // Same pattern as setAirPlayEnabled3, with the boolean sent as 1 or 0. Only a return of 0
        // writes airplay_url_mode and the field. Any other value posts
        // DisableSettingItem38Runnable to switch 38.
        int ret;
        synchronized (settingsActivity) {
            AppLog.debug(TAG, "setAirplayUrlMode() enter, isOn=" + mode);
            ret = FtSdkProxy.getInstance().setAirplayUrlMode(mode ? 1 : 0);
            if (ret == 0) {
                DeviceUtils.savePreference("airplay_url_mode", mode ? 1 : 0);
                TorsavelSupport.airplayUrlMode = mode ? 1 : 0;
            } else {
                settingsActivity.rowSwitches[38].post(new DisableSettingItem38Runnable(settingsActivity));
            }
            AppLog.debug(TAG, "setAirplayUrlMode() exit, isOn=" + mode);
        }
        return;
    }
}
