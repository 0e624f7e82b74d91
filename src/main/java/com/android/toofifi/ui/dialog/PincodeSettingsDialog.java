/*
 * Pin code settings dialog: the constructor inflates the layout, checks the radio button for
 * TorsavelSupport.pinType and routes every button to onClick. show() fills the views from the
 * DevInfo passed to setDevInfo2 and from stored preferences. applyPincodeEnabled then sets the
 * enabled or greyed-out look, saves the preference keys, broadcasts 1078 when the state changed
 * and asks the shared PincodeService to refresh. setDevInfo2 must run before show(); with no
 * DevInfo, show() only moves focus and hides the navigation bar. onCreate sizes the window to the
 * screen orientation.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DevInfo;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.CustomToast;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

import java.io.IOException;

public class PincodeSettingsDialog extends Dialog implements View.OnClickListener {
    private View contentView;

    private DevInfo devInfo;
    /**
     * Last state given to applyPincodeEnabled; the encrypt button passes its inverse.
     */
    private boolean pincodeEnabled;
    /**
     * Read from open_pincode_type in show(): "2" means follow the spUsePincodeKey preference, and
     * anything else forces the enabled state.
     */
    private String pincodeOpenStatus = "";
    private Context context;
    private RadioGroup pinTypeGroup;
    int pinState = 0;

    // 加密码类型：6位数字、6位通用、8位通用.
    private RadioButton pinType6Button;
    private RadioButton pinTypeUniversal6Button;
    private RadioButton pinTypeUniversal8Button;
    private LinearLayout settingsCodeAllLayout;
    private LinearLayout settingsWindowLayout;
    private LinearLayout settingsCodeLayout;
    private CheckBox showWindowCheckBox;
    // 加密按钮
    private Button encryptButton;
    // 关闭按钮 主加密设置界面的关闭按钮
    private Button closeButton;
    // 关闭按钮 子弹层中的关闭按钮
    private Button closeDialogButton;
    private ImageView backButton;
    ImageView refreshButton;
    private TextView pinInvalidText;
    TextView settingsCodeText;

    public PincodeSettingsDialog(Context context) {
        super(context, R.style.dialogTheme);
        // Must be set before setRadioCheckIcon below, which loads its drawable and size through
        // this field.
        this.context = context;
        contentView = View.inflate(context, R.layout.activity_pincode, null);

        pinTypeGroup = (RadioGroup) contentView.findViewById(R.id.rg_pintype_settings);
        pinType6Button = (RadioButton) contentView.findViewById(R.id.rb_pin_number_6);
        pinTypeUniversal6Button = (RadioButton) contentView.findViewById(R.id.rb_pin_universal_6);
        pinTypeUniversal8Button = (RadioButton) contentView.findViewById(R.id.rb_pin_universal_8);

        setRadioCheckIcon(pinType6Button);
        setRadioCheckIcon(pinTypeUniversal6Button);
        setRadioCheckIcon(pinTypeUniversal8Button);

        // Values 0, 5 and 6 select the 6-digit, universal 6 and universal 8 buttons; any other
        // value leaves none checked.
        int pin_type = TorsavelSupport.pinType;
        if (pin_type == 0) {
            pinTypeGroup.check(pinType6Button.getId());
            pinType6Button.requestFocus();
        } else if (pin_type == 5) {
            pinTypeGroup.check(pinTypeUniversal6Button.getId());
            pinTypeUniversal6Button.requestFocus();
        } else if (pin_type == 6) {
            pinTypeGroup.check(pinTypeUniversal8Button.getId());
            pinTypeUniversal8Button.requestFocus();
        }

        // Attached after the initial check above, so the programmatic selection does not reach
        // PinTypeCheckedListener.
        pinTypeGroup.setOnCheckedChangeListener(new PinTypeCheckedListener(this, contentView));

        settingsCodeAllLayout = (LinearLayout) contentView.findViewById(R.id.ll_settings_code_all);
        settingsCodeLayout = (LinearLayout) contentView.findViewById(R.id.ll_settings_code);
        settingsCodeText = (TextView) contentView.findViewById(R.id.tv_settings_code);
        refreshButton = (ImageView) contentView.findViewById(R.id.iv_settings_code_refresh);

        settingsWindowLayout = (LinearLayout) contentView.findViewById(R.id.ll_settings_window);
        showWindowCheckBox = (CheckBox) contentView.findViewById(R.id.cb_settings_window);
        LinearLayout layout = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId("ll_pincode_btns"));
        // 主设置界面的关闭按钮
        closeButton = (Button) contentView.findViewById(R.id.tv_settings_close);
        // 加密按钮，主设置界面
        encryptButton = (Button) contentView.findViewById(R.id.tv_settings_encrypt);
        // 子弹层中的关闭按钮
        closeDialogButton = (Button) contentView.findViewById(R.id.close_setting_dialog_btn);
        pinInvalidText = (TextView) contentView.findViewById(R.id.tv_pin_invalid);


        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);
        encryptButton.setOnClickListener(this);
        settingsWindowLayout.setOnClickListener(this);
        showWindowCheckBox.setOnClickListener(this);

        // 设置页面，返回按钮：
        backButton = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_icon_back_pingcode"));

        // The back icon is resolved by name and may be absent from the layout, hence the null
        // check.
        if (null != backButton) {
            backButton.setOnClickListener(new PincodeSettingsDismissClickListener(this));
        }
        // Touches outside the window do not close the dialog; only the close and back controls do.
        this.setCanceledOnTouchOutside(false);


        this.context = context;

    }

    private void setRadioCheckIcon(RadioButton rb) {
        Drawable drawe = context.getResources().getDrawable(R.drawable.ic_checkbox);
        context.getResources().getDimensionPixelOffset(R.dimen.y30);
        int checkTextLen = context.getResources().getDimensionPixelOffset(R.dimen.y30);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to a
        // y30-sized square first; the icon goes on the right-hand side.
        drawe.setBounds(0, 0, checkTextLen, checkTextLen);

        rb.setCompoundDrawables(null, null, drawe, null);
    }

    /**
     * 保存设备信息
     *
     * @param devInfo 设备信息
     */
    public void setDevInfo2(final DevInfo devInfo) {
        // devInfo must not be null: it is dereferenced for the log before it is stored.
        Log.i("TFFServerDialog", LogMessages.newBuilderFrom("setDevInfo(),devInfo=")
                .append(devInfo.toString()).toString());
        this.devInfo = devInfo;
    }

    /**
     * 根据唯一标识，刷新当前设置加密码。
     */
    public void refreshSettingsCode() {

        // Leaves the text unchanged when the default config has isShowFloat off.
        if (settingsCodeText != null && TorsavelSupport.defaultConfig.isShowFloat) {
            settingsCodeText.setText(TorsavelSupport.defaultConfig.devId);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void show() {
        // super.show() runs onCreate on first display, which attaches contentView and sizes the
        // window. The views were already found in the constructor, so they can be filled
        // afterwards.
        super.show();
        if (this.devInfo != null) {
            settingsCodeLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            settingsCodeText.setText(devInfo.devId);
            showWindowCheckBox.setChecked(devInfo.isUsePinCode);


            // Defaults to "2" when never saved, so a first show follows spUsePincodeKey.
            pincodeOpenStatus = DeviceUtils.getPreference("open_pincode_type", "2");
            boolean isusePincode = DeviceUtils.getPreference(TorsavelSupport.spUsePincodeKey, 0) == 1 ? true : false;
            boolean isShowFloat = DeviceUtils.getPreference(TorsavelSupport.spShowFloatKey, 0) == 1 ? true
                    : false;

            // This preference overrides the isUsePinCode value set a few lines above, so the
            // stored spShowFloatKey wins.
            showWindowCheckBox.setChecked(isShowFloat);
            Log.i("TFFServerDialog", "initdata(),ClientConfig.pin_type="
                    + TorsavelSupport.pinType + ", pincode_open_status=" + pincodeOpenStatus + "; isUsepincode=" + isusePincode
                    + "; isShowFloat=" + isShowFloat);
            // pinStatus 2 shows the invalid notice. When the limit is at or below the current
            // count, e.g. limit 3 with 3 online, the limit number is appended to the max message;
            // otherwise the no-max text is shown.
            if (devInfo.pinStatus == 2) {
                pinInvalidText.setVisibility(View.VISIBLE);
                if (devInfo.maxOnlineDevNumLimit <= devInfo.maxOnlineDevNum) {
                    pinInvalidText.setText(context.getString(R.string.online_dev_num_max) + devInfo.maxOnlineDevNumLimit);
                } else {
                    pinInvalidText.setText(context.getString(R.string.online_dev_num_nomax));
                }
            } else {
                pinInvalidText.setVisibility(View.GONE);
            }
            int pinType = TorsavelSupport.pinType;
            // Types 0, 5 and 6 show the encrypt toggle and restore its saved state, and type 1
            // hides it and always enables; any other type skips applyPincodeEnabled and leaves the
            // views as they were.
            if (pinType == 0 || pinType == 5 || pinType == 6) {
                encryptButton.setVisibility(View.VISIBLE);
                if (pincodeOpenStatus.equals("2")) {
                    applyPincodeEnabled(isusePincode);
                } else {
                    applyPincodeEnabled(true);
                }
            } else if (1 == pinType) {
                encryptButton.setVisibility(View.GONE);
                applyPincodeEnabled(true);
            }
        }
        // Starts focus-based navigation on the close button.
        if (null != closeDialogButton) {
            closeDialogButton.requestFocus();
        }
        TorsavelSupport.hideDialogNavBar(this);
    }

    private void applyPincodeEnabled(boolean isPinEnabled) {

        // Precondition: devInfo is non-null, and both callers check it. devInfo.isShowFloat holds
        // the current state, and the preference write plus the 1078 broadcast happen only when
        // that state changes.
        boolean currentSetting = devInfo.isShowFloat;
        if (currentSetting != isPinEnabled) {
            devInfo.isShowFloat = isPinEnabled;
            if (isPinEnabled) {
                DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, 1);
            } else {
                DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, 0);
            }
            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
        }

        pincodeEnabled = isPinEnabled;
        if (isPinEnabled) {
            // Enabled means full opacity and clickable controls; the disabled branch keeps the
            // same views visible but at half opacity and not clickable.
            settingsCodeAllLayout.setAlpha(1.0f);
            settingsWindowLayout.setAlpha(1.0f);
            settingsCodeLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);

            settingsCodeAllLayout.setClickable(true);
            settingsWindowLayout.setClickable(true);
            showWindowCheckBox.setClickable(true);
            refreshButton.setClickable(true);
            if (encryptButton != null) {
                // The label change is posted to the button's message queue, so it runs on the UI
                // thread after the current work finishes.
                encryptButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI组件
                        encryptButton.setText(
                                context.getText(R.string.disable));
                    }
                });

            }
            // open_pincode_type becomes "1" here and "2" in the other branch. After enabling, the
            // next show() forces enabled again; after disabling, it reads spUsePincodeKey, which
            // this call set to 0 if the state changed.
            DeviceUtils.savePreference("open_pincode_type", "1");


        } else {
            settingsCodeAllLayout.setAlpha(0.5f);
            settingsWindowLayout.setAlpha(0.5f);
            settingsCodeLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);

            settingsCodeAllLayout.setClickable(false);
            settingsWindowLayout.setClickable(false);
            showWindowCheckBox.setClickable(false);
            refreshButton.setClickable(false);
            if (encryptButton != null) {
                encryptButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI组件
                        encryptButton.setText(
                                context.getText(R.string.enable));
                    }
                });
            }
            DeviceUtils.savePreference("open_pincode_type", "2");

        }
        // The window checkbox is re-saved on every call, whichever branch ran.
        saveShowWindow(showWindowCheckBox.isChecked());
        // Runs the shell sync command to flush filesystem buffers to storage; an IOException from
        // exec is only printed.
        try {
            // Not waited for on this UI thread: its pipes are closed and the runtime reaps it.
            Process syncProcess = Runtime.getRuntime().exec("sync");
            syncProcess.getOutputStream().close();
            syncProcess.getInputStream().close();
            syncProcess.getErrorStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PincodeService service = ClientApplication.pincodeService;
        if (service != null) {
            // Passes false here, while the refresh icon passes true.
            service.refreshData2(TorsavelSupport.pinType, false);
        }
        // Same update as refreshSettingsCode: the devId is shown only while the default config has
        // isShowFloat on.
        if (settingsCodeText != null && TorsavelSupport.defaultConfig.isShowFloat) {
            settingsCodeText.setText(TorsavelSupport.defaultConfig.devId);
        }
    }

    /**
     * 根据选项文字转化为加密码类型
     *
     * @param dialog 当前对话框
     * @param str 当前的选项
     */
    static int parsePinType(PincodeSettingsDialog dialog, String str) {
        // Compares the option text with the three localized labels. A match on the universal 8
        // label gives 6, and text matching none falls back to 0, the same as the 6-digit type.
        int param = 0;
        if (str.equals(dialog.context.getText(R.string.pincode_type_6).toString())) {

            param = 0;
        } else if (str.equals(dialog.context.getText(R.string.pincode_type_universal_6).toString())) {
            param = 5;
        } else if (str.equals(dialog.context.getText(R.string.pincode_type_universal_8).toString())) {
            param = 6;
        }
        return param;

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_settings_close: {// 设置主页面关闭
                dismiss();
                break;
            }
            // No break: after flipping the checkbox, the row click falls through to the checkbox
            // case, so the new state is saved and the service refreshed.
            case R.id.ll_settings_window: {
                showWindowCheckBox.setChecked(!showWindowCheckBox.isChecked());
            }
            // A direct checkbox click has already toggled it when this runs, so isChecked() is the
            // new state.
            case R.id.cb_settings_window: {
                saveShowWindow(showWindowCheckBox.isChecked());
                PincodeService service = ClientApplication.pincodeService;
                if (service != null) {
                    service.refreshData2(TorsavelSupport.pinType, false);
                }
                break;
            }
            case R.id.close_setting_dialog_btn: {// 子弹层关闭按钮
                dismiss();
                break;
            }
            case R.id.iv_settings_code_refresh: {

                int currentPin = TorsavelSupport.pinType;
                // usbViewState 1 shows the no-IP hint and returns before the icon is disabled or
                // animated.
                if (TorsavelSupport.usbViewState == 1) {
                    CustomToast
                            .makeText(ClientApplication.getInstance().getApplicationContext(), ClientApplication.getInstance().getText(R.string.hint_no_ip).toString(), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Disabled before the animation starts; this method never re-enables it.
                refreshButton.setClickable(false);
                refreshButton.setImageResource(R.drawable.ic_refresh_normal);

                Log.e("test_refresh", "refreshPinCode() before pin_type" + currentPin);
                // Only types 0, 5 and 6 request a refresh with true and show the new devId; other
                // types only spin the icon.
                if (currentPin == 0 || currentPin == 5 || currentPin == 6) {// 刷新密码
                    PincodeService service = ClientApplication.pincodeService;
                    if (service != null) {
                        service.refreshData2(TorsavelSupport.pinType, true);
                    }
                    settingsCodeText.setText(TorsavelSupport.defaultConfig.devId);
                }

                // 刷新图标的旋转动画效果。
                RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // Two turns around the centre (repeat count 1), 500 ms each, so about one second
                // in all; fillAfter keeps the final angle.
                rotateAnim.setInterpolator(new AccelerateInterpolator(1.5f));
                rotateAnim.setDuration(500);
                rotateAnim.setRepeatCount(1);
                rotateAnim.setFillAfter(true); // 设置true时，动画结束后，停在结束位置上
                rotateAnim.setStartOffset(0);
                rotateAnim.setAnimationListener(new RefreshAnimationListener(this));
                refreshButton.startAnimation(rotateAnim);

                break;
            }
            case R.id.tv_settings_encrypt: {
                if (devInfo != null) {
                    // Toggles the current state; without a DevInfo the click does nothing.
                    applyPincodeEnabled(!pincodeEnabled);
                }
                break;
            }
            default:
                break;
        }

    }


    private void saveShowWindow(boolean checked) {
        // Keeps devInfo.isUsePinCode in step with the checkbox and stores 1 or 0 under
        // spShowFloatKey for show() to read.
        if (devInfo != null) {
            devInfo.isUsePinCode = checked;
        }
        DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, checked ? 1 : 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TorsavelSupport.hideDialogNavBar(this);
        // Clears the open flag once the dialog is closed.
        TorsavelSupport.settingsDialogOpen = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Landscape takes x1920 by y1080, and portrait swaps the two, so the long side always gets
        // x1920.
        if (TorsavelSupport.deviceWidth > TorsavelSupport.deviceHeight) {
            lp.width = ClientApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.x1920);
            lp.height = ClientApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.y1080);
        } else {
            lp.width = ClientApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.y1080);
            lp.height = ClientApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.x1920);
        }
        getWindow().setAttributes(lp);

    }
}
