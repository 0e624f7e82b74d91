/*
 * Builds the settings screen from stored preferences and from runtime state held in
 * TorsavelSupport, FtSdkProxy and LockManager, then keeps them in step as the user acts. onCreate
 * reads each preference as a string and sets the matching switch. Only afterwards does it attach
 * the single shared OnCheckedChangeListener, so the initial values cause no writes. Switch changes
 * go through that listener: it posts a CheckboxSwitchRunnable to handler2, copies the value into a
 * TorsavelSupport static and, for some keys, also saves it at once. Row taps go through onClick,
 * which builds dialogs and wires helper listeners that receive this activity; results that arrive
 * later come back through onMessage and onPasswordInputCompleted. The lock switch compares against
 * lockTime, set in onCreate, so within its first 2000 ms it neither opens the password dialog nor
 * clears the password.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.ui.dialog.OnLineActiveActivity;
import com.android.toofifi.ui.dialog.DeviceSelectDialog;
import com.android.toofifi.ui.dialog.OldPasswordDialog;
import com.android.toofifi.ui.dialog.OtmSettingDialog;
import com.android.toofifi.ui.dialog.ScreenShowModeDialog;
import com.android.toofifi.ui.dialog.SetNewPwdDialog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.main.api.GuestConfig;
import app.activation.FtSdkProxy;
import app.input.LockManager;
import app.text.LogMessages;

/**
 * Settings screen. Each switch mirrors one stored preference and a static field in TorsavelSupport,
 * and each row opens a dialog or another activity. Which rows are visible is decided in onCreate
 * from the platform mode, the activation state and the supported features.
 */
public class HorionSettingsActivity extends BaseActivity implements View.OnClickListener, SetNewPwdDialog.PwdCompletionCallback {

    private static final String TAG = "HorionSettingsActivity";
    /**
     * Created on the first tap of the OTM row and kept for the activity's lifetime, so later taps
     * reshow the same dialog instance rather than building a new one.
     */
    private OtmSettingDialog otmDialog;
    TextView deviceNameText;

    private View youtubeLine;
    private View miracastLine;
    private CheckBox controlBarCheckBox;
    private Button backButton;
    private RelativeLayout activationInfoLayout;
    private TextView versionText;
    private RelativeLayout codeSettingsLayout;
    private CheckBox threeScreenCenterCheckBox;
    RelativeLayout threeScreenCenterLayout;
    private RelativeLayout screenShowModeLayout;
    private RelativeLayout webcastLayout;
    private TextView roomIdText;
    private Button webcastSwitchButton;
    private RelativeLayout displayScreenModeRow;

    private CheckBox volumeCheckBox;
    private RelativeLayout youtubeLayout;
    private RelativeLayout otmLayout;
    private View otmLine;
    private View webcastLine;
    private RelativeLayout miracastLayout;
    private CheckBox multiScreenModeCheckBox;

    View threeScreenCenterLine;

    private RelativeLayout updateScreenLayout;
    private RelativeLayout deviceNameLayout;
    private RelativeLayout displayScreenModeLayout;
    private CheckBox youtubeImageCheckBox;
    private CheckBox displayBallCheckBox;
    private CheckBox pptCheckBox;
    private CheckBox masterCastDeviceCheckBox;
    RelativeLayout multiControlLayout;
    private CheckBox dlnaCheckBox;
    private RelativeLayout cameraLayout;
    RelativeLayout multiControlBarLayout;
    private CheckBox authCheckBox;
    private CheckBox miracastCheckBox;
    private CheckBox forwardCheckBox;
    private TextView settingsTitleText;
    private View updateScreenLine;
    private TextView upgradeFourScreenText;
    private CheckBox lockCheckBox;
    private RelativeLayout lockSettingLayout;
    private View lockLine;
    private View displayScreenModeLine;
    /**
     * Set to 1 when the new-password dialog reports a set password, and to 0 after a cancel or
     * after the lock is switched off; the lock listener logs it when the switch is turned off.
     */
    private int tagLockResult = 0;
    /**
     * Wall-clock time taken in onCreate. The lock listener subtracts it from the current time and
     * acts only when more than 2000 ms have passed.
     */
    private long lockTime;
    /**
     * Copy of the close_lock intent extra, 0 when the extra or the intent is missing; onCreate
     * resets it to 0 after honouring a value of 1.
     */
    int closeLockTag = 0;
    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the activity, which for an activity is the main thread;
     * postCheckState queues per-switch work on it.
     */
    private Handler handler2 = new Handler();
    /**
     * Counts title taps that arrive less than 300 ms apart; it is reset to 0 by a slower tap or
     * when it reaches 10.
     */
    private int tapCount = 0;
    /**
     * SystemClock.uptimeMillis of the last counted title tap; uptime is monotonic, so wall-clock
     * changes cannot upset the 300 ms gap check.
     */
    private long lastClickTime = 0;

    /**
     * Read from TorsavelSupport in onCreate; shown in the device-name row and used to prefill the
     * rename dialog's text field.
     */
    String deviceName;
    private String landscapeMaxValue;
    private String airplayFullScreenValue;
    private String showMasterControlValue;
    private String systemVolumeValue;
    private String pptIconValue;
    private String youtubeSupportValue;
    private String bottomCenterValue;
    private String screenControlBarValue;
    private String masterCastDeviceValue;
    private String dlnaValue;
    private String doubleclickMultiscreenValue;
    /**
     * Effective screen mode read each time the display-mode dialog opens; it picks which radio
     * button starts checked.
     */
    private int screenModeState;

    /**
     * Set from message 1188 and used in the room id text; it stays the empty string until the
     * first such message arrives.
     */
    private String roomId = "";
    /**
     * Last webcast status from message 1188: 0 shows the enable label, 1 shows the room id, any
     * other value shows a network error, and -4 also raises a toast.
     */
    int webCastStatus = 0;
    long timestamp = 0;
    boolean enabled = true;
    int pendingCount = 0;
    /**
     * Screen mode seen in onCreate; every opening of the display-mode dialog overwrites it with
     * the current effective mode.
     */
    int currentScreenMode;

