/*
 * Builds a full-screen TV settings screen that shows license activation status, the Wi-Fi and
 * Ethernet MAC addresses and the app version, and lets remote-control users toggle switches, step
 * through screen scaling modes, and open skin, wallpaper, log-submission and update screens.
 * onCreate looks up every view by resource name through ResourceUtil, fills the views from
 * FtSdkProxy and the static settings in TorsavelSupport, then attaches click, focus and switch
 * listeners. Clicking a row flips that row's SwitchButton, and the switch's change listener
 * persists the value and pushes it to FtSdkProxy. Shared state lives in TorsavelSupport static
 * fields and HandlerBroadcaster message codes; onMessage handles 1120, the code changeScreenMode
 * broadcasts, by refreshing the mode label, and handles 101 by refreshing the activation text.
 */
package com.android.toofifi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.skin.WallpaperManager;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.ClearDataExitAppDialogActivity;
import com.android.toofifi.ui.dialog.OpenWifiDialog;
import com.android.toofifi.ui.dialog.SubmitAppLogDialogActivity;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.quatetor.common.utils.FileUtil;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every clickable row shares the single onClick below, which dispatches on the view id resolved by
 * name at each call.
 */
public class ATVSettingActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = ATVSettingActivity.class.getSimpleName();
    private View rootView = null;
    private ImageView closeImageView = null;
    private TextView activatedInfoTxt = null;
    private TextView showModeTxt = null;
    private TextView macAddrTextView = null;
    private TextView rlMacETxt = null;
    private TextView rlMacWTxt = null;
    private TextView macTitle = null;
    private TextView ethMacTitle = null;
    private TextView wlanMacTitle = null;
    private LinearLayout ethLayout = null;
    private LinearLayout wlanLayout = null;
    private TextView pinCodeTitle = null;
    private TextView activateStatusTitle = null;
    private TextView versionInfoTxt = null;
    private RelativeLayout versionInfoLayout = null;
    private RelativeLayout dlnaModeLayout = null;
    private RelativeLayout pinCodeModeLayout = null;
    private RelativeLayout skinModeLayout = null;
    private RelativeLayout wallpaperLayout = null;

    private SwitchButton pinCodeSwb = null;
    private SwitchButton dlnaSwb = null;
    private TextView pinStatus = null;
    private TextView dlnaStatus = null;
    private LinearLayout appLogLinearlayout = null;
    private ImageView skinTitleBg = null;
    private ImageView wallpaperTitleBg = null;
    private TextView dlnaTitle = null;
    private SwitchButton miracastModeSwb = null;
    private RelativeLayout miracastModeLayout = null;
    private TextView miracastStatus = null;
    private SwitchButton miracastStateSwb = null;
    private RelativeLayout miracastStateLayout = null;
    private TextView miracastState = null;
    /**
     * Kept so onDestroy can dismiss the update dialog if it is still showing when the activity
     * goes away.
     */
    private UpdateCheckDialog updateDialog = null;
    private LinearLayout versionInfoAndUpdate = null;
    private TextView customSkinTitle = null;
    private TextView miracastTitile = null;

    /**
     * Holds the last text chosen by showActivationInfo for the activation status shown on screen.
     */
    private String activationInfo;

    /**
     * Written by the focus listener from bindFocusAnimation; while true, onKeyDown passes every
     * key to changeScreenMode.
     */
    boolean isShowMode = false;

    /**
     * Measured with SystemClock.uptimeMillis and used only to count rapid taps on the version row;
     * versionClickTimes is the length of the current run of taps spaced under 500 ms apart.
     */
    private long lastVersionClickTime;
    private long versionClickTimes;
    /**
     * Both come from system properties in onCreate; 0 means the item is offered. wallpaperFlag
     * also decides whether the wallpaper subscription is made and later undone.
     */
    private int wallpaperFlag = 0;
    private int skinFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.info(TAG, "onCreate()");

        // Layout and view ids are resolved by string name, so every name here must exist in the
        // layout; a missing id gives null and the later setText or setVisibility call on it throws
        // NullPointerException.
        setContentView(ResourceUtil.getLayoutId("activity_setting_layout"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TorsavelSupport.hideActivityNavBar(this);
        rootView = findViewById(ResourceUtil.getViewId("root_atv_setting_v2"));

        closeImageView = (ImageView) findViewById(ResourceUtil.getViewId("ivSettingClose"));

        activatedInfoTxt = (TextView) findViewById(ResourceUtil.getViewId("tvActivatedInfo"));
        macAddrTextView = (TextView) findViewById((ResourceUtil.getViewId("tv_activate_macaddr")));
        rlMacETxt = (TextView) findViewById((ResourceUtil.getViewId("tv_activate_macaddr_eth")));
        rlMacWTxt = (TextView) findViewById((ResourceUtil.getViewId("tv_activate_macaddr_wlan")));
        ethMacTitle = (TextView) findViewById((ResourceUtil.getViewId("tv_mac_title_eth")));
        wlanMacTitle = (TextView) findViewById((ResourceUtil.getViewId("tv_mac_title_wlan")));
        ethLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("tv_mac_eth_ll"));
        wlanLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("tv_mac_wlan_ll"));
        activateStatusTitle = (TextView) findViewById((ResourceUtil.getViewId("tv_activate_status_title")));
        macTitle = (TextView) findViewById((ResourceUtil.getViewId("tv_mac_title")));
        versionInfoTxt = (TextView) findViewById(ResourceUtil.getViewId("tvVersionInfo"));
        pinCodeTitle = (TextView) findViewById((ResourceUtil.getViewId("pin_code_title")));
        versionInfoLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlVersionInfo"));

        dlnaModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlDlnaItem"));
        pinCodeModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlPinCodeItem"));
        skinModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlCustomSkin"));
        wallpaperLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlCustomWallpaper"));

        pinCodeSwb = (SwitchButton) findViewById(ResourceUtil.getViewId("ssvPincode"));
        dlnaSwb = (SwitchButton) findViewById(ResourceUtil.getViewId("ssvDlna"));
        showModeTxt = (TextView) findViewById(ResourceUtil.getViewId("tvShowMode"));
        pinStatus = (TextView) findViewById(ResourceUtil.getViewId("tv_pin_status"));
        dlnaStatus = (TextView) findViewById(ResourceUtil.getViewId("tv_dlna_status"));
        appLogLinearlayout = (LinearLayout) findViewById(ResourceUtil.getViewId("rlAppLog"));
        skinTitleBg = (ImageView) findViewById(ResourceUtil.getViewId("iv_skin_bg"));
        wallpaperTitleBg = (ImageView) findViewById(ResourceUtil.getViewId("iv_wall_bg"));
        dlnaTitle = (TextView) findViewById(ResourceUtil.getViewId("tv_dlna_title"));
        versionInfoAndUpdate = (LinearLayout) findViewById(ResourceUtil.getViewId("llVersionInfoAndUpdate"));

        customSkinTitle = (TextView) findViewById(ResourceUtil.getViewId("tv_custom_skin"));
        miracastTitile = (TextView) findViewById(ResourceUtil.getViewId("tv_miracast_title"));
        miracastStatus = (TextView) findViewById(ResourceUtil.getViewId("tv_miracast_status"));
        miracastModeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlMiracastModeItem"));
        miracastModeSwb = (SwitchButton) findViewById(ResourceUtil.getViewId("ssvMiracast"));

        miracastStateLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlMiracastStateItem"));
        miracastStateSwb = (SwitchButton) findViewById(ResourceUtil.getViewId("ssvMiracastState"));
        miracastState = (TextView) findViewById(ResourceUtil.getViewId("tv_miracast_open_status"));

        // Subscribes rootView to wallpaper changes only when the wallpaper feature is on;
        // onDestroy unsubscribes under the same wallpaperFlag test, so the flag must keep its
        // value between the two calls.
        wallpaperFlag = TorsavelSupport.getIntProperty("persist.sys.quatetor_wallpaper", 0);
        if (wallpaperFlag == 0){
            WallpaperManager.getInstance().subscribe(this, TAG, rootView);
        }

        skinFlag = TorsavelSupport.getIntProperty("persist.sys.quatetor_skin", 0);

        if (wallpaperFlag == 0) {
            wallpaperLayout.setVisibility(View.VISIBLE);
        }else{
            wallpaperLayout.setVisibility(View.GONE);
        }

        if (skinFlag == 0) {
            skinModeLayout.setVisibility(View.VISIBLE);
        }else{
            skinModeLayout.setVisibility(View.GONE);
        }
        // The shared heading stays visible while at least one of the two items is visible, and is
        // hidden only when both flags are nonzero.
        if(wallpaperFlag == 0 || skinFlag == 0){
            customSkinTitle.setVisibility(View.VISIBLE);
        }else{
            customSkinTitle.setVisibility(View.GONE);
        }

        refreshShowModeText();

        // app version info
        versionInfoTxt.setText("V3.3.3.0 20260127.18856.C");

        String macAddr = FtSdkProxy.getInstance().getActivatedMacAddress();
        if (!TextUtils.isEmpty(macAddr)) {
            macAddr = macAddr.toUpperCase();
        }
        // Index 0 is used as the Wi-Fi address and 1 as the Ethernet address, matching the rows
        // they fill; an empty string hides that row.
        String wlanMac = FtSdkProxy.getInstance().getMacAddress(0);
        String ethMac = FtSdkProxy.getInstance().getMacAddress(1);

        if (wlanMac.isEmpty()) {
            wlanLayout.setVisibility(View.GONE);
        }
        if (ethMac.isEmpty()) {
            ethLayout.setVisibility(View.GONE);
        }

        // Exact, case-sensitive comparison of the raw activated MAC with the Wi-Fi MAC; a match
        // labels Wi-Fi activation, and anything else, including null, labels Ethernet activation.
        String pwsMac = FtSdkProxy.getInstance().getActivatedMacAddress();
        if(pwsMac!=null && pwsMac.equals(wlanMac)){
            macAddrTextView.setText(R.string.wlan_activate);
        }else{
            macAddrTextView.setText(R.string.eth_activate);
        }
        macAddrTextView.setSelected(true);
        rlMacETxt.setText(ethMac);
        rlMacWTxt.setText(wlanMac);

        // license activation information
        showActivationInfo();

        // Loads the DLNA preference, default 1, into the static field before the switches are set,
        // so each switch and its status text agree. Both setChecked calls run before the change
        // listeners are attached below, so restoring state here does not save or resend anything.
        TorsavelSupport.supportDlnaDevice = DeviceUtils.getPreference("support_dlna_device", 1);
        pinCodeSwb.setChecked(TorsavelSupport.defaultConfig.isShowFloat ? true : false);
        pinStatus.setText(getText(TorsavelSupport.defaultConfig.isShowFloat ? ResourceUtil.getStringId("otm_open") : ResourceUtil.getStringId("settings_close")));
        enableMarquee(pinStatus);
        dlnaSwb.setChecked(TorsavelSupport.supportDlnaDevice == 1 ? true : false);
        dlnaStatus.setText(getText(TorsavelSupport.supportDlnaDevice == 1 ? ResourceUtil.getStringId("otm_open") : ResourceUtil.getStringId("settings_close")));
        enableMarquee(dlnaStatus);

        // The pin-code row is always shown, while the DLNA row and its title are hidden, though
        // the DLNA switch is still initialised and wired.
        pinCodeModeLayout.setVisibility(View.VISIBLE);
        pinCodeTitle.setVisibility(View.VISIBLE);
        dlnaModeLayout.setVisibility(View.GONE);
        dlnaTitle.setVisibility(View.GONE);

        String activateStatus =LogMessages.dropHead(getString(ResourceUtil.getStringId("activate_status")), 1, 0);
        activateStatusTitle.setText(activateStatus);
        enableMarquee(activateStatusTitle);
        activateStatusTitle.setSelected(true);

        String macStr = LogMessages.dropHead(getString(ResourceUtil.getStringId("activate_type")), 1, 0);
        macTitle.setText(macStr);
        enableMarquee(macTitle);
        String ethMacTitleStr = LogMessages.dropHead(getString(ResourceUtil.getStringId("eth_activate_macaddr_atv")), 1, 0);
        ethMacTitle.setText(ethMacTitleStr);
        enableMarquee(ethMacTitle);
        ethMacTitle.setSelected(true);
        String wlanMacTitleStr = LogMessages.dropHead(getString(ResourceUtil.getStringId("wlan_activate_macaddr_atv")), 1, 0);
        wlanMacTitle.setText(wlanMacTitleStr);
        enableMarquee(wlanMacTitle);
        wlanMacTitle.setSelected(true);

        // For Arabic locales the two heading backgrounds are mirrored horizontally so they match
        // right-to-left layout.
        if ("ar".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            skinTitleBg.setScaleX(-1);
            wallpaperTitleBg.setScaleX(-1);
        }

        // The Miracast rows are hidden here, yet their click, focus and switch listeners are still
        // attached below.
        miracastStateLayout.setVisibility(View.GONE);
        miracastTitile.setVisibility(View.GONE);
        miracastModeLayout.setVisibility(View.GONE);
        closeImageView.setOnClickListener(this);
        versionInfoLayout.setOnClickListener(this);
        dlnaModeLayout.setOnClickListener(this);
        miracastModeLayout.setOnClickListener(this);
        miracastStateLayout.setOnClickListener(this);
        pinCodeModeLayout.setOnClickListener(this);
        skinModeLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        appLogLinearlayout.setOnClickListener(this);
        versionInfoAndUpdate.setOnClickListener(this);

        bindFocusAnimation(versionInfoLayout);
        bindFocusAnimation(versionInfoAndUpdate);
        bindFocusAnimation(dlnaModeLayout);
        bindFocusAnimation(pinCodeModeLayout);
        bindFocusAnimation(miracastModeLayout);
        bindFocusAnimation(miracastStateLayout);
        bindFocusAnimation(skinModeLayout);
        bindFocusAnimation(wallpaperLayout);
        bindFocusAnimation(appLogLinearlayout);

        // Toggling the pin-code switch, by touch or via a row click in onClick, goes through
        // applyWallpaperSetting, which updates the float/pin-code setting and the SDK pin code,
        // then the status text is set.
        pinCodeSwb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            applyWallpaperSetting(isChecked);
            pinStatus.setText(getText(ResourceUtil.getStringId(isChecked ? "otm_open" : "settings_close")));
        });

        // Keeps three copies in step: the stored preference, the static TorsavelSupport value and
        // the SDK switch, each set to 1/true or 0/false.
        dlnaSwb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DeviceUtils.savePreference("support_dlna_device", isChecked ? 1 : 0);
            TorsavelSupport.supportDlnaDevice = isChecked ? 1 : 0;
            FtSdkProxy.getInstance().setDlnaSwitch(isChecked);
            dlnaStatus.setText(getText(ResourceUtil.getStringId(isChecked ? "otm_open" : "settings_close")));
        });

        // Writes "GO" or "GC" into Settings.Global under the shared key; writing global settings
        // requires a system-level permission, and without it the call throws SecurityException.
        miracastModeSwb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Settings.Global.putString(getContentResolver(), TorsavelSupport.miracastModeKey,
                    isChecked ? "GO" : "GC");
            miracastStatus.setText(
                    isChecked ? "GO" : "GC");
        });

        // Requires Wi-Fi enabled and an activation status of at least 1. On either early return
        // the switch keeps its new position and the status text is left unchanged; otherwise the
        // work runs in DelayedSwitchTask after 200 ms.
        miracastStateSwb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!MediaSessionCompat.isWifiEnabled(context)){
                OpenWifiDialog dlg = new OpenWifiDialog(context, R.style.common_dialog);
                dlg.show();
                return;
            }

            int state = FtSdkProxy.getInstance().getActivateStatus();
            if (state < 1){
                showToastResId(ResourceUtil.getStringId("info_unactivated"));
                return;
            }

            getHandler().postDelayed(new DelayedSwitchTask(this, isChecked), 200);
            miracastState.setText(getText(ResourceUtil.getStringId(isChecked ? "otm_open" : "settings_close")));
        });
        // Starting focus on the pin-code row gives D-pad navigation a defined entry point.
        pinCodeModeLayout.requestFocus();

        FtSdkProxy.getInstance().applyLogLevel();

        FileUtil.checkAndRequestReadWriteStoragePermission(this);

        // try copy wallpaper zip into <app data dir>/wallpapers/assets
        if (wallpaperFlag == 0) {
            // Deferred 200 ms through a view post so the extraction runs after onCreate returns.
            // The zip is unpacked only when the target directory is missing; an existing
            // directory, even an empty one, skips extraction.
            closeImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WallpaperManager.getInstance();
                    Context context = ATVSettingActivity.this;
                    File wallpaperDir = new File(context.getApplicationInfo().dataDir, "wallpapers/assets");
                    if (!wallpaperDir.exists() || !wallpaperDir.isDirectory()) {
                        DeviceUtils.unzipFromAssets(context, "wallpaper/wallpaper.zip",
                                context.getApplicationInfo().dataDir + File.separator + "wallpapers/assets");
                    }
                }
            }, 200);
        }
    }

    private void showActivationInfo()
    {
        // Maps the SDK status to text: 1 test, 2 business, 3 fully activated; 0, negatives and
        // anything above 3 all show as unactivated. Called from onCreate and again on message 101.
        int activateStatus = FtSdkProxy.getInstance().getActivateStatus();
        if (activateStatus == 1)
        {
            activationInfo = getText(R.string.info_test_activated).toString();
        }
        else if (activateStatus == 2)
        {
            activationInfo = getText(R.string.info_business_activated).toString();
        }
        else if (activateStatus == 3)
        {
            activationInfo = getText(R.string.info_activated).toString();
        }
        else
        {
            activationInfo = getText(R.string.info_unactivated).toString();
        }
        activatedInfoTxt.setText(activationInfo);
        activatedInfoTxt.setSelected(true);
    }

    private void refreshShowModeText()
    {
        String screenModeTxt = "";
        // Modes 0, 1 and 2 map to aspect-fit, fill and full landscape; any other value leaves the
        // label empty.
        AppLog.debug(TAG, LogMessages.newBuilderFrom("refreshDisplayText() ClientConfig.screen_show_mode = ").append(TorsavelSupport.screenShowMode).toString());

        if (TorsavelSupport.screenShowMode == 0)
        {
            screenModeTxt = getResources().getString(R.string.scale_aspectfit);
        }
        else if (TorsavelSupport.screenShowMode == 1)
        {
            screenModeTxt = getResources().getString(R.string.scale_fill);
        }
        else if (TorsavelSupport.screenShowMode == 2)
        {
            screenModeTxt = getResources().getString(R.string.scale_landscape_full);
        }
        if (showModeTxt != null)
        {
            showModeTxt.setText(screenModeTxt);
        }
    }

    /**
     * Wall-clock time of the last click that passed the one-second guard; version-row taps never
     * read or update it.
     */
    long lastClickTime = 0;
    @Override
    public void onClick(View v)
    {
        // Version-row taps skip the click guard. Taps at 0, 300 and 700 ms count 1, 2, 3; a gap of
        // 500 ms or more resets the count to 1.
        if (v.getId() == ResourceUtil.getViewId("rlVersionInfo")){
            long now = SystemClock.uptimeMillis();
            if (now - lastVersionClickTime < 500)
            {
                versionClickTimes += 1;
            }
            else
            {
                versionClickTimes = 1;
            }
            lastVersionClickTime = now;
            // On the tenth rapid tap the saved activation data is overwritten and an exit dialog
            // is started. The count is not reset, so each further tap less than 500 ms after the
            // previous one repeats this.
            if (versionClickTimes >= 10)
            {
                TorsavelSupport.saveActivatedData("");
                showToastResId(R.string.clear_license_data_success);
                Intent intent = new Intent(ClientApplication.getInstance(), ClearDataExitAppDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().startActivity(intent);
            }
            return;
        }
        // Drops clicks less than 1000 ms after the last accepted one: a click at 0 is handled, one
        // at 700 is ignored without moving lastClickTime, and one at 1200 is handled.
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1000)
        {
            AppLog.warn(TAG, "onClick() returned by operation too fast.");
            return;
        }
        lastClickTime = currentClickTime;
        // Row clicks only pick a switch here; flipping it at the end fires that switch's change
        // listener, so a row click and a direct switch change take the same path.
        SwitchButton tempSwitch = null;
        Intent intent = null;

        if (v.getId() == ResourceUtil.getViewId("ivSettingClose"))
        {
            finish();
        }
        else if (v.getId() == ResourceUtil.getViewId("rlActivatedInfo"))
        {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, ActivateInfoDialogActivity.class);
        }

        else if (v.getId() == ResourceUtil.getViewId("rlDlnaItem")){
            tempSwitch = dlnaSwb;
        }else if (v.getId() == ResourceUtil.getViewId("rlMiracastModeItem")){
            tempSwitch = miracastModeSwb;
        }else if (v.getId() == ResourceUtil.getViewId("rlMiracastStateItem")){
            tempSwitch = miracastStateSwb;
        }else if (v.getId() == ResourceUtil.getViewId("rlPinCodeItem")){
            tempSwitch = pinCodeSwb;
        }else if (v.getId() == ResourceUtil.getViewId("rlCustomSkin")){
            intent = new Intent(this, SkinActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if (v.getId() == ResourceUtil.getViewId("rlCustomWallpaper")){
            intent = new Intent(this, WallpaperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (v.getId() == ResourceUtil.getViewId("ivLeftV2")){
            // keyCode -1 matches no D-pad code, so dir alone selects the direction in
            // changeScreenMode.
            changeScreenMode(-1, 0);
        }else if (v.getId() == ResourceUtil.getViewId("ivRightV2")){
            changeScreenMode(-1, 1);
        }
        else if (v.getId() == ResourceUtil.getViewId("rlAppLog")) {
            // Passes the current local time, as yyyy/MM/dd HH:mm, to the log dialog in the "hint"
            // extra. It is started from the application context, so NEW_TASK is required.
            intent = new Intent(ClientApplication.getInstance().getApplicationContext(), SubmitAppLogDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            String eventDate = formatter.format(new Date());
            intent.putExtra("hint", eventDate);
            ClientApplication.getInstance().getApplicationContext().startActivity(intent);
        }
        else if(v.getId() ==ResourceUtil.getViewId("llVersionInfoAndUpdate")){
            // A new dialog is made on every click and the field keeps only the latest one for
            // onDestroy.
            updateDialog = new UpdateCheckDialog(this, R.style.common_dialog);
            updateDialog.show();
        }
        if(tempSwitch!=null){
            tempSwitch.setChecked(!tempSwitch.isChecked());
        }
    }

    /**
     * Grows a focused view to 1.1x and shrinks it back to 1x on focus loss, each over 200 ms.
     */
    private void bindFocusAnimation(final View view){
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View focusView, boolean hasFocus)
            {
                if (hasFocus)
                {
                    MediaSessionCompat.scaleOnFocusGained(focusView, 1.1f, 1.1f, 200);
                }
                else
                {
                    MediaSessionCompat.scaleOnFocusLost(focusView, 1f, 1f, 200);
                }

                // Runs on both focus gain and focus loss of every bound view, so isShowMode holds
                // whether the last view to change focus was the show-mode row.
                isShowMode = focusView.getId() == ResourceUtil.getViewId("rlShowMode");
            }
        });
    }

    /**
     * Stores and broadcasts message 1078 only when the state really changes, so repeating the same
     * value does no write. setPinCode runs every time, passing devId when turned on and an empty
     * string when turned off.
     */
    private void applyWallpaperSetting(boolean isOpen)
    {
        if (TorsavelSupport.defaultConfig.isShowFloat != isOpen)
        {
            TorsavelSupport.defaultConfig.isShowFloat = isOpen;
            DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
        }
        String devId = "";
        if (isOpen)
        {
            devId = TorsavelSupport.defaultConfig.devId;
        }
        FtSdkProxy.getInstance().setPinCode(devId, (0));
    }

    /**
     * Steps the mode within 0..2 and stops at the ends. For example, from mode 1 a right press
     * saves 2 and broadcasts, while right at mode 2 or left at mode 0 returns true without saving
     * or broadcasting.
     */
    private boolean changeScreenMode(int keyCode, int dir)
    {
        int screenModeNum = TorsavelSupport.screenShowMode;
        // Callers pass either a key code with dir -1 (onKeyDown) or -1 with a direction (onClick),
        // so the two tests never conflict.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || dir == 1)
        {
            if (TorsavelSupport.screenShowMode == 0)
            {
                screenModeNum = 1;
            }
            else if (TorsavelSupport.screenShowMode == 1)
            {
                screenModeNum = 2;
            }
            else if (TorsavelSupport.screenShowMode == 2)
            {
                return true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || dir == 0)
        {
            if (TorsavelSupport.screenShowMode == 0)
            {
                return true;
            }
            else if (TorsavelSupport.screenShowMode == 1)
            {
                screenModeNum = 0;
            }
            else if (TorsavelSupport.screenShowMode == 2)
            {
                screenModeNum = 1;
            }
        }
        // A key that is neither left nor right reaches this point with the current mode unchanged,
        // and it is still saved, applied and broadcast again.
        AppLog.debug(TAG, "onKeyDown() case  keyCode =" + keyCode + ", screenModeNum=" + screenModeNum);
        // The static field is updated before the broadcast so that refreshShowModeText, run for
        // message 1120, reads the new mode.
        TorsavelSupport.screenShowMode = screenModeNum;
        DeviceUtils.savePreference("screen_show_mode", screenModeNum);
        ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenShowMode);
        HandlerBroadcaster.getInstance().broadcastEmpty(1120);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("ar".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            skinTitleBg.setScaleX(-1);
            wallpaperTitleBg.setScaleX(-1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Dismissing here keeps a showing dialog from outliving its activity; the unsubscribe is
        // paired with the subscribe made in onCreate under the same flag.
        if(updateDialog !=null)updateDialog.dismiss();
        if (0 == wallpaperFlag) {
            WallpaperManager.getInstance().unsubscribe(TAG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AppLog.debug(TAG, LogMessages.concatStringIntString2("onKeyDown() case  keyCode =", keyCode, ", event=").append(event.toString()).append(", isShowMode=").append(isShowMode).toString());
        // The result of changeScreenMode is ignored and super still gets every key, so focus moves
        // and the back key keep working while the mode changes.
        if (isShowMode)
        {
            changeScreenMode(keyCode, -1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onMessage(Message msg)
    {
        // Handles 101 by refreshing the activation text, 1189 by closing the screen, and 1120 by
        // refreshing the screen-mode label; other codes are ignored.
        switch (msg.what)
        {
            case 101:
            {
                AppLog.debug(TAG, "case msg_checkActivationCallback:");
                showActivationInfo();
                break;
            }
            case 1189:
            {
                finish();
                break;
            }
            case 1120:
            {
                AppLog.debug(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM");
                refreshShowModeText();
                break;
            }
        }
    }

    /**
     * A marquee scrolls only on a single-line, selected TextView; a repeat limit of -1 makes it
     * scroll without end.
     */
    public void enableMarquee(TextView title){
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
    }
}
