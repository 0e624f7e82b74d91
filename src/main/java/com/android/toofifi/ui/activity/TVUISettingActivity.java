/*
 * Settings screen for a TV app. It inflates a settings layout, binds numbered rows and their
 * switches into two parallel arrays, and wires the switches at rows 17, 35 and 36 plus a
 * three-step screen-scale selector. Values live in static fields of TorsavelSupport and are
 * persisted through DeviceUtils preferences. Changes are pushed to FtSdkProxy, ScreenManager and
 * HandlerBroadcaster message codes. initViews runs from onCreate and again from onResume, so all
 * lookups and listeners are rebound on each resume. Scale changes come from the arrow images, or
 * from D-pad keys while row 23 holds focus, and the 1120 code they broadcast is the one onMessage
 * uses to refresh the label.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.OpenWifiDialog;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.ui.dialog.WallpaperDialog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.common.utils.FileUtil;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;

import java.util.Locale;

public class TVUISettingActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = TVUISettingActivity.class.getSimpleName();

    private ViewGroup rootView;
    private RelativeLayout rootLayout;
    private ImageView leftArrow, rightArrow;
    private TextView tipsText;
    private TextView versionText;
    private UpdateCheckDialog scaleDialog;
    private TextView scaleModeText;
    private TextView titleText;
    private RelativeLayout updateBgLayout;
    /**
     * Set in onResume from whether the default locale starts with "zh"; it decides whether the ZH
     * or the EN title layout is shown.
     */
    boolean isChinese = true;
    /**
     * Indexed by the number in each "rlayout<i>" view id. Slots 4 and 24 to 27 are never looked
     * up, and any id missing from the layout stays null.
     */
    private RelativeLayout[] itemLayouts = new RelativeLayout[50];
    /**
     * Parallel to itemLayouts: slot i holds "rlayout<i>_swv". Slots 0, 1 and 23 have no switch,
     * and the slots skipped for rows stay null too.
     */
    private ShSwitchView[] switchViews = new ShSwitchView[50];
    private LinearLayout titleEnLayout;
    private LinearLayout titleZhLayout;
    private LinearLayout layoutRoot;
    /**
     * Set in onResume when the locale starts with "en"; only then is languageMode set to 1.
     */
    private boolean isEnglish = false;


    /**
     * Must stay repeatable because onResume calls it again after onCreate. It reassigns every
     * field, and Android's setOnClickListener and setOnFocusChangeListener replace the previous
     * listener rather than adding one.
     */
    private void initViews()
    {
        titleText = rootView.findViewById(ResourceUtil.getViewId("tv_settings_title"));
        rootLayout = rootView.findViewById(ResourceUtil.getViewId("rl_root"));
        layoutRoot = rootView.findViewById(ResourceUtil.getViewId("ll_layout_root"));
        scaleModeText = rootView.findViewById(ResourceUtil.getViewId("tv23"));
        versionText = rootView.findViewById(ResourceUtil.getViewId("tvVersion"));
        tipsText = rootView.findViewById(ResourceUtil.getViewId("tv_tips_0"));

        leftArrow = rootView.findViewById(ResourceUtil.getViewId("img23left"));
        rightArrow = rootView.findViewById(ResourceUtil.getViewId("img23right"));
        for (int i = 0; i < itemLayouts.length; i++) {
            if (i == 4 || i == 24 || i == 25 || i == 26 || i == 27) {
                itemLayouts[i] = null;
            }  else {

                // Uses the activity's findViewById rather than rootView; both resolve the same
                // views because rootView is the content view.
                itemLayouts[i] = findViewById(ResourceUtil.getViewId("rlayout" + i));
                if (itemLayouts[i] != null) {
                    itemLayouts[i].setOnClickListener(this);
                }
                if (i == 0 || i == 1 || i == 23) {
                    switchViews[i] = null;
                } else {
                    switchViews[i] = findViewById(ResourceUtil.getViewId("rlayout" + i + "_swv"));
                }
            }
        }
        // Row 17 is forced visible and row 35 hidden whatever the layout says, though row 35's
        // switch is still bound below.
        rootView.findViewById(ResourceUtil.getViewId("rlayout17")).setVisibility(View.VISIBLE);
        rootView.findViewById(ResourceUtil.getViewId("rlayout35")).setVisibility(View.GONE);
        RelativeLayout rlMiracast = rootView.findViewById(ResourceUtil.getViewId("rlayout36"));
        if(rlMiracast != null){
            // A miracastState of 0 hides the Miracast row; any other value shows it.
            if(TorsavelSupport.miracastState == 0){
                rlMiracast.setVisibility(View.GONE);
            }else{
                rlMiracast.setVisibility(View.VISIBLE);
            }
        }
        updateBgLayout = rootView.findViewById(ResourceUtil.getViewId("rlUpdateBg"));
        if (updateBgLayout != null) {
            updateBgLayout.setVisibility(View.GONE);
        }
        updateScaleModeText();
        if (versionText != null) {
            // The version label is a fixed literal, not read from the package.
            versionText.setText("V3.3.3.0");
        }
        if (tipsText != null) {
            tipsText.setText("20260127.18856.C");
        }

       // Reloads the DLNA flag from preferences with 1 as the default, so switch 35 shows the
       // stored value.
       TorsavelSupport.supportDlnaDevice = DeviceUtils.getPreference("support_dlna_device", 1);

        // Slots 17 and 35 are dereferenced without null checks, so the layout must contain
        // rlayout17_swv and rlayout35_swv; only slot 36 is optional.
        switchViews[17].setOn(TorsavelSupport.defaultConfig.isShowFloat);
        switchViews[35].setOn(TorsavelSupport.supportDlnaDevice == 1);
        if(switchViews[36] != null) {
            switchViews[36].setOn(TorsavelSupport.miracastOpen == 1);
        }

        if(switchViews[36] != null) {
            // Turning the switch on tries three gates in order: Wi-Fi P2P enabled, device
            // activated, location on. Only when all three pass does Miracast get enabled.
            switchViews[36].setOnSwitchStateChangeListener(on -> {
                if (on) {
                    if (!TorsavelSupport.wifiP2pEnabled) {
                        OpenWifiDialog wifiDialog = new OpenWifiDialog(TVUISettingActivity.this, R.style.common_dialog);
                        wifiDialog.show();
                        // post runs the reset after the current callback returns, so the switch
                        // flips back off and Miracast is disabled.
                        switchViews[36].post(() -> {
                            switchViews[36].setOn(false);
                            AppLog.logDebug(TAG, "mShSwitchViews setMiracastStatus(false) by isWifiP2pEnabled=false");
                            TorsavelSupport.setMiracastEnabled(false);
                        });
                        return;
                    } else {
                        // A status below 1 counts as not activated. For example, 0 shows the
                        // toast, turns the switch back off and stores false under
                        // spkey_open_miracast.
                        int activeStatus = FtSdkProxy.getInstance().getActivateStatus();
                        if (activeStatus < 1) {
                            showToastResId(ResourceUtil.getStringId("info_unactivated"));
                            switchViews[36].post(() -> {
                                switchViews[36].setOn(false);
                                DeviceUtils.savePreference("spkey_open_miracast", Boolean.FALSE);
                            });
                            return;
                        }
                        if (TorsavelSupport.isLocationOn(TVUISettingActivity.this)) {
                            TorsavelSupport.setMiracastEnabled(true);
                            return;
                        }
                        // With location off, the location settings screen opens and control falls
                        // through to the disable call below, so Miracast is not enabled on this
                        // toggle.
                        TorsavelSupport.openLocationSettings(TVUISettingActivity.this);
                    }
                }
                // Reached when the switch is turned off, or after the location settings screen has
                // been opened.
                TorsavelSupport.setMiracastEnabled(false);
            });
        }
        // Both branches store the same on ? 1 : 0 value. state mirrors it as 1 or 0 for the static
        // field and the SDK call.
        switchViews[35].setOnSwitchStateChangeListener(on -> {
                  int state = 0;
                  if(on){

                      DeviceUtils.savePreference("support_dlna_device", on ? 1 : 0);
                      state = 1;
                  }else{
                      DeviceUtils.savePreference("support_dlna_device", on ? 1 : 0);
                  }
                  TorsavelSupport.supportDlnaDevice = state;
                  FtSdkProxy.getInstance().setDlnaSwitch(state != 0);
          }
      );
        // setDlnaSupport updates isShowFloat, the preference under spUsePincodeKey and the SDK pin
        // code.
        switchViews[17].setOnSwitchStateChangeListener(on -> setDlnaSupport(on));
        if (titleText != null) {
            // onTitleLongClick returns false, so the long press is not consumed.
            titleText.setOnLongClickListener(v -> onTitleLongClick(v));
        }
        // These rows already got this listener in the loop; setting it again replaces it with the
        // same one.
        itemLayouts[0].setOnClickListener(this);
        itemLayouts[1].setOnClickListener(this);
        itemLayouts[17].setOnClickListener(this);
        if(itemLayouts[36] != null) {
            itemLayouts[36].setOnClickListener(this);
        }
        itemLayouts[23].setOnClickListener(this);
        itemLayouts[35].setOnClickListener(this);
        // The arrows have no null check, so img23left and img23right must exist in the layout.
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        //for focus change
        itemLayouts[0].setOnFocusChangeListener(this);
        // Row 23 needs this listener because isFocusOnItem23 is set here, and onKeyDown relies on
        // that flag.
        itemLayouts[1].setOnFocusChangeListener(this);
        itemLayouts[17].setOnFocusChangeListener(this);
        itemLayouts[23].setOnFocusChangeListener(this);
        itemLayouts[35].setOnFocusChangeListener(this);
        if(itemLayouts[36] != null) {
            itemLayouts[36].setOnFocusChangeListener(this);
        }
        if (updateBgLayout != null) {
            updateBgLayout.setOnClickListener(this);
            updateBgLayout.setOnFocusChangeListener(this);
        }
        // Clicking rl_root finishes the activity. layoutRoot gets the listener too, but onClick
        // has no branch for its id, so clicks on it do nothing.
        rootLayout.setOnClickListener(this);
        if(layoutRoot!=null){
            layoutRoot.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so rootView is the layout's own root; it is kept for
        // lookups and cleared in onDestroy.
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_settings, null);
        setContentView(rootView);
        initViews();
        // Focus starts on row 17, so D-pad navigation begins there.
        rootView.findViewById(ResourceUtil.getViewId("rlayout17")).requestFocus();


        FtSdkProxy.getInstance().applyLogLevel();
        FileUtil.checkAndRequestReadWriteStoragePermission(TVUISettingActivity.this);

        Log.v(TAG, "onCreate()");
    }

    /**
     * Set on every focus event from a row with this listener: true for rlayout23 on both gain and
     * loss, false for other rows. Focus moving to a view without this listener, such as an arrow,
     * leaves it unchanged.
     */
    boolean isFocusOnItem23 = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MediaSessionCompat.scaleOnFocusGained(v, 1.10f, 1.3f, 0L);
        } else {
            MediaSessionCompat.scaleOnFocusLost(v, 1.00f, 1.0f, 0L);
        }
        if (v.getId() == ResourceUtil.getViewId("rlayout23")) {
            isFocusOnItem23 = true;
        } else {
            isFocusOnItem23 = false;
        }
    }


    /**
     * Maps screenMode 0, 1 and 2 to the aspect-fit, fill and landscape-full strings; any other
     * value leaves the label empty.
     */
    private void updateScaleModeText() {
        int screenMode =TorsavelSupport.screenMode;
        String screenShow = "";
        if (screenMode == 0) {
            screenShow = getResources().getString(R.string.scale_aspectfit);
        } else if (screenMode == 1) {
            screenShow = getResources().getString(R.string.scale_fill);
        } else if (screenMode == 2) {
            screenShow = getResources().getString(R.string.scale_landscape_full);
        }
        if (scaleModeText != null) {
            scaleModeText.setText(screenShow);
        }
    }

    /**
     * Steps screenMode within 0 to 2 without wrapping; keyCode is checked first, then step. Clicks
     * pass keyCode -1 with step 0 or 1, and key presses pass step -1. For example, mode 1 with
     * DPAD_RIGHT becomes 2, while mode 2 with right returns early and nothing is saved. A key that
     * is neither left nor right keeps the mode but still saves, applies and broadcasts it.
     */
    private boolean changeScreenMode(int keyCode, int step) {
        int screenModeNumTemp = TorsavelSupport.screenMode;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || step == 1) {
            if (TorsavelSupport.screenMode == 0) {
                screenModeNumTemp = 1;
            } else if (TorsavelSupport.screenMode == 1) {
                screenModeNumTemp = 2;
            } else if (TorsavelSupport.screenMode == 2) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || step == 0) {
            if (TorsavelSupport.screenMode == 0) {
                return true;
            } else if (TorsavelSupport.screenMode == 1) {
                screenModeNumTemp = 0;
            } else if (TorsavelSupport.screenMode == 2) {
                screenModeNumTemp = 1;
            }
        }
        Log.d(TAG, "onKeyDown() case  keyCode =" + keyCode + ", screenModeNum=" + screenModeNumTemp);
        // The static field is set first, then the preference, the display mode, and broadcast
        // 1120, which onMessage uses to refresh the label.
        TorsavelSupport.screenMode = (screenModeNumTemp);
        DeviceUtils.savePreference("screen_show_mode", TorsavelSupport.screenMode);
        ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenMode);
        HandlerBroadcaster.getInstance().broadcastEmpty(1120);
        return true;
    }

    /**
     * Saves the preference and broadcasts 1078 only when the value actually changes. It always
     * pushes a pin code to the SDK: the device id when on, an empty string when off.
     */
    private void setDlnaSupport(boolean show) {
        if (TorsavelSupport.defaultConfig.isShowFloat != show) {
            TorsavelSupport.defaultConfig.isShowFloat = show;
            DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
        }
        String devIdToSend = show ? TorsavelSupport.defaultConfig.devId : "";

            FtSdkProxy.getInstance().setPinCode(devIdToSend, 0);
    }

    public boolean onTitleLongClick(View v){
        return false;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
       switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                Message message = Message.obtain();
                message.what = 1223;
                message.obj = data;
                HandlerBroadcaster.getInstance().broadcast(message);
                break;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId("rlayout0")) {
            // An updateState of 1 blocks a new check dialog and only shows a toast.
            if (TorsavelSupport.updateState == 1) {
                Toast.makeText(TVUISettingActivity.this, R.string.update_waiting, Toast.LENGTH_SHORT).show();
                return;
            }
            scaleDialog = new UpdateCheckDialog(this, R.style.common_dialog);
            scaleDialog.show();
        } else if (v.getId() == ResourceUtil.getViewId("rlayout1")) {
            SettingsSwitchHelper.openActivityWithDelay(getHandler(), TVUISettingActivity.this,
                    ActivateInfoDialogActivity.class);
        }
        else if (v.getId() == ResourceUtil.getViewId("rlayout17") || v.getId() == ResourceUtil.getViewId("rlayout35") ||
                v.getId() == ResourceUtil.getViewId("rlayout36")  ) {
            // Clicks on rows 17, 35 and 36 go to SettingsSwitchHelper with the row's id.
            SettingsSwitchHelper.selectTvSwitch(TVUISettingActivity.this, v.getId());
        }
       else if (v.getId() == ResourceUtil.getViewId("img23left")) {
            // Focus moves to row 23 first, which sets isFocusOnItem23, so later D-pad keys change
            // the mode through onKeyDown. Step 0 moves the mode down and step 1 moves it up.
            itemLayouts[23].requestFocus();
            changeScreenMode(-1, 0);
        } else if (v.getId() == ResourceUtil.getViewId("img23right")) {
            itemLayouts[23].requestFocus();
            changeScreenMode(-1, 1);
        } else if (v.getId() == ResourceUtil.getViewId("rlUpdateBg")) {
            // The dialog's callback broadcasts 1223, the same code onActivityResult uses.
            WallpaperDialog wallpaperInstaller = new WallpaperDialog(TVUISettingActivity.this,
                    ResourceUtil.getStyleId("common_dialog"),  () -> HandlerBroadcaster.getInstance().broadcastEmpty(1223)
            );
             wallpaperInstaller.show();
        } else if (v.getId() == ResourceUtil.getViewId("rl_root")) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView.setBackground(null);
        rootView.removeAllViews();
        rootView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() case  keyCode =" + keyCode + ", event=" + event.toString() + ", isFocusRlayout23=" + isFocusOnItem23);
        if (isFocusOnItem23) {
            changeScreenMode(keyCode, -1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        TorsavelSupport.hideActivityNavBar(this);
        if (getIntent() != null) {
            initViews();
        }

        String locale = Locale.getDefault().toString();
        if(locale.startsWith("zh")){
            isChinese = true;
        } else {
            isChinese = false;
        }

        if(locale.startsWith("en")){
            isEnglish = true;
        } else {
            isEnglish = false;
        }

        titleEnLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("layout_main_title_EN"));
        titleZhLayout =  (LinearLayout) findViewById(ResourceUtil.getViewId("layout_main_title_ZH"));
        if(isChinese){
            if(titleEnLayout!=null){
                titleEnLayout.setVisibility(View.GONE);
            }
            if(titleZhLayout!=null){
                titleZhLayout.setVisibility(View.VISIBLE);
            }
        }else {
            if(titleEnLayout!=null){
                titleEnLayout.setVisibility(View.VISIBLE);
            }
            if(titleZhLayout!=null){
                titleZhLayout.setVisibility(View.GONE);
            }
        }
        // languageMode is set to 1 for English locales and is never reset here.
        if(isEnglish){
            TorsavelSupport.languageMode = 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop()");
    }


    @Override
    protected void onMessage(Message msg) {

        switch (msg.what) {
            case 1120://重新设置图片大小或者分辨率后刷新更新 UI
                Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM");
                updateScaleModeText();
                break;
            case 1128:
                Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM_VISIBLE");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live array rather than a copy, so callers see and can change the same slots.
     */
    public ShSwitchView[] getSwitchViews() {
        return switchViews;
    }

    public RelativeLayout[] getItemLayouts() {
        return itemLayouts;
    }
}
