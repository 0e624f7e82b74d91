/*
 * Runs a full-screen settings screen where each option is picked with a group of buttons.
 * onCreate, and onConfigurationChanged again, inflates the layout and then runs three steps in a
 * fixed order. initViews looks up views and hides rows the device does not support. restoreState
 * copies current values from TorsavelSupport globals and saved preferences into per-option fields
 * and repaints each group. bindListeners sends clicks and focus changes to this activity, and that
 * order matters because the later steps use views the first one finds. Accepted clicks change a
 * field, repaint, and push the value to globals, preferences, FtSdkProxy or a service, while
 * handler messages refresh the pin code, network name and activation widgets.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.android.toofifi.service.SidebarService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.OpenWifiDialog;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import app.activation.FtSdkProxy;
import app.screen.ScreenManager;

/**
 * Settings screen where each option is a pair of open/close buttons. The on/off state lives in a
 * boolean field per option and is mirrored in TorsavelSupport globals and saved preferences. The
 * update*Selection methods only repaint the pair, while the apply/save methods and onClick write
 * the state out.
 */
public class MTVSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MTVSettingActivity.class.getSimpleName();
    private LinearLayout rootLayout;
    private UpdateCheckDialog aboutDialog;
    private ImageView closeIcon;
    private TextView activatedInfoText;
    private TextView versionText;
    private LinearLayout activionLayout;
    private LinearLayout aboutLayout;
    private ImageView pinCodeOpenIcon;
    private ImageView pinCodeCloseIcon;
    /**
     * Side chosen in the pin-code pair. restoreState seeds it from defaultConfig.isShowFloat, and
     * a click sets it before setSidebarEnabled writes the same value back.
     */
    private boolean pinCodeOn = false;
    private ImageView modeAspectfitIcon;
    private ImageView modeFullIcon;
    private ImageView modeAutoIcon;
    private TextView pinCodeOpenText;
    private TextView pinCodeCloseText;
    private RelativeLayout pinCodeOpenLayout;
    private RelativeLayout pinCodeCloseLayout;
    private LinearLayout settingLayout;
    private ImageView dlnaOpenIcon;
    private ImageView dlnaCloseIcon;
    private TextView dlnaOpenText;
    private TextView dlnaCloseText;
    private RelativeLayout dlnaOpenLayout;
    private RelativeLayout dlnaCloseLayout;
    /**
     * True when the open side of the dlna pair is chosen. restoreState sets it only when
     * TorsavelSupport.supportDlnaDevice equals 1, so any other stored value shows as closed.
     */
    private boolean dlnaOn = false;
    private TextView modeAspectfitText;
    private TextView modeFullText;
    private TextView modeAutoText;
    private RelativeLayout modeAspectfitLayout;
    private RelativeLayout modeFullLayout;
    private RelativeLayout modeAutoLayout;
    private TextView versionLabel;
    private TextView activatedLabel;
    /**
     * Holds 0, 1 or 2 for the aspect-fit, full and auto buttons. restoreState copies
     * TorsavelSupport.screenMode here, and updateModeSelection repaints nothing for any other
     * value, so the buttons keep their current look.
     */
    private int displayMode;
    /**
     * Time in milliseconds of the last click onClick accepted. It starts at 0, so the first click
     * after launch is far more than a second later and always passes.
     */
    long lastClickTime = 0;
    private TextView sidebarLabel;
    private LinearLayout pinCodeLayout;
    private TextView pinCodeText;
    private LinearLayout trialActivationLayout;
    private LinearLayout commercialActivationLayout;
    private LinearLayout wifiInfoLayout;
    private LinearLayout wifiIconLayout;
    private TextView networkNameText;
    private TextView sidebarOpenText;
    private TextView sidebarCloseText;
    private ImageView sidebarOpenIcon;
    private ImageView sidebarCloseIcon;
    private RelativeLayout sidebarOpenLayout;
    private RelativeLayout sidebarCloseLayout;
    /**
     * Mirrors TorsavelSupport.supportSidebar == 1 and decides which side of the sidebar pair is
     * painted as chosen.
     */
    private boolean sidebarOn = false;

    private TextView miracastLabel;
    private RelativeLayout miracastOpenLayout;
    private RelativeLayout miracastCloseLayout;
    /**
     * Loaded from the spkey_open_miracast preference in restoreState and changed only by a
     * miracast click that passes its checks.
     */
    private boolean miracastOn = false;
    private TextView miracastOpenText;
    private TextView miracastCloseText;
    private ImageView miracastOpenIcon;
    private ImageView miracastCloseIcon;
    private TextView chromeLabel;
    private LinearLayout miracastLayout;
    private LinearLayout chromeLayout;
    private RelativeLayout chromeOpenLayout;
    private RelativeLayout chromeCloseLayout;
    private TextView chromeOpenText;
    private TextView chromeCloseText;
    private ImageView chromeOpenIcon;
    private ImageView chromeCloseIcon;
    /**
     * Text color for the chosen side of every group, and for focused about and activation rows;
     * normalColor is used for everything else.
     */
    private int selectedColor;
    private int normalColor;
    /**
     * Scaled background bitmap behind rootLayout's drawable. Each run of initViews replaces it,
     * including after a configuration change.
     */
    private Bitmap background;

    @Override
    protected void onMessage(Message msg) {
        // Dispatches on msg.what. 1078 re-reads the pin code, 1300 resets the network name, 101
        // refreshes the activation text and 1085 the activation buttons; other codes do nothing.
        // 1078 is also the code this class broadcasts from saveScreenMode and setSidebarEnabled.
        switch (msg.what) {
            case 1078:
                refreshPinCode();
                break;
            case 1300:
                networkNameText.setText(TorsavelSupport.emptyText);
                break;
            case 101:
                AppLog.logInfo(TAG, "case msg_checkActivationCallback:");
                refreshActivatedInfo();
                break;
            case 1085:
                AppLog.logDebug(TAG, " MSG_REFRESH_ACTIVATE_BTN_VISIBLE");
                refreshActivateBtnVisible();
                break;
        }
    }


    private void refreshActivateBtnVisible() {
        // Maps the SDK status to the two activation buttons. -1 and 2 hide both; 1 hides trial and
        // shows commercial; every other value, such as 0 or 3, shows both. INVISIBLE keeps the
        // buttons' space in the layout, so hiding them does not shift the rows around them.
        int activateStatus = FtSdkProxy.getInstance().getActivateStatus();
        AppLog.logDebug(TAG, "refreshActivateBtnVisible() activateStatus=" + activateStatus);
        boolean isTest = activateStatus == 1;
        boolean isBusiness = activateStatus == 2;
        if (activateStatus == -1) {
            trialActivationLayout.setVisibility(View.INVISIBLE);
            commercialActivationLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!isBusiness) {
                if (isTest)
                    trialActivationLayout.setVisibility(View.INVISIBLE);
                else
                    trialActivationLayout.setVisibility(View.VISIBLE);
                commercialActivationLayout.setVisibility(View.VISIBLE);
            } else {
                trialActivationLayout.setVisibility(View.INVISIBLE);
                commercialActivationLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Last string written into activatedInfoText; only refreshActivatedInfo sets it.
     */
    private String activatedInfo;

    private void refreshActivatedInfo() {
        // Chooses the text resource by status: 1 gives info_test_activated, 2
        // info_business_activated, 3 info_activated, and anything else, -1 and 0 included,
        // info_unactivated.
        int activateStatus = FtSdkProxy.getInstance().getActivateStatus();
        boolean isTest = activateStatus == 1;
        boolean isBusiness = activateStatus == 2;
        boolean activated = activateStatus == 3;
        activatedInfo = this.getText(
                isTest ? R.string.info_test_activated
                        : isBusiness ? R.string.info_business_activated
                        : activated ? R.string.info_activated
                        : R.string.info_unactivated).toString();
        activatedInfoText.setText(activatedInfo);
    }

    private void initViews() {
        // The colors are read before anything else because the chrome block below, every
        // update*Selection method and the focus listeners all use them.
        selectedColor = this.getResources().getColor((ResourceUtil.getColorId("white")));
        normalColor = this.getResources().getColor((ResourceUtil.getColorId("mtv_setting_text_color")));
        rootLayout = findViewById(ResourceUtil.getViewId("mtvSettingBg"));
        final DisplayMetrics dm = new DisplayMetrics();
        // The orientation check uses the current display size in pixels. For example, 1920 by 1080
        // counts as landscape, and a square display also takes the landscape branch because width
        // is not less than height.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        AppLog.logInfo("BaseActivity",
                "onCreateView() width="
                        + width + ", height=" + height);
        boolean isPortrait = (width < height);
        // loadBackground draws into rootLayout, so rootLayout has to be looked up before this
        // point. Portrait uses a 1080 by 1920 image and landscape a 1920 by 1080 one.
        if (isPortrait) {
            loadBackground("mtv_land_bg", 1080, 1920);
        } else {
            loadBackground("mtv_bg", 1920, 1080);
        }
        closeIcon = findViewById(ResourceUtil.getViewId("ivMTVSettingClose"));
        activatedInfoText = findViewById(ResourceUtil.getViewId("tvMTVActivatedInfo"));
        activionLayout = findViewById(ResourceUtil.getViewId("llMTVActivion"));
        versionText = findViewById(ResourceUtil.getViewId("tvMTVVersionInfo"));
        aboutLayout = findViewById(ResourceUtil.getViewId("llMTVAbout"));
        settingLayout = findViewById(ResourceUtil.getViewId("llSetting"));
        dlnaOpenIcon = findViewById(ResourceUtil.getViewId("ivMTVDLNAOpen"));
        dlnaCloseIcon = findViewById(ResourceUtil.getViewId("ivMTVDLNAClose"));
        dlnaOpenText = findViewById(ResourceUtil.getViewId("tvMTVDLNAOpen"));
        dlnaCloseText = findViewById(ResourceUtil.getViewId("tvMTVDLNAClose"));

        pinCodeOpenText = findViewById(ResourceUtil.getViewId("tvMTVPinCodeOpen"));
        pinCodeCloseText = findViewById(ResourceUtil.getViewId("tvMTVPinCodeClose"));
        pinCodeOpenIcon = findViewById(ResourceUtil.getViewId("ivMTVPinCodeOpen"));
        pinCodeCloseIcon = findViewById(ResourceUtil.getViewId("ivMTVPinCodeClose"));
        modeAspectfitIcon = findViewById(ResourceUtil.getViewId("ivMTVModeAspectfit"));
        modeFullIcon = findViewById(ResourceUtil.getViewId("ivMTVModefull"));
        modeAutoIcon = findViewById(ResourceUtil.getViewId("ivMTVModeAuto"));
        pinCodeOpenLayout = findViewById(ResourceUtil.getViewId("rlMTVPinCodeOpen"));
        pinCodeCloseLayout = findViewById(ResourceUtil.getViewId("rlMTVPinCodeClose"));
        dlnaOpenLayout = findViewById(ResourceUtil.getViewId("rlMTVDLNAOpen"));
        dlnaCloseLayout = findViewById(ResourceUtil.getViewId("rlMTVDLNAClose"));
        modeAspectfitText = findViewById(ResourceUtil.getViewId("tvMTVModeAspectfit"));
        modeFullText = findViewById(ResourceUtil.getViewId("tvMTVModefull"));
        modeAutoText = findViewById(ResourceUtil.getViewId("tvMTVModeAuto"));
        modeAspectfitLayout = findViewById(ResourceUtil.getViewId("rlMTVModeAspectfit"));
        modeFullLayout = findViewById(ResourceUtil.getViewId("rlMTVModefull"));
        modeAutoLayout = findViewById(ResourceUtil.getViewId("rlMTVModeAuto"));
        versionLabel = findViewById(ResourceUtil.getViewId("tvMTVVersionLable"));
        activatedLabel = findViewById(ResourceUtil.getViewId("tvMTVActivatedLable"));
        sidebarLabel = findViewById(ResourceUtil.getViewId("tvMTVSidebarLable"));
        pinCodeLayout = findViewById(ResourceUtil.getViewId("llMTVPinCode"));
        pinCodeText = findViewById(ResourceUtil.getViewId("tvMTVPinCode"));
        trialActivationLayout = findViewById(ResourceUtil.getViewId("llTrialActivation"));
        commercialActivationLayout = findViewById(ResourceUtil.getViewId("llCommercialActivation"));
        wifiInfoLayout = findViewById(ResourceUtil.getViewId("llWifiInfo"));
        wifiIconLayout = findViewById(ResourceUtil.getViewId("llWifiIcon"));
        networkNameText = findViewById(ResourceUtil.getViewId("tvMTVNetworkName"));
        sidebarOpenText = findViewById(ResourceUtil.getViewId("tvMTVSidebarOpen"));
        sidebarCloseText = findViewById(ResourceUtil.getViewId("tvMTVSidebarClose"));
        sidebarOpenIcon = findViewById(ResourceUtil.getViewId("ivMTVSidebarOpen"));
        sidebarCloseIcon = findViewById(ResourceUtil.getViewId("ivMTVSidebarClose"));
        sidebarOpenLayout = findViewById(ResourceUtil.getViewId("rlMTVSidebarOpen"));
        sidebarCloseLayout = findViewById(ResourceUtil.getViewId("rlMTVSidebarClose"));
        // A supportSidebarUi of 0 removes every sidebar view, and 1 shows them. Any other value
        // leaves them as the layout declares.
        if (TorsavelSupport.supportSidebarUi == 0) {
            sidebarLabel.setVisibility(View.GONE);
            sidebarOpenText.setVisibility(View.GONE);
            sidebarCloseText.setVisibility(View.GONE);
            sidebarOpenIcon.setVisibility(View.GONE);
            sidebarCloseIcon.setVisibility(View.GONE);
            sidebarOpenLayout.setVisibility(View.GONE);
            sidebarCloseLayout.setVisibility(View.GONE);
        } else if (TorsavelSupport.supportSidebarUi == 1) {
            sidebarLabel.setVisibility(View.VISIBLE);
            sidebarOpenText.setVisibility(View.VISIBLE);
            sidebarCloseText.setVisibility(View.VISIBLE);
            sidebarOpenIcon.setVisibility(View.VISIBLE);
            sidebarCloseIcon.setVisibility(View.VISIBLE);
            sidebarOpenLayout.setVisibility(View.VISIBLE);
            sidebarCloseLayout.setVisibility(View.VISIBLE);
        }
        miracastOpenLayout = findViewById(ResourceUtil.getViewId("rlMTVMiracastOpen"));
        miracastCloseLayout = findViewById(ResourceUtil.getViewId("rlMTVMiracastClose"));
        miracastOpenText = findViewById(ResourceUtil.getViewId("tvMTVMiracastOpen"));
        miracastCloseText = findViewById(ResourceUtil.getViewId("tvMTVMiracastClose"));
        miracastOpenIcon = findViewById(ResourceUtil.getViewId("ivMTVMiracastOpen"));
        miracastCloseIcon = findViewById(ResourceUtil.getViewId("ivMTVMiracastClose"));
        miracastLayout = findViewById(ResourceUtil.getViewId("ll_Miracast"));
        miracastLabel = findViewById(ResourceUtil.getViewId("tvMTVMiracastLable"));
        // Only a miracastFlag of exactly 1 shows the miracast row; every other value removes both
        // the row and its label.
        if (TorsavelSupport.miracastFlag == 1) {
            miracastLabel.setVisibility(View.VISIBLE);
            miracastLayout.setVisibility(View.VISIBLE);
        } else {
            miracastLabel.setVisibility(View.GONE);
            miracastLayout.setVisibility(View.GONE);
        }
        chromeLabel = findViewById(ResourceUtil.getViewId("tvMTVChromeLable"));
        chromeOpenText = findViewById(ResourceUtil.getViewId("tvMTVChromeOpen"));
        chromeCloseText = findViewById(ResourceUtil.getViewId("tvMTVChromeClose"));
        chromeOpenIcon = findViewById(ResourceUtil.getViewId("ivMTVChromeOpen"));
        chromeCloseIcon = findViewById(ResourceUtil.getViewId("ivMTVChromeClose"));
        chromeLayout = findViewById(ResourceUtil.getViewId("ll_Chrome"));
        chromeOpenLayout = findViewById(ResourceUtil.getViewId("rlMTVChromeOpen"));
        chromeCloseLayout = findViewById(ResourceUtil.getViewId("rlMTVChromeClose"));


        //chrome
        int chromecast = FtSdkProxy.getInstance().getChromecastStatus();
        AppLog.logInfo(TAG, "chromecastStatus=" + chromecast);

        if (chromecast == 3) {
            chromeLabel.setVisibility(View.GONE);
            chromeLayout.setVisibility(View.GONE);
        } else if (chromecast == 2) {
            chromeLabel.setVisibility(View.VISIBLE);
            chromeLayout.setVisibility(View.VISIBLE);
            chromeOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            chromeCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            chromeOpenText.setTextColor(normalColor);
            chromeCloseText.setTextColor(normalColor);
            chromeOpenLayout.setClickable(false);
            chromeCloseText.setClickable(false);
        } else if (chromecast == 1) {
            chromeLabel.setVisibility(View.VISIBLE);
            chromeLayout.setVisibility(View.VISIBLE);
            chromeOpenLayout.setClickable(true);
            chromeCloseText.setClickable(true);
        }

        // settingLayout is hidden only when the layout contains it; the null check lets a layout
        // without llSetting load.
        if (settingLayout != null) {
            settingLayout.setVisibility(View.GONE);
        }
    }

    private void refreshPinCode() {
        // Reads both values from the shared default config rather than from this activity's
        // fields, so the result follows whoever last changed isShowFloat or devId.
        String devId = TorsavelSupport.defaultConfig.devId;
        boolean showFloat = TorsavelSupport.defaultConfig.isShowFloat;
        // Does nothing when pinCodeText was not found in the layout.
        if (pinCodeText != null) {
            if (showFloat) {
                // When the pin code should show but devId is empty, it returns and leaves the row
                // and text as they were, rather than showing an empty code.
                if (TextUtils.isEmpty(devId)) {
                    return;
                }
                pinCodeLayout.setVisibility(View.VISIBLE);
                pinCodeText.setText(devId);
            } else {
                pinCodeLayout.setVisibility(View.GONE);
                // With display off, the row is removed and the text is reset to dashes, so a later
                // refresh never briefly shows an old code.
                pinCodeText.setText("------");
            }
        }
    }

    private void updateChromeSelection() {
        // Reads the global, not a field: only 1 counts as on, so 0 or any other value paints the
        // close side as chosen. Callers must update TorsavelSupport.supportChromecast before
        // calling this.
        boolean on = (TorsavelSupport.supportChromecast == 1) ? true : false;
        if (on) {

            chromeOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            chromeCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));

            chromeOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            chromeCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            chromeOpenText.setTextColor(selectedColor);
            chromeCloseText.setTextColor(normalColor);
        } else {

            chromeOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            chromeCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));

            chromeOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            chromeCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            chromeOpenText.setTextColor(normalColor);
            chromeCloseText.setTextColor(selectedColor);
        }
    }

    private void applyDlnaSetting() {
        // The same on/off value goes to three places, converted to 1 or 0 for the preference and
        // the global and passed as a boolean to the SDK. restoreState later reads the global back.
        DeviceUtils.savePreference("support_dlna_device", dlnaOn?1:0);
        TorsavelSupport.supportDlnaDevice = dlnaOn?1:0;
        FtSdkProxy.getInstance().setDlnaSwitch(dlnaOn);
    }

    private void updateDlnaSelection() {
        // The chosen side gets the select icon, the _s background and selectedColor, and the other
        // side gets the normal icon, the _n background and normalColor. The miracast, pin-code,
        // sidebar and chrome pairs follow the same pattern.
        if (dlnaOn) {
            dlnaOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            dlnaCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            dlnaOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            dlnaCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            dlnaOpenText.setTextColor(selectedColor);
            dlnaCloseText.setTextColor(normalColor);
        } else {
            dlnaCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            dlnaOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            dlnaOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            dlnaCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            dlnaCloseText.setTextColor(selectedColor);
            dlnaOpenText.setTextColor(normalColor);
        }
    }

    private void updateMiracastSelection() {
        // Repaints only. The global setter that turns miracast on or off is called separately from
        // onClick.
        if (miracastOn) {
            miracastOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            miracastCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            miracastOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            miracastCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            miracastOpenText.setTextColor(selectedColor);
            miracastCloseText.setTextColor(normalColor);
        } else {
            miracastOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            miracastCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            miracastOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            miracastCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            miracastOpenText.setTextColor(normalColor);
            miracastCloseText.setTextColor(selectedColor);
        }
    }


    private void updatePinCodeSelection() {
        // Repaints from pinCodeOn only; the config write happens in setSidebarEnabled.
        if (pinCodeOn) {
            pinCodeOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            pinCodeCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            pinCodeOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            pinCodeCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            pinCodeOpenText.setTextColor(selectedColor);
            pinCodeCloseText.setTextColor(normalColor);
        } else {
            pinCodeOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            pinCodeCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            pinCodeOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            pinCodeCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            pinCodeOpenText.setTextColor(normalColor);
            pinCodeCloseText.setTextColor(selectedColor);
        }
    }

    /**
     * The global is set first because ScreenManager is handed TorsavelSupport.screenMode, not
     * displayMode. The 1078 broadcast then lets pin-code listeners refresh.
     */
    private void saveScreenMode() {
        TorsavelSupport.screenMode = displayMode;
        DeviceUtils.savePreference("screen_show_mode", displayMode);
        ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenMode);
        HandlerBroadcaster.getInstance().broadcastEmpty(1078);
    }

    private void updateModeSelection() {
        // Exactly one of the three buttons gets the select icon, the show_model_s background and
        // selectedColor. For example, displayMode 2 marks only the auto button.
        switch (displayMode) {
            case 0: {
                modeAspectfitIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
                modeFullIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
                modeAutoIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));

                modeAspectfitLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_s"));
                modeFullLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeAutoLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeAspectfitText.setTextColor(selectedColor);
                modeFullText.setTextColor(normalColor);
                modeAutoText.setTextColor(normalColor);
                break;
            }
            case 1: {
                modeAspectfitIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
                modeFullIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
                modeAutoIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));

                modeAspectfitLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeFullLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_s"));
                modeAutoLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeAspectfitText.setTextColor(normalColor);
                modeFullText.setTextColor(selectedColor);
                modeAutoText.setTextColor(normalColor);
                break;
            }
            case 2: {
                modeAspectfitIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
                modeFullIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
                modeAutoIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));

                modeAspectfitLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeFullLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_n"));
                modeAutoLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_show_model_s"));
                modeAspectfitText.setTextColor(normalColor);
                modeFullText.setTextColor(normalColor);
                modeAutoText.setTextColor(selectedColor);
                break;
            }
        }
    }

    private void updateSidebarSelection() {
        // Paints the sidebar pair from sidebarOn; starting or stopping the service is left to
        // onClick.
        if (sidebarOn) {
            sidebarOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            sidebarCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            sidebarOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            sidebarCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            sidebarOpenText.setTextColor(selectedColor);
            sidebarCloseText.setTextColor(normalColor);
        } else {
            sidebarCloseIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_select"));
            sidebarOpenIcon.setImageResource(ResourceUtil.getMipmapId("icon_mtv_normal"));
            sidebarOpenLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_n"));
            sidebarCloseLayout.setBackgroundResource(ResourceUtil.getDrawableId("btn_mtv_setting_pincode_s"));
            sidebarCloseText.setTextColor(selectedColor);
            sidebarOpenText.setTextColor(normalColor);
        }
    }


    private void loadBackground(String imgName, int width, int height) {
        // Decodes the mipmap and scales it to the fixed pixel size passed in, whatever the real
        // display size is. With filtering on, a 1920 by 1080 request gives exactly that many
        // pixels, and the display then stretches the drawable to fill rootLayout.
        background = BitmapFactory.decodeResource(getResources(), ResourceUtil.getMipmapId(imgName));
        background = Bitmap.createScaledBitmap(background, width, height, true);
        rootLayout.setBackground(new BitmapDrawable(getResources(), background));
    }

    private void bindListeners() {
        // Every clickable control shares this one listener. onClick tells them apart by comparing
        // view ids.
        closeIcon.setOnClickListener(this);
        activionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        dlnaCloseLayout.setOnClickListener(this);
        dlnaOpenLayout.setOnClickListener(this);
        pinCodeOpenLayout.setOnClickListener(this);
        pinCodeCloseLayout.setOnClickListener(this);
        modeAspectfitLayout.setOnClickListener(this);
        modeFullLayout.setOnClickListener(this);
        modeAutoLayout.setOnClickListener(this);
        wifiInfoLayout.setOnClickListener(this);
        wifiIconLayout.setOnClickListener(this);
        sidebarOpenLayout.setOnClickListener(this);
        sidebarCloseLayout.setOnClickListener(this);
        miracastOpenLayout.setOnClickListener(this);
        miracastCloseLayout.setOnClickListener(this);
        chromeOpenLayout.setOnClickListener(this);
        chromeCloseLayout.setOnClickListener(this);
        // The about and activation rows change their text colors on focus, so they stand out when
        // moved to with a remote or keypad.
        aboutLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                versionText.setTextColor(selectedColor);
                versionLabel.setTextColor(selectedColor);
            } else {
                versionText.setTextColor(normalColor);
                versionLabel.setTextColor(normalColor);
            }
        });
        activionLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                activatedInfoText.setTextColor(selectedColor);
                activatedLabel.setTextColor(selectedColor);
            } else {
                activatedInfoText.setTextColor(normalColor);
                activatedLabel.setTextColor(normalColor);
            }
        });
        trialActivationLayout.setOnClickListener(this);
        commercialActivationLayout.setOnClickListener(this);
        // Both activation buttons pass their focus state as 1 or 0 with factor 1.2f to
        // scaleOnFocus.
        trialActivationLayout.setOnFocusChangeListener((v, hasFocus) -> {
            scaleOnFocus(v, hasFocus);
        });
        commercialActivationLayout.setOnFocusChangeListener((v, hasFocus) -> {
            scaleOnFocus(v, hasFocus);
        });
    }

    private void scaleOnFocus(View v, boolean hasFocus) {
        // Converts the focus flag to 1 or 0 and passes it with a factor of 1.2f to
        // MediaSessionCompat.scaleForFocus.
        MediaSessionCompat.scaleForFocus(v, hasFocus ? 1 : 0, 1.2f);
    }

    private void setSidebarEnabled(boolean enable) {
        // The config write, preference save and 1078 broadcast happen only when the value actually
        // changes, so choosing the side that is already on sends no broadcast.
        if (TorsavelSupport.defaultConfig.isShowFloat != enable) {
            TorsavelSupport.defaultConfig.isShowFloat = enable;
            DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
        }
        // The SDK call always runs. When enabled it gets devId; when disabled it gets an empty
        // string.
        String pinCode = enable ? TorsavelSupport.defaultConfig.devId : "";
        FtSdkProxy.getInstance().setPinCode(pinCode, 0);
    }

    private void restoreState() {
        // Each option follows the same order: set the field from the stored value, then repaint
        // its group so the screen matches the state.
        pinCodeOn = TorsavelSupport.defaultConfig.isShowFloat;
        updatePinCodeSelection();
        dlnaOn = TorsavelSupport.supportDlnaDevice==1;
        updateDlnaSelection();

        displayMode = TorsavelSupport.screenMode;
        updateModeSelection();

        sidebarOn = TorsavelSupport.supportSidebar == 1;
        updateSidebarSelection();

        // Missing preference means false, so miracast shows as closed on first run.
        miracastOn = DeviceUtils.getPreference("spkey_open_miracast", Boolean.FALSE).booleanValue();
        updateMiracastSelection();

        // The global is overwritten from the preference, with 1 as the default. On first run
        // chrome therefore counts as on, and updateChromeSelection below reads that global.
        TorsavelSupport.supportChromecast = DeviceUtils.getPreference("support_chromecast", 1).intValue();
        updateChromeSelection();

        refreshActivatedInfo();

        versionText.setText("V3.3.3.0 20260127.18856.C");
        refreshPinCode();
        refreshActivatedInfo();
        // Resets the network name to the same text that message 1300 sets.
        networkNameText.setText(TorsavelSupport.emptyText);
        // With miracastFlag 0 the miracast row and label are removed again after restoring.
        if(TorsavelSupport.miracastFlag==0){
            miracastLayout.setVisibility(View.GONE);
            miracastLabel.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one within a second
        long now = System.currentTimeMillis();
        // Clicks less than a second after the last accepted one are dropped, and a dropped click
        // does not move lastClickTime. For example, clicks at 5000, 5600 and 6000 ms: 5600 is
        // dropped, and 6000 passes because it is measured from 5000. The close button is debounced
        // too.
        if ((now - lastClickTime) < 1000) {
            AppLog.logWarn(TAG, "onClick() returned by operation too fast.");
            return;
        } else {
            lastClickTime = now;
        }

        // Ids are resolved by name through ResourceUtil on every comparison, so they must match
        // the names used in initViews.
        if (v.getId() == ResourceUtil.getViewId("ivMTVSettingClose")) {
            finish();
        } else if (v.getId() == ResourceUtil.getViewId("llMTVActivion")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), this, ActivateInfoDialogActivity.class);

        } else if (v.getId() == ResourceUtil.getViewId("llMTVAbout")) {
            aboutDialog = new UpdateCheckDialog(this, R.style.common_dialog);
            aboutDialog.show();

        } else if ((v.getId() == ResourceUtil.getViewId("rlMTVPinCodeOpen")) || (v.getId() == ResourceUtil.getViewId("rlMTVPinCodeClose"))) {
            // Open and close share one branch. The open id gives true and the close id gives
            // false, so each button sets a fixed state rather than flipping the current one.
            boolean toggle = v.getId() == ResourceUtil.getViewId("rlMTVPinCodeOpen");
            pinCodeOn = toggle;
            updatePinCodeSelection();
            // Repainting comes first, then setSidebarEnabled writes isShowFloat, saves it and
            // updates the SDK pin code.
            setSidebarEnabled(pinCodeOn);

        } else if ((v.getId() == ResourceUtil.getViewId("rlMTVDLNAOpen")) || (v.getId() == ResourceUtil.getViewId("rlMTVDLNAClose"))) {
            dlnaOn = v.getId() == ResourceUtil.getViewId("rlMTVDLNAOpen");
            updateDlnaSelection();
            applyDlnaSetting();

        } else if ((v.getId() == ResourceUtil.getViewId("rlMTVSidebarOpen")) || (v.getId() == ResourceUtil.getViewId("rlMTVSidebarClose"))) {
            // The preference, the global and the service are changed together. The intent is built
            // from the application context, and the pair is repainted after the service call.
            sidebarOn = v.getId() == ResourceUtil.getViewId("rlMTVSidebarOpen");
            if(sidebarOn){
                DeviceUtils.savePreference("support_sidebar",1);
                TorsavelSupport.supportSidebar = 1;
                startService(new Intent(ClientApplication.getInstance(), SidebarService.class));
            }else {
                DeviceUtils.savePreference("support_sidebar",0);
                TorsavelSupport.supportSidebar = 0;
                stopService(new Intent(ClientApplication.getInstance(), SidebarService.class));
            }
            updateSidebarSelection();

        } else if (v.getId() == ResourceUtil.getViewId("rlMTVModeAspectfit")) {
            // Each mode button sets displayMode, repaints, and then saveScreenMode pushes the
            // value to the global, the preference and ScreenManager.
            displayMode = 0;
            updateModeSelection();
            saveScreenMode();

        } else if (v.getId() == ResourceUtil.getViewId("rlMTVModefull")) {
            displayMode = 1;
            updateModeSelection();
            saveScreenMode();

        } else if (v.getId() == ResourceUtil.getViewId("rlMTVModeAuto")) {
            displayMode = 2;
            updateModeSelection();
            saveScreenMode();

        } else if (v.getId() == ResourceUtil.getViewId("llTrialActivation")) {
            // The trial button passes 0 to requestActivation and the commercial button passes 2,
            // both with an empty string.
            FtSdkProxy.getInstance().requestActivation("", 0);

        } else if (v.getId() == ResourceUtil.getViewId("llCommercialActivation")) {
            FtSdkProxy.getInstance().requestActivation("", 2);

        } else if (v.getId() == ResourceUtil.getViewId("llWifiInfo") || v.getId() == ResourceUtil.getViewId("llWifiIcon")) {
            // Both wifi views open the system wifi settings screen.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        } else if ((v.getId() == ResourceUtil.getViewId("rlMTVMiracastOpen")) || (v.getId() == ResourceUtil.getViewId("rlMTVMiracastClose"))) {
            // Turning on needs wifi enabled and an activation status of at least 1; otherwise a
            // dialog or toast appears and nothing changes, not even the paint. Turning off skips
            // both checks.
            boolean on = (v.getId() == ResourceUtil.getViewId("rlMTVMiracastOpen")) ? true : false;
            if (on) {
                if(!MediaSessionCompat.isWifiEnabled(context)){
                    new OpenWifiDialog(context, R.style.common_dialog).show();
                    return;
                }
                if(FtSdkProxy.getInstance().getActivateStatus()<1){
                    showToastResId(ResourceUtil.getStringId("info_unactivated"));
                    return;
                }
            }
            miracastOn = on;
            updateMiracastSelection();
            // The pair is repainted at once, and the global setter runs 200 ms later on the
            // activity handler with the on value captured here.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TorsavelSupport.setMiracastEnabled(on);
                }
            }, 200);

        } else if ((v.getId() == ResourceUtil.getViewId("rlMTVChromeOpen")) || (v.getId() == ResourceUtil.getViewId("rlMTVChromeClose"))) {
            // The global is set before updateChromeSelection because that method reads the global
            // rather than a field. The preference and the SDK switch get the same value.
            boolean on = (v.getId() == ResourceUtil.getViewId("rlMTVChromeOpen")) ? true : false;
            if (on) {
                TorsavelSupport.supportChromecast = 1;
                DeviceUtils.savePreference("support_chromecast", 1);
                FtSdkProxy.getInstance().setChromecastSwitch(true);
            } else {
                TorsavelSupport.supportChromecast = 0;
                DeviceUtils.savePreference("support_chromecast", 0);
                FtSdkProxy.getInstance().setChromecastSwitch(false);
            }
            updateChromeSelection();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating creates new views, so all three steps run again in the same order. Field
        // values are reloaded from globals and preferences, and the background is picked again for
        // the new orientation.
        setContentView(ResourceUtil.getLayoutId("fragment_setting_layout"));
        initViews();
        restoreState();
        bindListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logVerbose(TAG, "onCreate()");
        setContentView(ResourceUtil.getLayoutId("fragment_setting_layout"));
        // The fullscreen flag and nav-bar hiding are applied only here, not in
        // onConfigurationChanged.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TorsavelSupport.hideActivityNavBar(this);
        initViews();
        restoreState();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the root layout after the base class has handled destruction.
        rootLayout = null;
    }

}