    /**
     * One listener serves every switch and tells them apart by comparing the view id with ids
     * looked up by name through ResourceUtil on each call. Most branches post the new state under
     * its preference key via postCheckState and mirror it into a TorsavelSupport static as 1 or 0.
     * An id that matches no branch does nothing.
     */
    CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == ResourceUtil.getViewId("cb_volume")) {
                postCheckState(HorionSettingsActivity.this, volumeCheckBox, "adjust_systemvol");
                TorsavelSupport.adjustSystemVol = volumeCheckBox.isChecked() ? 1 : 0;
            } else if (id == ResourceUtil.getViewId("cb_display_ppt")) {
                postCheckState(HorionSettingsActivity.this, pptCheckBox, "ppt_icon_show");
                TorsavelSupport.pptIconShow = pptCheckBox.isChecked() ? 1 : 0;
            } else if (id == ResourceUtil.getViewId("cb_display_controlBar")) {
                // Besides the posted update, the control-bar value is saved here directly, so the
                // stored key already holds the new 1/0 when this callback returns.
                postCheckState(HorionSettingsActivity.this, controlBarCheckBox, "screen_control_bar_show");
                TorsavelSupport.screenControlBarShow = controlBarCheckBox.isChecked() ? 1 : 0;
                DeviceUtils.savePreference("screen_control_bar_show", controlBarCheckBox.isChecked() ? 1 : 0);
            } else if (id == ResourceUtil.getViewId("cb_threeScreen_center")) {
                // Toggling centre placement in either direction turns screen_1max3min off when it
                // is on, in both the preference and the static. For example, screen1max3min 1
                // becomes 0 whether the box was just checked or cleared; when it is already 0
                // nothing further is written.
                postCheckState(HorionSettingsActivity.this, threeScreenCenterCheckBox, "support_bottomcenter");
                TorsavelSupport.supportBottomCenter = threeScreenCenterCheckBox.isChecked() ? 1 : 0;
                if (TorsavelSupport.screen1max3min == 1) {
                    DeviceUtils.savePreference("screen_1max3min", 0);
                    TorsavelSupport.screen1max3min = 0;
                }
            } else if (id == ResourceUtil.getViewId("cb_youtube_image")) {
                // The youtube image switch has no action here.
            } else if (id == ResourceUtil.getViewId("cb_master_cast_device")) {
                // Message 1191 can also change this box. Because the listener stays attached, such
                // a refresh runs through this branch too whenever the box state actually differs.
                postCheckState(HorionSettingsActivity.this, masterCastDeviceCheckBox, "master_cast_device");
                TorsavelSupport.masterCastDevice = masterCastDeviceCheckBox.isChecked() ? 1 : 0;
            } else if (id == ResourceUtil.getViewId("cb_multiScreen_mode")) {
                postCheckState(HorionSettingsActivity.this, multiScreenModeCheckBox, "doubleclick_multiscreen_mode");
                TorsavelSupport.doubleclickMultiscreenMode = multiScreenModeCheckBox.isChecked() ? 1 : 0;
            } else if (id == ResourceUtil.getViewId("cb_display_ball")) {
                // The static is set and saved before the SDK call, so the floating ball UI is
                // refreshed with a value that already matches the stored preference.
                postCheckState(HorionSettingsActivity.this, displayBallCheckBox, "show_master_control");
                TorsavelSupport.showMasterControl = displayBallCheckBox.isChecked() ? 1 : 0;
                DeviceUtils.savePreference("show_master_control", TorsavelSupport.showMasterControl);
                FtSdkProxy.getInstance().refreshFloatSmallballUi(TorsavelSupport.showMasterControl);
            } else if (id == ResourceUtil.getViewId("cb_dlna")) {
                // The preference and static keep the value as 1 or 0, while the SDK receives the
                // same setting as a boolean.
                postCheckState(HorionSettingsActivity.this, dlnaCheckBox, "support_dlna_device");
                int isChecked1 = dlnaCheckBox.isChecked() ? 1 : 0;
                DeviceUtils.savePreference("support_dlna_device", isChecked1);
                TorsavelSupport.supportDlnaDevice = isChecked1;
                FtSdkProxy.getInstance().setDlnaSwitch(dlnaCheckBox.isChecked());
            } else if (id == ResourceUtil.getViewId("cb_auth")) {
                // The permission switch skips postCheckState. It saves support_mirror_permission,
                // sets the static and passes the same 1/0 to the SDK directly.
                int isChecked1 = authCheckBox.isChecked() ? 1 : 0;
                DeviceUtils.savePreference("support_mirror_permission", isChecked1);
                TorsavelSupport.supportMirrorPermission = isChecked1;
                FtSdkProxy.getInstance().setMirrorPermissionStatus(isChecked1);
            } else if (id == ResourceUtil.getViewId("cb_miracast")) {
                // Turning the switch on only enables Miracast when TorsavelSupport.miracastActive
                // is already true. Otherwise the Wi-Fi settings screen is opened and Miracast
                // stays disabled.
                if (!miracastCheckBox.isChecked()) {
                    TorsavelSupport.setMiracastEnabled(false);
                } else if (TorsavelSupport.miracastActive) {
                    TorsavelSupport.setMiracastEnabled(true);
                } else {
                    TorsavelSupport.openWifiSettings();
                    AppLog.logDebug(TAG, "cb_miracast setMiracastStatus(false) by isWifiP2pEnabled=false");
                    TorsavelSupport.setMiracastEnabled(false);
                }
            } else if (id == ResourceUtil.getViewId("cb_lock")) {
                // Lock switch: turning it on asks for a new password, and turning it off clears
                // the stored one when a lock exists. Both paths measure from lockTime, so a change
                // within 2000 ms of onCreate neither opens the dialog nor clears the password.
                Log.e("horion_lock", "checkChangeListener, isChecked=" + isChecked + "; isPressed=" + buttonView.isPressed());
                if (isChecked) {
                    // Example: a check 1500 ms after onCreate leaves the box checked with no
                    // dialog. A check at 2500 ms opens SetNewPwdDialog in mode 1, whose result
                    // comes back through onPasswordInputCompleted.
                    long interval = System.currentTimeMillis() - lockTime;
                    if (interval > 2000) {
                        SetNewPwdDialog setNewPwdDialog = new SetNewPwdDialog(HorionSettingsActivity.this, 1, ResourceUtil.getStyleId("AppTheme_base"));
                        setNewPwdDialog.show();
                        // The callback is registered right after show(); the outcome arrives later
                        // through onPasswordInputCompleted with tag -1 or 1.
                        setNewPwdDialog.setCompletionCallback(HorionSettingsActivity.this);
                    }
                } else {
                    boolean isLocked = LockManager.getInstance().isLock();
                    Log.e("horion_lock", LogMessages.newBuilderFrom("checkChangeListener, tag_lock_result=")
                            .append(tagLockResult).append("; isLocked=").append(isLocked).toString());
                    // When LockManager reports no lock there is nothing to undo, so the rows keep
                    // their current visibility and tagLockResult is not reset.
                    if (!isLocked) {
                        return;
                    }
                    long elapsed = System.currentTimeMillis() - lockTime;
                    // Within 2000 ms of onCreate the stored password is kept, but the lock rows
                    // are still hidden and the result tag is still cleared below.
                    if (elapsed > 2000) {
                        LockManager.getInstance().clearLockPwd();
                    }
                    lockSettingLayout.setVisibility(View.GONE);
                    if (lockLine != null) {
                        lockLine.setVisibility(View.GONE);
                    }
                    tagLockResult = 0;
                }
            }
        }
    };

    /**
     * Queues the per-switch work on handler2, so it runs after the current check-change callback
     * has returned. The key names the preference that the runnable is given together with the box.
     */
    static void postCheckState(HorionSettingsActivity act, final CheckBox checkBox, final String key) {
        act.handler2.post(new CheckboxSwitchRunnable(act, checkBox, key));
    }

    @Override
    public void onClick(View v) {
        // Dispatches row taps by comparing the view id with ids resolved by name; an id that
        // matches no branch is ignored.
        int id = v.getId();

        if (id == ResourceUtil.getViewId("ib_setting_back")) {
            finish();
        } else if (id == ResourceUtil.getViewId("rl_activation_info")) {
            // The dialog is shown before its window is configured. Setting dim to 0 and a
            // transparent background leaves only the inflated layout visible over the settings
            // screen; the same set-up is repeated for the webcast, display-mode and device-name
            // dialogs.
            final Dialog dialog = new Dialog(this);
            dialog.show();
            final Window window = dialog.getWindow();
            if (window != null) {
                int state = FtSdkProxy.getInstance().getActivateStatus();
                WindowManager.LayoutParams fullScreenLp = window.getAttributes();
                fullScreenLp.dimAmount = 0.0f;
                window.setAttributes(fullScreenLp);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                window.setContentView(ResourceUtil.getLayoutId("dialog_activate_content"));
                TextView tvActivateState = window.findViewById(ResourceUtil.getViewId("tv_activate_state"));
                TextView tvActivateCode = window.findViewById(ResourceUtil.getViewId("tv_activate_code"));
                TextView tvActivateMac = window.findViewById(ResourceUtil.getViewId("tv_activate_mac"));
                TextView tvActivateScreenNum = window.findViewById(ResourceUtil.getViewId("tv_activate_screenNum"));
                // Activation state 1 appends the test-activated text, 2 appends the
                // business-activated text, and any other value appends the unactivated text, each
                // after the label already in the layout.
                if (state == 1) {
                    tvActivateState.setText(tvActivateState.getText() + getResources().getString(ResourceUtil.getStringId("info_test_activated")));
                } else if (state == 2) {
                    tvActivateState.setText(tvActivateState.getText() + getResources().getString(ResourceUtil.getStringId("info_business_activated")));
                } else {
                    tvActivateState.setText(tvActivateState.getText() + getResources().getString(ResourceUtil.getStringId("info_unactivated")));
                }
                String activatedCode = FtSdkProxy.getInstance().getCommericalActivatedCode();
                // The code line is hidden when the SDK returns null or an empty code; otherwise
                // the code is appended to the layout's label.
                if (TextUtils.isEmpty(activatedCode)) {
                    tvActivateCode.setVisibility(View.GONE);
                } else {
                    tvActivateCode.setVisibility(View.VISIBLE);
                    tvActivateCode.setText(tvActivateCode.getText() + activatedCode);
                }
                tvActivateMac.setText(FtSdkProxy.getInstance().getActivatedMacAddress());
                int screenMode = FtSdkProxy.getInstance().getActivatedScreenSplitNum();
                // Only split counts 1, 2, 4, 6 and 9 have a text; any other count leaves the
                // screen-number line with its layout text, which the log below records.
                if (1 == screenMode) {
                    tvActivateScreenNum.setText(getResources().getString(ResourceUtil.getStringId("split_screen_num")) + getResources().getString(ResourceUtil.getStringId("split_screen_num_1")));
                } else if (2 == screenMode) {
                    tvActivateScreenNum.setText(getResources().getString(ResourceUtil.getStringId("split_screen_num")) + getResources().getString(ResourceUtil.getStringId("split_screen_num_2")));
                } else if (4 == screenMode) {
                    tvActivateScreenNum.setText(getResources().getString(ResourceUtil.getStringId("split_screen_num")) + getResources().getString(ResourceUtil.getStringId("split_screen_num_4")));
                } else if (6 == screenMode) {
                    tvActivateScreenNum.setText(getResources().getString(ResourceUtil.getStringId("split_screen_num")) + getResources().getString(ResourceUtil.getStringId("split_screen_num_6")));
                } else if (9 == screenMode) {
                    tvActivateScreenNum.setText(getResources().getString(ResourceUtil.getStringId("split_screen_num")) + getResources().getString(ResourceUtil.getStringId("split_screen_num_9")));
                }
                AppLog.logVerbose("HorionSettingsActivity", LogMessages.concatStringIntString2("activationInfoDialog() screenMode=", screenMode, ", tvActivateScreenNum=")
                        .append((Object) tvActivateScreenNum.getText()).toString());
                // The close button dismisses the dialog. Long presses on the status and code lines
                // go to helper listeners that receive this activity, and the status one also
                // receives the dialog.
                View.OnClickListener onClickListener = new DismissDialogClickListener(this, dialog);
                window.findViewById(ResourceUtil.getViewId("ib_close")).setOnClickListener(onClickListener);
                LinearLayout llActivateStatus = window.findViewById(ResourceUtil.getViewId("ll_activate_status"));
                LinearLayout llActivateCode = window.findViewById(ResourceUtil.getViewId("ll_activate_code"));
                llActivateStatus.setOnLongClickListener(new SubmitLogDialogLongClickListener(this, dialog));
                llActivateCode.setOnLongClickListener(new ClearLicenseLongClickListener2(this));
            }
        } else if (id == ResourceUtil.getViewId("rl_code_settings")) {
            // The shared flag is set before the start call, so it already reads true when
            // DialogActivity is created; the intent carries FLAG_ACTIVITY_NEW_TASK.
            TorsavelSupport.codeSettingsRequested = true;
            Intent intent2 = new Intent(HorionSettingsActivity.this, DialogActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HorionSettingsActivity.this.startActivity(intent2);
        } else if (id == ResourceUtil.getViewId("rl_screen_show_mode")) {
            ScreenShowModeDialog screenModeDialog = new ScreenShowModeDialog(this, ResourceUtil.getStyleId("AppTheme_base"));
            screenModeDialog.show();
        } else if (id == ResourceUtil.getViewId("rlayout_otm")) {
            // Created lazily and cached in the field, so later taps reshow the same dialog
            // together with whatever state it kept.
            if (otmDialog == null) {
                otmDialog = new OtmSettingDialog(this);
                otmDialog.setCanceledOnTouchOutside(true);
            }
            otmDialog.show();
        } else if (id == ResourceUtil.getViewId("rlayout_webcast")) {
            // The return value is not used. The dialog's room id and button text are filled in
            // when a 1188 message reaches onMessage.
            FtSdkProxy.getInstance().getWebCastStatus();
            final Dialog webCastDialog = new Dialog(this, ResourceUtil.getStyleId("AppTheme_base"));
            webCastDialog.show();
            final Window window = webCastDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams fullScreenLp = window.getAttributes();
                fullScreenLp.dimAmount = 0.0f;
                window.setAttributes(fullScreenLp);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                window.setContentView(ResourceUtil.getLayoutId("dialog_web_cast_setting"));
                // The room id view and the switch button are kept in fields so onMessage can
                // update them after this method returns; each opening replaces the previous
                // references.
                roomIdText = window.findViewById(ResourceUtil.getViewId("tv_room_id"));
                TextView urlHintText = window.findViewById(ResourceUtil.getViewId("tv_url_hint"));
                webcastSwitchButton = window.findViewById(ResourceUtil.getViewId("btn_webcast_switch"));
                View closeButton = window.findViewById(ResourceUtil.getViewId("btn_close"));
                View titleView = window.findViewById(ResourceUtil.getViewId("tv_title"));
                closeButton.setOnClickListener(new ConfirmDialogCancelListener(this, webCastDialog));
                // The title goes to a press-counting listener, and the close and switch buttons
                // get their own helpers, each constructed with this activity.
                titleView.setOnClickListener(new PressCounterClickListener(this));
                webcastSwitchButton.setOnClickListener(new WebcastToggleClickListener(this));
            }
        } else if (id == ResourceUtil.getViewId("rl_displayScreen_mode")) {
            final Dialog dialog = new Dialog(this);
            dialog.show();
            final Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams fullScreenLp = window.getAttributes();
                fullScreenLp.dimAmount = 0.0f;
                window.setAttributes(fullScreenLp);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                window.setContentView(ResourceUtil.getLayoutId("dialog_display_mode"));
                RadioButton rbOne = window.findViewById(ResourceUtil.getViewId("rb_one"));
                RadioButton rbTwo = window.findViewById(ResourceUtil.getViewId("rb_two"));
                RadioButton rbFour = window.findViewById(ResourceUtil.getViewId("rb_four"));
                RadioButton rbSix = window.findViewById(ResourceUtil.getViewId("rb_six"));
                RadioButton rbNine = window.findViewById(ResourceUtil.getViewId("rb_nine"));

                // Both values are read fresh from TorsavelSupport each time the dialog opens, so
                // it reflects changes made since onCreate.
                screenModeState = TorsavelSupport.getEffectiveScreenMode();
                int platformMode = TorsavelSupport.getPlatformMode();

                Log.e("HorionSettingsActivity", LogMessages.newBuilderFrom("horion screenMode() screenModeState=")
                        .append(screenModeState).append("; maxSupportScreenCount=").append(platformMode).toString());
                currentScreenMode = screenModeState;
                // Options up to the platform mode are shown. For example, platform mode 4 shows
                // one, two and four and hides six and nine; mode 1 shows only the single-screen
                // option.
                rbOne.setVisibility(platformMode >= 1 ? View.VISIBLE : View.GONE);
                rbTwo.setVisibility(platformMode >= 2 ? View.VISIBLE : View.GONE);
                rbFour.setVisibility(platformMode >= 4 ? View.VISIBLE : View.GONE);
                rbSix.setVisibility(platformMode >= 6 ? View.VISIBLE : View.GONE);
                rbNine.setVisibility(platformMode >= 9 ? View.VISIBLE : View.GONE);
                // Only modes 1, 2, 4, 6 and 9 preselect a button, and any other value leaves none
                // checked. The group listener is attached afterwards, so this preselection does
                // not reach it.
                switch (screenModeState) {
                    case 1:
                        rbOne.setChecked(true);
                        break;
                    case 2:
                        rbTwo.setChecked(true);
                        break;
                    case 4:
                        rbFour.setChecked(true);
                        break;
                    case 6:
                        rbSix.setChecked(true);
                        break;
                    case 9:
                        rbNine.setChecked(true);
                        break;
                }
                RadioGroup radioGroup = window.findViewById(ResourceUtil.getViewId("rg_sum"));
                // The radio listener gets all five buttons. The cancel and OK listeners each get
                // the dialog together with this activity.
                radioGroup.setOnCheckedChangeListener(new ScreenModeRadioListener(this, rbOne, rbTwo, rbFour, rbSix, rbNine));
                View mCancelButton = window.findViewById(ResourceUtil.getViewId("bt_cancel"));
                mCancelButton.setOnClickListener(new CancelDialogClickListener(this, dialog));
                View mOkButton = window.findViewById(ResourceUtil.getViewId("bt_ok"));
                mOkButton.setOnClickListener(new ScreenModeConfirmClickListener(this, dialog));
            }
        } else if (id == ResourceUtil.getViewId("rl_update_screen")) {
            // Opens the online activation screen; the intent carries FLAG_ACTIVITY_NEW_TASK.
            Intent clickIntent = new Intent(HorionSettingsActivity.this, OnLineActiveActivity.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HorionSettingsActivity.this.startActivity(clickIntent);
        } else if (id == ResourceUtil.getViewId("rl_device_name")) {
            final Dialog dialog = new Dialog(this, ResourceUtil.getStyleId("AppTheme_base"));
            dialog.show();
            final Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams fullScreenLp = window.getAttributes();
                fullScreenLp.dimAmount = 0.0f;
                window.setAttributes(fullScreenLp);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                window.setContentView(ResourceUtil.getLayoutId("dialog_devices_name"));
                // Prefilled with the name read in onCreate; the save listener receives this
                // EditText and the dialog.
                final EditText etDeviceName = window.findViewById(ResourceUtil.getViewId("et_device_name"));
                etDeviceName.setText(deviceName);
                View cancelButton = window.findViewById(ResourceUtil.getViewId("bt_cancel"));
                cancelButton.setOnClickListener(new DevNameCancelClickListener(this, dialog));
                View okButton = window.findViewById(ResourceUtil.getViewId("bt_ok"));
                okButton.setOnClickListener(new DevNameSaveClickListener(this, etDeviceName, dialog));
            }
        } else if (id == ResourceUtil.getViewId("rl_camera")) {
            // Tapping outside the device selection dialog closes it.
            DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog(HorionSettingsActivity.this);
            deviceSelectDialog.setCanceledOnTouchOutside(true);
            deviceSelectDialog.show();
        } else if (id == ResourceUtil.getViewId("tv_settings_title")) {
            // Ten quick taps on the title show the build info.
            if (tapCount == 0) {
                tapCount++;
                lastClickTime = SystemClock.uptimeMillis();
            } else {
                // Trace: taps at 0, 200 and 450 ms count 1, 2 and 3. A tap at 900 ms (a 450 ms
                // gap) resets the count to 0 without counting itself, and the next tap starts
                // again at 1.
                if (SystemClock.uptimeMillis() - lastClickTime < 300) {
                    tapCount++;
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    tapCount = 0;
                }
            }
            // On the tenth counted tap the counter resets and a fixed build string with "-a"
            // appended is shown as a toast.
            if (tapCount >= 10) {
                tapCount = 0;
                String deviceId = LogMessages.concatStrings("20260127-17:39:43-18856", "-a");
                this.showToast(deviceId);
            }
        } else if (id == ResourceUtil.getViewId("rl_lock_setting")) {
            // The lock-setting row is visible only while the lock is on; it opens the old-password
            // dialog.
            OldPasswordDialog oldPasswordDialog = new OldPasswordDialog(this, ResourceUtil.getStyleId("AppTheme_base"));
            oldPasswordDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("hl_activity_settings"));
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // A missing extra reads as 0, which means the lock state is then taken from
            // LockManager below.
            closeLockTag = startIntent.getIntExtra("close_lock", 0);
            LogMessages.logErrorAppendedInt(LogMessages.newBuilderFrom("horion_lock. onCreate() close_lock_tag="), closeLockTag, TAG);
        }
        // Starts the 2000 ms window during which the lock switch neither opens the new-password
        // dialog nor clears the password.
        lockTime = System.currentTimeMillis();
        backButton = findViewById(ResourceUtil.getViewId("ib_setting_back"));
        deviceNameText = findViewById(ResourceUtil.getViewId("tv_settings_device_name"));
        TextView codeTypeText = findViewById(ResourceUtil.getViewId("tv_code_type_name"));
        versionText = findViewById(ResourceUtil.getViewId("tv_version_name"));
        activationInfoLayout = findViewById(ResourceUtil.getViewId("rl_activation_info"));
        codeSettingsLayout = findViewById(ResourceUtil.getViewId("rl_code_settings"));
        screenShowModeLayout = findViewById(ResourceUtil.getViewId("rl_screen_show_mode"));
        displayScreenModeRow = findViewById(ResourceUtil.getViewId("rl_displayScreen_mode"));
        otmLayout = findViewById(ResourceUtil.getViewId("rlayout_otm"));
        otmLine = findViewById(ResourceUtil.getViewId("line_otm"));
        webcastLayout = findViewById(ResourceUtil.getViewId("rlayout_webcast"));
        webcastLine = findViewById(ResourceUtil.getViewId("line_webcast"));
        miracastLayout = findViewById(ResourceUtil.getViewId("rlayout_miracast"));
        miracastLine = findViewById(ResourceUtil.getViewId("line_miracast"));
        deviceNameLayout = findViewById(ResourceUtil.getViewId("rl_device_name"));
        volumeCheckBox = findViewById(ResourceUtil.getViewId("cb_volume"));
        pptCheckBox = findViewById(ResourceUtil.getViewId("cb_display_ppt"));
        controlBarCheckBox = findViewById(ResourceUtil.getViewId("cb_display_controlBar"));
        threeScreenCenterCheckBox = findViewById(ResourceUtil.getViewId("cb_threeScreen_center"));
        threeScreenCenterLayout = findViewById(ResourceUtil.getViewId("rl_threeScreen_center"));
        threeScreenCenterLine = findViewById(ResourceUtil.getViewId("line_threeScreen_center"));
        displayScreenModeLayout = findViewById(ResourceUtil.getViewId("rl_displayScreen_mode"));
        displayScreenModeLine = findViewById(ResourceUtil.getViewId("line_displayScreen_mode"));
        youtubeImageCheckBox = findViewById(ResourceUtil.getViewId("cb_youtube_image"));
        displayBallCheckBox = findViewById(ResourceUtil.getViewId("cb_display_ball"));
        masterCastDeviceCheckBox = findViewById(ResourceUtil.getViewId("cb_master_cast_device"));
        multiScreenModeCheckBox = findViewById(ResourceUtil.getViewId("cb_multiScreen_mode"));
        dlnaCheckBox = findViewById(ResourceUtil.getViewId("cb_dlna"));
        findViewById(ResourceUtil.getViewId("line_camera"));
        cameraLayout = findViewById(ResourceUtil.getViewId("rl_camera"));
        authCheckBox = findViewById(ResourceUtil.getViewId("cb_auth"));
        miracastCheckBox = findViewById(ResourceUtil.getViewId("cb_miracast"));
        forwardCheckBox = findViewById(ResourceUtil.getViewId("cb_forward"));
        settingsTitleText = findViewById(ResourceUtil.getViewId("tv_settings_title"));
        multiControlBarLayout = findViewById(ResourceUtil.getViewId("rl_multi_control_bar"));
        multiControlLayout = findViewById(ResourceUtil.getViewId("rl_multi_control"));
        findViewById(ResourceUtil.getViewId("line_master_control_show"));
        RelativeLayout masterControlShowLayout = findViewById(ResourceUtil.getViewId("rl_master_control_show"));
        updateScreenLayout = findViewById(ResourceUtil.getViewId("rl_update_screen"));
        updateScreenLine = findViewById(ResourceUtil.getViewId("line_update_screen"));
        upgradeFourScreenText = findViewById(ResourceUtil.getViewId("tv_upgrad_four_screen"));
        lockCheckBox = findViewById(ResourceUtil.getViewId("cb_lock"));
        lockSettingLayout = findViewById(ResourceUtil.getViewId("rl_lock_setting"));
        findViewById(ResourceUtil.getViewId("bg_lock_layout"));
        lockLine = findViewById(ResourceUtil.getViewId("line_lock"));
        youtubeLayout = findViewById(ResourceUtil.getViewId("rl_youtube"));
        youtubeLine = findViewById(ResourceUtil.getViewId("line_youtube"));
        // The YouTube row and its divider are always hidden here. Either may be absent from the
        // layout, which is why both are null-checked.
        if (youtubeLayout != null) {
            youtubeLayout.setVisibility(View.GONE);
        }
        if (youtubeLine != null) {
            youtubeLine.setVisibility(View.GONE);
        }

        // These rows are wired unconditionally, while the OTM and webcast rows are wired only when
        // they exist in the layout.
        backButton.setOnClickListener(this);
        activationInfoLayout.setOnClickListener(this);
        codeSettingsLayout.setOnClickListener(this);
        screenShowModeLayout.setOnClickListener(this);
        displayScreenModeRow.setOnClickListener(this);
        deviceNameLayout.setOnClickListener(this);
        settingsTitleText.setOnClickListener(this);
        updateScreenLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        lockSettingLayout.setOnClickListener(this);
        if (otmLayout != null) {
            otmLayout.setOnClickListener(this);
        }
        if (webcastLayout != null) {
            webcastLayout.setOnClickListener(this);
        }

        versionText.setText("V3.3.3.0");
        int screenMode = TorsavelSupport.getEffectiveScreenMode();
        currentScreenMode = screenMode;

        // Centre placement is offered only for modes of 4 or more; for example, mode 2 hides both
        // the row and its divider.
        threeScreenCenterLayout.setVisibility(screenMode >= 4 ? View.VISIBLE : View.GONE);
        threeScreenCenterLine.setVisibility(screenMode >= 4 ? View.VISIBLE : View.GONE);

        // The display-mode row is hidden when platformFlag is 1 or when the platform mode is 1. In
        // the latter case the dialog would offer only the single-screen option.
        if (TorsavelSupport.platformFlag == 1 || TorsavelSupport.getPlatformMode() == 1) {
            displayScreenModeLayout.setVisibility(View.GONE);
            if (displayScreenModeLine != null) {
                displayScreenModeLine.setVisibility(View.GONE);
            }
        } else {
            displayScreenModeLayout.setVisibility(View.VISIBLE);
            if (displayScreenModeLine != null) {
                displayScreenModeLine.setVisibility(View.VISIBLE);
            }
        }

        if (multiControlBarLayout != null) {
            // The multi-control rows appear for every effective mode except 1.
            multiControlBarLayout.setVisibility(screenMode != 1 ? View.VISIBLE : View.GONE);
        }
        if (multiControlLayout != null) {
            multiControlLayout.setVisibility(screenMode != 1 ? View.VISIBLE : View.GONE);
        }
        if (GuestConfig.supportNewFunc(1)) {
            cameraLayout.setVisibility(View.VISIBLE);
        } else {
            cameraLayout.setVisibility(View.GONE);
        }
        // Set here for the first layout. onResume evaluates the same check again and also sets the
        // divider.
        if (TorsavelSupport.isMiracastAvailable()) {
            miracastLayout.setVisibility(View.VISIBLE);
        } else {
            miracastLayout.setVisibility(View.GONE);
        }

        GuestConfig.supportNewFunc(2);
        // The OTM row and its divider are always hidden at creation.
        otmLayout.setVisibility(View.GONE);
        otmLine.setVisibility(View.GONE);

        if ( TorsavelSupport.isSupportedPlatform()) {
            webcastLayout.setVisibility(View.VISIBLE);
            webcastLine.setVisibility(View.VISIBLE);
        } else {
            webcastLayout.setVisibility(View.GONE);
            webcastLine.setVisibility(View.GONE);
        }

        // The upgrade row needs an activation status above 1 and a platform mode below 9. For
        // example, status 2 with mode 4 shows it, mode 9 hides it, and status 1 hides it whatever
        // the mode.
        if (FtSdkProxy.getInstance().getActivateStatus() > 1) {
            int appMode = TorsavelSupport.getPlatformMode();
            updateScreenLayout.setVisibility(appMode < 9 ? View.VISIBLE : View.GONE);
            if (updateScreenLine != null) {
                updateScreenLine.setVisibility(appMode < 9 ? View.VISIBLE : View.GONE);
            }
            upgradeFourScreenText.setText(R.string.activate_upgrade);
        } else {
            updateScreenLayout.setVisibility(View.GONE);
            if (updateScreenLine != null) {
                updateScreenLine.setVisibility(View.GONE);
            }
        }
        deviceName = TorsavelSupport.getDeviceName();
        // Stored values are strings. The defaults are "1" for ppt icon, control bar, master
        // control, double-click multiscreen and DLNA, and "0" for the other keys.
        landscapeMaxValue = DeviceUtils.getPreference("landscape_max", "0");
        // Each call logs the previous value and reads the next preference.
        airplayFullScreenValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: landscape_max="), landscapeMaxValue,
                TAG, "airplay_full_screen", "0");
        systemVolumeValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: airplay_full_screen="), airplayFullScreenValue,
                TAG, "adjust_systemvol", "0");
        pptIconValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: adjust_systemvol="), systemVolumeValue,
                TAG, "ppt_icon_show", "1");
        screenControlBarValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: ppt_icon_show="), pptIconValue,
                TAG, "screen_control_bar_show", "1");
        bottomCenterValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: screen_control_bar_show="), screenControlBarValue,
                TAG, "support_bottomcenter", "0");
        youtubeSupportValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: support_bottomcenter="), bottomCenterValue,
                TAG, "support_youtube", "0");
        showMasterControlValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: support_youtube="), youtubeSupportValue,
                TAG, "show_master_control", "1");
        masterCastDeviceValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: show_master_control="), showMasterControlValue,
                TAG, "master_cast_device", "0");
        doubleclickMultiscreenValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: master_cast_device="), masterCastDeviceValue,
                TAG, "doubleclick_multiscreen_mode", "1");
        dlnaValue = (String) LogMessages.logErrorAndCatch(LogMessages.newBuilderFrom("getItemDate: doubleclick_multiscreen_mode="), doubleclickMultiscreenValue,
                TAG, "support_dlna_device", "1");
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("getItemDate: support_dlna_device="), dlnaValue, TAG);

        // A box is checked only when its stored string equals "1" exactly; for example, "0",
        // "true" or "" all leave it unchecked.
        setCheckBoxFromValue(systemVolumeValue, volumeCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: adjust_systemvol="), systemVolumeValue, TAG);
        setCheckBoxFromValue(pptIconValue, pptCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: ppt_icon_show="), pptIconValue, TAG);
        setCheckBoxFromValue(screenControlBarValue, controlBarCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: screen_control_bar_show="), screenControlBarValue, TAG);
        setCheckBoxFromValue(bottomCenterValue, threeScreenCenterCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: support_bottomcenter="), bottomCenterValue, TAG);
        setCheckBoxFromValue(youtubeSupportValue, youtubeImageCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: support_youtube="), youtubeSupportValue, TAG);
        setCheckBoxFromValue(showMasterControlValue, displayBallCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: show_master_control="), showMasterControlValue, TAG);
        setCheckBoxFromValue(masterCastDeviceValue, masterCastDeviceCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: master_cast_device="), masterCastDeviceValue, TAG);
        setCheckBoxFromValue(doubleclickMultiscreenValue, multiScreenModeCheckBox);
        LogMessages.logInfoAppended(LogMessages.newBuilderFrom("setView: doubleclick_multiscreen_mode="), doubleclickMultiscreenValue, TAG);
        setCheckBoxFromValue(dlnaValue, dlnaCheckBox);
        // The permission and Miracast boxes take their state from TorsavelSupport statics rather
        // than preferences; Miracast is checked only when miracastOpen is 1.
        authCheckBox.setChecked(TorsavelSupport.supportMirrorPermission == 1);
        miracastCheckBox.setChecked(TorsavelSupport.miracastOpen == 1);

        // A close_lock extra of 1 wins over LockManager and shows the lock as off with its rows
        // hidden. Otherwise the switch and the rows follow isLock.
        if (closeLockTag == 1) {
            // Cleared after use, so the field reads 0 for the rest of this activity's life.
            closeLockTag = 0;
            setCheckBoxFromValue("0", lockCheckBox);
            lockSettingLayout.setVisibility(View.GONE);
            if (lockLine != null) {
                lockLine.setVisibility(View.GONE);
            }
        } else {
            // Without the close_lock override, the switch and the lock rows follow LockManager:
            // checked and visible when locked, unchecked and hidden otherwise.
            boolean isLocked = LockManager.getInstance().isLock();
            if (isLocked) {
                setCheckBoxFromValue("1", lockCheckBox);
                lockSettingLayout.setVisibility(View.VISIBLE);
                if (lockLine != null) {
                    lockLine.setVisibility(View.VISIBLE);
                }
            } else {
                setCheckBoxFromValue("0", lockCheckBox);
                lockSettingLayout.setVisibility(View.GONE);
                if (lockLine != null) {
                    lockLine.setVisibility(View.GONE);
                }
            }
        }
        deviceNameText.setText(deviceName);

        // Listeners are attached only after every box has its initial state, so the setChecked
        // calls above fire no listener and write nothing back.
        volumeCheckBox.setOnCheckedChangeListener(checkChangedListener);
        pptCheckBox.setOnCheckedChangeListener(checkChangedListener);
        controlBarCheckBox.setOnCheckedChangeListener(checkChangedListener);
        threeScreenCenterCheckBox.setOnCheckedChangeListener(checkChangedListener);
        youtubeImageCheckBox.setOnCheckedChangeListener(checkChangedListener);
        displayBallCheckBox.setOnCheckedChangeListener(checkChangedListener);
        masterCastDeviceCheckBox.setOnCheckedChangeListener(checkChangedListener);
        multiScreenModeCheckBox.setOnCheckedChangeListener(checkChangedListener);
        dlnaCheckBox.setOnCheckedChangeListener(checkChangedListener);
        lockCheckBox.setOnCheckedChangeListener(checkChangedListener);
        authCheckBox.setOnCheckedChangeListener(checkChangedListener);
        miracastCheckBox.setOnCheckedChangeListener(checkChangedListener);
        // The forward box may be absent from the layout, so it is wired only when it is found.
        if (forwardCheckBox != null) {
            forwardCheckBox.setOnCheckedChangeListener(checkChangedListener);
        }
    }

    @Override
    protected void onMessage(Message message) {
        // Only codes 1191 and 1188 are handled; every other code falls to default and is ignored.
        switch (message.what) {
            default:
                break;
            case 1191: {
                // Rereads master_cast_device. If this changes the box state, the attached listener
                // runs and posts and mirrors the value exactly as for a user toggle.
                masterCastDeviceValue = DeviceUtils.getPreference("master_cast_device", "0");
                setCheckBoxFromValue(masterCastDeviceValue, masterCastDeviceCheckBox);
                break;
            }
            case 1188: {
                // A status missing from the bundle reads as 0, which shows the enable label and
                // the dash placeholder.
                webCastStatus = message.getData().getInt("status");
                roomId = message.getData().getString("roomId");
                String web_status_info = getString(R.string.enable);
                String upperText = "";

                AppLog.logDebug(TAG, "refreshWebCastStatus, roomId = " + roomId + ",  webCastStatus = " + webCastStatus);
                switch (webCastStatus) {
                    case 0: {
                        web_status_info = getString(R.string.enable);
                        upperText = "------";
                        break;
                    }
                    case 1: {
                        web_status_info = getString(R.string.disable);
                        upperText = getResources().getString(R.string.transcreen_id) + roomId;
                        break;
                    }
                    default: {
                        web_status_info = getString(R.string.disable);
                        upperText = getString(R.string.soft_net_error);
                        break;
                    }
                }
                // Both views exist only after the webcast dialog has been opened at least once;
                // before that, only the fields are updated.
                if (roomIdText != null) {
                    roomIdText.setText(upperText);
                }
                if (webcastSwitchButton != null) {
                    webcastSwitchButton.setText(web_status_info);
                }
                // -4 also falls into the default case above, so the dialog shows the network error
                // text and the toast adds the disconnect notice.
                if (webCastStatus == -4) {
                    showToast(getString(R.string.webcast_disconnect));
                }
                break;
            }
        }
    }

    /**
     * value must be non-null, because equals is called on it. Once listeners are attached,
     * setChecked fires them only when the state actually changes.
     */
    private void setCheckBoxFromValue(String value, CheckBox checkBox) {
        boolean isChecked = value.equals("1");
        checkBox.setChecked(isChecked);
    }

    /**
     * Static pass-through to DeviceUtils.savePreference, so callers can save without holding an
     * instance of this activity.
     */
    public static void saveSetting(String keyname, Object param) {
        DeviceUtils.savePreference(keyname, param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Evaluated again on each resume, so the Miracast row and its divider follow availability
        // changes made while the screen was away, for example in the Wi-Fi settings the Miracast
        // switch can open.
        int visibility = TorsavelSupport.isMiracastAvailable() ? View.VISIBLE : View.GONE;
        if (miracastLine != null) {
            miracastLine.setVisibility(visibility);
        }
        if (miracastLayout != null) {
            miracastLayout.setVisibility(visibility);
        }
    }

    /**
     * Result of SetNewPwdDialog: -1 means cancelled and 1 means a password was set; any other tag
     * changes nothing. The password argument is not read here.
     */
    public void onPasswordInputCompleted(String mima, int tag) {
        LogMessages.logErrorConcatInt("onNewPwdInputCompletion, tag=", tag, "horion_lock");
        if (tag == -1) {
            // 关闭锁屏 （cancel）
            tagLockResult = 0;
            // If the box was checked, this fires the lock listener's off branch; when LockManager
            // reports no lock, that branch returns without further work.
            lockCheckBox.setChecked(false);
            lockSettingLayout.setVisibility(View.GONE);
            if (lockLine != null) {
                lockLine.setVisibility(View.GONE);
            }

        } else if (tag == 1) {
            // 开启锁屏
            tagLockResult = 1;
            // If the box is already checked, setChecked fires nothing; the lock row and its
            // divider are shown either way.
            lockCheckBox.setChecked(true);
            lockSettingLayout.setVisibility(View.VISIBLE);
            if (lockLine != null) {
                lockLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
