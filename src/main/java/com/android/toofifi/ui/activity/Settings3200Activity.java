/*
 * Settings screen that shows device options and edits them. The options live in shared
 * TorsavelSupport fields and are saved through DeviceUtils preferences. onCreate picks one of two
 * layouts by TorsavelSupport.launcherMode. The BASE layout binds every control at once in
 * initViews. The other layout shows a six-item menu whose click and focus listeners switch a
 * ViewFlipper page and build that page's views the first time it is shown. Switches, radio groups
 * and row clicks write the new value to TorsavelSupport, save it as a preference and, for pincode
 * changes, ask ClientApplication.pincodeService to refresh. A broadcast receiver, the update
 * Handler and onMessage carry outside events back into the visible labels and switches.
 */
package com.android.toofifi.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.toofifi.R;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DevInfo;
import com.android.torsavel.bean.LauncherMode;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.common.UpdateCheckManager;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.DevNameSettingsDialogActivity;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.ui.dialog.OnLineActiveActivity;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.ui.presenter.PresenterMainActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import com.android.toofifi.utils.ToastUtil;
import com.android.toofifi.utils.CustomToast;
import com.android.torsavel.utils.ViewRateLimiter;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.main.api.GuestConfig;

import app.activation.FtSdkProxy;
import app.dialog.LoadingDialog;
import app.screen.ScreenManager;
import app.text.LogMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener so that one onClick serves several views. It handles the title
 * taps and the rows that forward a tap to their switch. Any other id falls back to
 * SettingsSwitchHelper.selectSettings3200Switch.
 */
public class Settings3200Activity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = Settings3200Activity.class.getSimpleName();
	private ViewGroup rootView;

	private RelativeLayout titleRow;
	private LinearLayout titleLayout;
	private TextView titleText, upgradeDialogTitle;

	/**
	 * Rows and switches are indexed by slot. initCommonViews2 binds only slots 0, 1, 2 and 5 and
	 * reads the same indexes when it sets states and listeners, so slots 3 and 4 are not filled by
	 * this class.
	 */
	private RelativeLayout[] itemLayouts = new RelativeLayout[6];
	ShSwitchView[] itemSwitches = new ShSwitchView[6];

	private TextView devNameText;

	/**
	 * Read from the open_type extra of the current intent in onResume. It is 0 when the extra is
	 * absent.
	 */
	private int openType = 0;
	/**
	 * These two fields count quick taps on the title text. onClick shows a version toast after ten
	 * taps, each coming within 300 ms of the previous counted tap.
	 */
	private int titleClickCount = 0;
	private long lastTitleClickTime = 0;

    private RadioGroup pinTypeGroup;
    private RadioButton pin6RadioButton,pinUniversal6Radio,pinUniversal8Radio;
    /**
     * Upgrade type taken from UpdateCheckManager in initVersionViews. Only the value 1 shows the
     * auto-tip box as checked.
     */
    int autoTipState = 0;
	private ViewFlipper settingsFlipper;

	private RelativeLayout hdmiAudioLayout;
	private View hdmiAudioLine;
	private ShSwitchView hdmiAudioSwitch;
	private RelativeLayout hdmiOutLayout;
	private ShSwitchView hdmiOutSwitch;

	private RelativeLayout autoPlayLayout;
	private RelativeLayout miracastLayout,miracastModeLayout;
	private ShSwitchView autoPlaySwitch;
	private ShSwitchView miracastSwitch;
	private ShSwitchView miracastModeSwitch;

	private RelativeLayout presenterLayout;

	private ShSwitchView masterPapaSwitch;
	private RelativeLayout masterPapaLayout;

	private View autoPlayLine;

	private RelativeLayout activateUpgradeLayout;
	private TextView hdmiOutTipsText;

	private RadioGroup screenModeGroup;
	private RadioButton screenModeRadios[] = new RadioButton[3];

	private Button encryptButton;

	LinearLayout macAddrLayout;
	TextView macAddrText,activateStatusText,activateCodeText,splitScreenNumText,wlanMacAddrText,ethMacAddrText,paperlessText;
	private ImageView authStateImage;
	LinearLayout paperlessLayout;
	LinearLayout activateCodeLayout;
	LinearLayout activateStatusLayout;
	LinearLayout screenLayout;
	Button activateUpgradeButton;
	
	private Button upgradeButton;
	TextView pinCodeText;
	ImageView codeRefreshImage;
	private CheckBox windowCheckBox;
	private TextView pinInvalidText;
	/**
	 * Holds the open_pincode_type preference as a string. refreshPincodeStatus2 loads it with the
	 * default "2", and only the value "1" leaves the pincode enabled there.
	 */
	private String pincodeOpenStatus = "";
	private TextView versionMenuItem;
	TextView commonMenuItem;
	private CheckBox autoTipCheckBox;
	private TextView curVersionText, latestVersionText;
	private String latestVersion;
	/**
	 * 0 means no update is known and the button offers a check. Any other value makes the button
	 * offer an immediate update. The handler sets it to 1 when message 0 reports a new version.
	 */
	int hasUpdate;
	/**
	 * Created non-cancelable in initVersionViews. startUpdateCheck shows it, so the version page
	 * must be built before a check is started.
	 */
	LoadingDialog progressDialog;

	/**
	 * Each page root stays null until its menu item is first clicked or focused. The null checks
	 * in the menu listeners rely on this, so each page is bound only once.
	 */
	private ViewGroup commonLayout, pincodeLayout, screenModeLayout, activeLayout, versionLayout;
	private LinearLayout codeAllLayout, codeLayout;
	private TextView splitScreenText;
	private TextView pincodeMenuItem, screenModeMenuItem, ytdMenuItem, activeMenuItem;
	private LinearLayout windowLayout;

	/**
	 * Menu items in the same order as the ViewFlipper children. The index given to selectMenuItem
	 * therefore matches the child given to setDisplayedChild, from common at 0 to version at 5.
	 */
	private List<TextView> menuItems;

	/**
	 * Handler on the looper of the thread that creates the activity. It turns update-check results
	 * in msg.what into UI changes: 1 reports the latest version, 0 a new version, and 2 to 4 a
	 * network error toast. Other codes are ignored.
	 */
	Handler updateHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // already the latest version
            	// Clears any toast ToastUtil is still showing, so the new message replaces it
            	// rather than waiting behind it.
            	ToastUtil.cancelToast();
                String text = ClientApplication.getInstance().getResources().getText(R.string.ver_is_latest).toString();
                ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
                break;
            case 0: // a new version is available
                // Case 0 writes to upgradeButton and latestVersionText, which exist only after
                // initVersionViews has bound the version page.
                upgradeButton.setText(getString(R.string.update_now));
                latestVersion = AppUpdater.getInstance().getServerVersion();
                // A server version that is null or one character long is treated as unknown, and
                // the latest-version label is left as it was.
                if (null != latestVersion && latestVersion.length() > 1) {
                    latestVersionText.setText(getString(R.string.latest_ver) + "V" + latestVersion);
                }
                hasUpdate = 1;
                break;
            case 2:
            case 3:
            case 4:
            	ToastUtil.cancelToast();
                String text1 = ClientApplication.getInstance().getResources().getText(R.string.network_err2).toString();
                ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(), text1, Toast.LENGTH_SHORT);
                break;

            default:
                break;
            }
        }
    };

	/**
	 * Registered for the pincode-response action in onCreate and unregistered in onDestroy. On
	 * that action it copies TorsavelSupport.defaultConfig.devId into the pin code label. The null
	 * check covers a pincode page that was never built.
	 */
	private BroadcastReceiver pincodeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quatetor.action.ACTION_PINCODE_RESPONE".equals(intent.getAction())) {
				if (pinCodeText != null) {
					pinCodeText.setText(TorsavelSupport.defaultConfig.devId);
				}
			}
		}
	};

	TextView showModeText;
	int versionCounter = 0;

	private IntentFilter receiverFilter;
	
	private Configuration lastConfig;

	public Settings3200Activity() {
		DeviceUtils.getPreference("screen_show_mode", TorsavelSupport.screenShowMode).intValue();
	}

	/**
	 * Shows the blocking progress dialog, then asks AppUpdater for the server version. The result
	 * goes to a DismissingResultListener built with this activity. progressDialog must already
	 * exist, which initVersionViews ensures.
	 */
	static void startUpdateCheck(Settings3200Activity settings3200Activity) {
        settings3200Activity.progressDialog.show();
        AppUpdater.getInstance().checkNewVersion2(new DismissingResultListener(settings3200Activity), 0);
	}

	/**
	 * Binds the pincode page. It checks the radio matching TorsavelSupport.pinType (0, 5 or 6; any
	 * other value leaves none checked) before attaching PinTypeCheckedListener, so restoring the
	 * saved type happens before that listener is set. It then finds the code, refresh, window and
	 * encrypt views and routes their clicks to codeClickListener, which switches on these same
	 * ids.
	 */
	static void initPinTypeViews(Settings3200Activity settings3200Activity, View view) {
		settings3200Activity.pinTypeGroup = (RadioGroup)view.findViewById(R.id.rg_pintype_settings);
		settings3200Activity.pin6RadioButton = (RadioButton)view.findViewById(R.id.rb_pin_number_6);
		settings3200Activity.pinUniversal6Radio = (RadioButton)view.findViewById(R.id.rb_pin_universal_6);
		settings3200Activity.pinUniversal8Radio = (RadioButton)view.findViewById(R.id.rb_pin_universal_8);
		settings3200Activity.pin6RadioButton.setTextColor(Color.WHITE);
		settings3200Activity.pinUniversal6Radio.setTextColor(Color.WHITE);
		settings3200Activity.pinUniversal8Radio.setTextColor(Color.WHITE);
		settings3200Activity.pin6RadioButton.setOnClickListener(v -> {});
		settings3200Activity.pinUniversal6Radio.setOnClickListener(v -> {});
		settings3200Activity.pinUniversal8Radio.setOnClickListener(v -> {});
		// Each radio gets the checkbox drawable as its right-hand icon, the same way the
		// screen-mode radios do.
		settings3200Activity.setCheckIcon(settings3200Activity.pin6RadioButton);
		settings3200Activity.setCheckIcon(settings3200Activity.pinUniversal6Radio);
		settings3200Activity.setCheckIcon(settings3200Activity.pinUniversal8Radio);
		int pinType = TorsavelSupport.pinType;
		if (pinType == 0) {
			settings3200Activity.pinTypeGroup.check(settings3200Activity.pin6RadioButton.getId());
		} else if (pinType == 5) {
			settings3200Activity.pinTypeGroup.check(settings3200Activity.pinUniversal6Radio.getId());
		} else if (pinType == 6) {
			settings3200Activity.pinTypeGroup.check(settings3200Activity.pinUniversal8Radio.getId());
		}
		settings3200Activity.pinTypeGroup.setOnCheckedChangeListener(new PinTypeCheckedListener(settings3200Activity, view));
		settings3200Activity.codeAllLayout = (LinearLayout)view.findViewById(R.id.ll_settings_code_all);
		settings3200Activity.codeLayout = (LinearLayout)view.findViewById(R.id.ll_settings_code);
		settings3200Activity.pinCodeText = (TextView)view.findViewById(R.id.tv_settings_code);
		settings3200Activity.codeRefreshImage = (ImageView)view.findViewById(R.id.iv_settings_code_refresh);
		settings3200Activity.windowLayout = (LinearLayout)view.findViewById(R.id.ll_settings_window);
		settings3200Activity.windowCheckBox = (CheckBox)view.findViewById(R.id.cb_settings_window);
		settings3200Activity.encryptButton = (Button)view.findViewById(R.id.tv_settings_encrypt);
		settings3200Activity.pinInvalidText = (TextView)view.findViewById(R.id.tv_pin_invalid);
		settings3200Activity.codeRefreshImage.setOnClickListener(settings3200Activity.codeClickListener);
		settings3200Activity.encryptButton.setOnClickListener(settings3200Activity.codeClickListener);
		settings3200Activity.windowLayout.setOnClickListener(settings3200Activity.codeClickListener);
		settings3200Activity.windowCheckBox.setOnClickListener(settings3200Activity.codeClickListener);
	}

	/**
	 * Row-click helper. The tap on the row is passed on as setOnAndNotify(true) on the switch, so
	 * the switch's own state listener handles the change.
	 */
	static void toggleSwitchOn(ShSwitchView shSwitchView, View vv) {
		shSwitchView.setOnAndNotify(true);
	}

	/**
	 * Visibility is read before toggleExpand changes it. A visible group collapses and its arrow
	 * turns back to 0 degrees, while a hidden group expands and its arrow turns to 90 degrees.
	 * Both animations last 300 ms. Reading visibility after the toggle would invert the arrow.
	 */
	static void toggleScreenSplitGroup(RadioGroup group, ImageView arrow, View it) {
		int visible = group.getVisibility() == View.VISIBLE ? 1 : 0;
		DeviceUtils.toggleExpand(group, 300);
		float rotation = visible != 0 ? 0.0f : 90.0f;
		arrow.animate().rotation(rotation).setDuration(300).start();
	}

	/**
	 * Binds the version page. It fills the current and latest version labels and sets the button
	 * text from AppUpdater's update status. It wires the button to UpgradeClickListener and the
	 * auto-tip box to ModeCheckedChangeListener. It also creates progressDialog, which
	 * startUpdateCheck shows.
	 */
	static void initVersionViews(Settings3200Activity settings3200Activity, View viewGroup) {
		settings3200Activity.autoTipCheckBox = (CheckBox)viewGroup.findViewById(R.id.cb_auto_tip);
		settings3200Activity.curVersionText = (TextView)viewGroup.findViewById(R.id.tv_cur_version);
		settings3200Activity.latestVersionText = (TextView)viewGroup.findViewById(R.id.tv_latest_version);
		settings3200Activity.upgradeButton = (Button)viewGroup.findViewById(R.id.upgrade);
		TextView tvUpgradeSettingsTitle = (TextView)viewGroup.findViewById(R.id.tv_upgrade_settings_title);
		settings3200Activity.latestVersion = AppUpdater.getInstance().getServerVersion();
		settings3200Activity.hasUpdate = AppUpdater.getInstance().getUpdateStatus();
		settings3200Activity.curVersionText.setText(settings3200Activity.getString(R.string.cur_ver) + "V3.3.3.0(20260127.18856.C)");
		settings3200Activity.autoTipState = UpdateCheckManager.getInstance().getUpgradeType();
		// The box is checked before its listener is attached on a later line, so the initial state
		// is set before that listener exists.
		settings3200Activity.autoTipCheckBox.setChecked(1 == settings3200Activity.autoTipState);
		if (settings3200Activity.hasUpdate == 0) {
			settings3200Activity.upgradeButton.setText(settings3200Activity.getString(R.string.str_check_update));
		} else {
			settings3200Activity.upgradeButton.setText(settings3200Activity.getString(R.string.update_now));
		}
		String str = settings3200Activity.latestVersion;
		// When the server version is unknown or only one character long, the latest label falls
		// back to the built-in version string. Current and latest then read the same.
		if (str != null && str.length() > 1) {
			settings3200Activity.latestVersionText.setText(settings3200Activity.getString(R.string.latest_ver) + "V" + settings3200Activity.latestVersion);
		} else {
			settings3200Activity.latestVersionText.setText(settings3200Activity.getString(R.string.latest_ver) + "V3.3.3.0(20260127.18856.C)");
		}
		settings3200Activity.upgradeButton.setOnClickListener(new UpgradeClickListener(settings3200Activity));
		settings3200Activity.autoTipCheckBox.setOnCheckedChangeListener(new ModeCheckedChangeListener(settings3200Activity));
		settings3200Activity.progressDialog = new LoadingDialog(settings3200Activity);
		settings3200Activity.progressDialog.setCancelable(false);
	}

	/**
	 * Handles a tap on the refresh icon. The icon is made unclickable and given its normal image.
	 * For pin types 0, 5 and 6, new pin data is requested and devId is shown. The icon then spins.
	 * RefreshAnimationListener receives the animation events.
	 */
	static void refreshPinCode2(Settings3200Activity settings3200Activity) {
		int pin_type = TorsavelSupport.pinType;
		settings3200Activity.codeRefreshImage.setClickable(false);
		settings3200Activity.codeRefreshImage.setImageResource(R.drawable.ic_refresh_normal);
		Log.e("test_refresh", "refreshPinCode() before pin_type" + pin_type);
		if (pin_type == 0 || pin_type == 5 || pin_type == 6) {
			if (ClientApplication.pincodeService != null) {
				ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinType, true);
			}
			// The pincode-response receiver also writes devId to this label, so a later broadcast
			// overwrites the value set here.
			settings3200Activity.pinCodeText.setText(TorsavelSupport.defaultConfig.devId);
		}
		// Pivot type 1 with 0.5 and 0.5 rotates about the view's own centre. With 500 ms per turn
		// and one repeat, the spin runs two full turns over about one second.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
		rotateAnimation.setDuration(500L);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setStartOffset(0L);
		rotateAnimation.setAnimationListener(new RefreshAnimationListener(settings3200Activity));
		settings3200Activity.codeRefreshImage.startAnimation(rotateAnimation);
	}

	/**
	 * Builds the common page once. It hides the HDMI audio and HDMI out rows and loads each switch
	 * from its preference or shared field before attaching listeners. It sets up the miracast,
	 * presenter, activation and name rows and sets the slot rows from the FtSdkProxy status. At
	 * the end it reloads several TorsavelSupport fields from preferences. Most lookups call
	 * findViewById on the activity rather than on root, so they search the whole content view.
	 */
	static void initCommonViews2(Settings3200Activity settings3200Activity, View root) {
		settings3200Activity.hdmiAudioLayout = (RelativeLayout)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_hdmi_audio_ctl"));
		settings3200Activity.hdmiAudioSwitch = (ShSwitchView)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_hdmi_audio_ctl_swv"));
		settings3200Activity.hdmiAudioLine = settings3200Activity.findViewById(ResourceUtil.getViewId("line_hdmi_out_audio"));
		if (settings3200Activity.hdmiAudioLayout != null) {
			settings3200Activity.hdmiAudioLayout.setOnClickListener(settings3200Activity);
		}
		if (settings3200Activity.hdmiAudioLayout != null) {
			settings3200Activity.hdmiAudioLayout.setVisibility(View.GONE);
		}
		View viewLineAudio = settings3200Activity.hdmiAudioLine;
		if (viewLineAudio != null) {
			viewLineAudio.setVisibility(View.GONE);
		}

		if (settings3200Activity.hdmiAudioSwitch != null) {
			// 100 means the preference has never been set
			int audio_output_status = DeviceUtils.getPreference("support_hdmi_audio_output", 100).intValue();
			Log.i(TAG, "initCommonViews() hdmi_audio_output_status=" + audio_output_status);
			// On first use it stores 1 so later reads find a real value, and it shows the switch
			// on. Example: no saved key gives 100, 1 is saved, and the switch is on.
			if (audio_output_status == 100) {
				DeviceUtils.savePreference("support_hdmi_audio_output", 1);
				settings3200Activity.hdmiAudioSwitch.setOn(true);
			} else {
				// Any saved value other than 1, for example 0, shows the switch off.
				settings3200Activity.hdmiAudioSwitch.setOn(audio_output_status == 1);
			}
		}
		if (settings3200Activity.hdmiAudioSwitch != null) {
			// The listener is attached only after the initial setOn, so loading the saved state
			// cannot reach it.
			settings3200Activity.hdmiAudioSwitch.setOnSwitchStateChangeListener(new HdmiAudioOutputSwitchListener(settings3200Activity));
		}
		settings3200Activity.hdmiOutLayout = (RelativeLayout)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_hdmi_out_ctl"));
		settings3200Activity.hdmiOutSwitch = (ShSwitchView)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_hdmi_out_ctl_swv"));
		settings3200Activity.hdmiOutTipsText = (TextView)settings3200Activity.findViewById(ResourceUtil.getViewId("tv_tips_hdmi_out_ctl"));
		if (settings3200Activity.hdmiOutLayout != null) {
			settings3200Activity.hdmiOutLayout.setOnClickListener(settings3200Activity);
		}
		settings3200Activity.hdmiOutLayout.setVisibility(View.GONE);
		TextView textView2 = settings3200Activity.hdmiOutTipsText;
		if (textView2 != null) {
			textView2.setVisibility(View.GONE);
		}
		// This line lookup has no null check, so any layout that reaches this page must contain
		// line_hdmi_out_ctl.
		settings3200Activity.findViewById(ResourceUtil.getViewId("line_hdmi_out_ctl")).setVisibility(View.GONE);
		if (settings3200Activity.hdmiOutSwitch != null) {
			settings3200Activity.hdmiOutSwitch.setOn(TorsavelSupport.supportHdmiControl == 1);
            LogMessages.emitClassLogAppendedInt(LogMessages.newBuilderFrom("hdmi_ctl, support_hdmi_control="), TorsavelSupport.supportHdmiControl, TAG);
			settings3200Activity.hdmiOutSwitch.setOnSwitchStateChangeListener(new HdmiControlSwitchListener(settings3200Activity));
		}

		// The same miracast setup also runs from initViews for the BASE layout. Here it runs when
		// the common page is first built.
		settings3200Activity.initMiracastViews();

		settings3200Activity.masterPapaLayout = (RelativeLayout)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_master_papa"));
		settings3200Activity.masterPapaSwitch = (ShSwitchView)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_master_papa_swv"));
		if (settings3200Activity.masterPapaLayout != null) {
			settings3200Activity.masterPapaLayout.setOnClickListener(settings3200Activity);
		}
		if (settings3200Activity.masterPapaSwitch != null) {
			// The loaded value goes both to the shared TorsavelSupport field and to the switch.
			int master_cast_preference_int = TorsavelSupport.masterCastDevice = DeviceUtils.getPreference("master_cast_device", 0).intValue();
			settings3200Activity.masterPapaSwitch.setOn(master_cast_preference_int == 1);
			// As with the other switches, the listener is attached after the saved value is shown.
			settings3200Activity.masterPapaSwitch.setOnSwitchStateChangeListener(new MasterCastSwitchListener(settings3200Activity));
		}

		settings3200Activity.autoPlayLayout = (RelativeLayout)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_support_IsAutoPlay"));
		settings3200Activity.autoPlayLine = settings3200Activity.findViewById(ResourceUtil.getViewId("line_support_IsAutoPlay"));
		settings3200Activity.autoPlaySwitch = (ShSwitchView)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_support_IsAutoPlay_swv"));
		// Inside this check, autoPlaySwitch is used without its own null check, so a layout with
		// this row must also contain its switch. The row and its line are hidden whatever the
		// saved value is.
		if (settings3200Activity.autoPlayLayout != null) {
			settings3200Activity.autoPlaySwitch.setOn(TorsavelSupport.supportIsAutoPlay == 1);
			settings3200Activity.autoPlayLayout.setOnClickListener(settings3200Activity);
			settings3200Activity.autoPlayLayout.setVisibility(View.GONE);
			View viewLineAutoPlay = settings3200Activity.autoPlayLine;
			if (viewLineAutoPlay != null) {
				viewLineAutoPlay.setVisibility(View.GONE);
			}
		}
		if (settings3200Activity.autoPlaySwitch != null) {
			settings3200Activity.autoPlaySwitch.setOnSwitchStateChangeListener(new AutoPlaySwitchListener(settings3200Activity));
		}

		RelativeLayout papaCustomButtonLayout = (RelativeLayout)settings3200Activity.findViewById(ResourceUtil.getViewId("rlayout_papa_custom_button"));
		settings3200Activity.findViewById(ResourceUtil.getViewId("line_papa_custom_button"));

		settings3200Activity.initPresenterView();
		settings3200Activity.initActivateUpgradeView();
		settings3200Activity.initDevNameView(root);

		settings3200Activity.splitScreenText = (TextView)root.findViewById(ResourceUtil.getViewId("tvScreenMode"));
		// The label shows TorsavelSupport.getEffectiveScreenMode() through updateSplitScreenText.
		// Counts that method does not map leave it blank.
		settings3200Activity.updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());

		root.findViewById(ResourceUtil.getViewId("rlayout41")).setOnClickListener(new OpenUvcCameraDialogClickListener(settings3200Activity));

		root.findViewById(ResourceUtil.getViewId("rlayout5")).setOnClickListener(new ScreenModeSettingsClickListener(settings3200Activity));

		// Only slots 0, 1, 2 and 5 are looked up. The status handling, setOn calls and listeners
		// below use exactly these indexes.
		settings3200Activity.itemLayouts[0] = (RelativeLayout)root.findViewById(ResourceUtil.getViewId("rlayout37"));
		settings3200Activity.itemLayouts[1] = (RelativeLayout)root.findViewById(ResourceUtil.getViewId("rlayout13"));
		settings3200Activity.itemLayouts[2] = (RelativeLayout)root.findViewById(ResourceUtil.getViewId("rlayout8"));
		settings3200Activity.itemLayouts[5] = (RelativeLayout)root.findViewById(ResourceUtil.getViewId("rlayout43"));

		settings3200Activity.itemSwitches[0] = (ShSwitchView)root.findViewById(ResourceUtil.getViewId("rlayout37_swv"));
		settings3200Activity.itemSwitches[1] = (ShSwitchView)root.findViewById(ResourceUtil.getViewId("rlayout13_swv"));
		settings3200Activity.itemSwitches[2] = (ShSwitchView)root.findViewById(ResourceUtil.getViewId("rlayout8_swv"));
		settings3200Activity.itemSwitches[5] = (ShSwitchView)root.findViewById(ResourceUtil.getViewId("rlayout43_swv"));

		if (settings3200Activity.itemLayouts[3] != null) {
			settings3200Activity.itemLayouts[3].setVisibility(View.GONE);
		}

		// The FtSdkProxy status picks the slot 5 row state. 3 hides the row and its line. 2 shows
		// them dimmed to 0.5 and disabled. 1 shows them fully enabled. Any other value leaves the
		// row as the layout defined it.
		int status = FtSdkProxy.getInstance().getChromecastStatus();
        AppLog.info(TAG,"chromecastStatus="+status);

		if (status == 3) {
			// setItemVisible("43", 0) hides rlayout43, line43 and tv_tips_43 together, and the
			// next two lines hide the row and line again by direct reference.
			settings3200Activity.setItemVisible("43",0);
			settings3200Activity.itemLayouts[5].setVisibility(View.GONE);
			settings3200Activity.findViewById(ResourceUtil.getViewId("line43")).setVisibility(View.GONE);
		} else {
			if (status == 2) {
				settings3200Activity.itemLayouts[5].setAlpha(0.5f);
				settings3200Activity.itemLayouts[5].setClickable(false);
				settings3200Activity.itemSwitches[5].setEnabled(false);
				// This runs after setAlpha(0.5f), so setViewVisible sees the dimmed row and hides
				// rlayout43. The next line makes the row visible again by direct reference.
				settings3200Activity.setItemVisible("43",1);
				settings3200Activity.itemLayouts[5].setVisibility(View.VISIBLE);
				settings3200Activity.findViewById(ResourceUtil.getViewId("line43")).setVisibility(View.VISIBLE);
			} else if (status == 1) {
				// Restoring alpha 1.0 first means setItemVisible treats the row as not dimmed and
				// shows it.
				settings3200Activity.itemLayouts[5].setAlpha(1.0f);
				settings3200Activity.itemLayouts[5].setClickable(true);
				settings3200Activity.itemSwitches[5].setEnabled(true);
				settings3200Activity.setItemVisible("43",1);
				settings3200Activity.itemLayouts[5].setVisibility(View.VISIBLE);
				settings3200Activity.findViewById(ResourceUtil.getViewId("line43")).setVisibility(View.VISIBLE);
			}
		}

		// Switch states come from the shared fields as they stand now. The preference reload at
		// the end of this method happens afterward, so it affects later reads, not these switches.
		settings3200Activity.itemSwitches[0].setOn(TorsavelSupport.rlayout37Show == 1);
		settings3200Activity.itemSwitches[1].setOn(TorsavelSupport.showMasterControl == 1);
		settings3200Activity.itemSwitches[2].setOn(TorsavelSupport.pptIconShow == 1);
		settings3200Activity.itemSwitches[5].setOn(TorsavelSupport.rlayout43Show == 1);

		settings3200Activity.itemSwitches[0].setOnSwitchStateChangeListener(new MirrorPermissionSwitchListener(settings3200Activity));
		settings3200Activity.itemSwitches[1].setOnSwitchStateChangeListener(new MasterControlSwitchListener(settings3200Activity));
		settings3200Activity.itemSwitches[2].setOnSwitchStateChangeListener(new AltPptIconSwitchListener(settings3200Activity));
		settings3200Activity.itemSwitches[5].setOnSwitchStateChangeListener(new ChromecastSwitchListener(settings3200Activity));

		// Each slot row has its own click listener class. The index in each class name matches the
		// slot the row was stored in above.
		root.findViewById(ResourceUtil.getViewId("rlayout8")).setOnClickListener(new ShowSlot2ClickListener(settings3200Activity));
		root.findViewById(ResourceUtil.getViewId("rlayout13")).setOnClickListener(new ShowSlot1ClickListener(settings3200Activity));
		root.findViewById(ResourceUtil.getViewId("rlayout37")).setOnClickListener(new ShowSlot0ClickListener(settings3200Activity));
		root.findViewById(ResourceUtil.getViewId("rlayout43")).setOnClickListener(new ShowSlot5ClickListener(settings3200Activity));
		root.findViewById(ResourceUtil.getViewId("rlayout_papa_custom_button")).setOnClickListener(new Settings3200ClickListener(settings3200Activity));
		// Refreshes the shared fields from saved preferences. The second argument is the default
		// for a key never saved: show_master_control defaults to 1, and the others here default to
		// 0.
		TorsavelSupport.autoSetWmSize = DeviceUtils.getPreference("auto_set_wmsize", 0);
		TorsavelSupport.pptIconShow = DeviceUtils.getPreference("ppt_icon_show", 0);
		TorsavelSupport.screenControlBarShow = DeviceUtils.getPreference("screen_control_bar_show", 0);
		TorsavelSupport.supportBottomCenter = DeviceUtils.getPreference("support_bottomcenter", 0);
		TorsavelSupport.showMasterControl = DeviceUtils.getPreference("show_master_control", 1);
		TorsavelSupport.masterLockMode = DeviceUtils.getPreference("master_lock_mode", 0);
		TorsavelSupport.masterCastDevice = DeviceUtils.getPreference("master_cast_device", 0);
		TorsavelSupport.screen1max3min = DeviceUtils.getPreference("screen_1max3min", 0);
		TorsavelSupport.screenPortrait = DeviceUtils.getPreference("screen_portrait", 0);
	}

	/**
	 * Binds the activation page views and their listeners. The upgrade button opens online
	 * activation, a long press on the status row goes to SubmitAppLogLongClickListener, and a long
	 * press on the MAC row goes to ClearLicenseLongClickListener. The values are filled separately
	 * by initActiveData2, which runs on every visit.
	 */
	static void initActiveViews(Settings3200Activity settings3200Activity, View view) {
		settings3200Activity.activateStatusLayout = (LinearLayout)view.findViewById(R.id.ll_activate_status);
		settings3200Activity.activateCodeLayout = (LinearLayout)view.findViewById(R.id.ll_activate_code);
		settings3200Activity.macAddrLayout = (LinearLayout)view.findViewById(R.id.ll_activate_macaddr);
		settings3200Activity.screenLayout = (LinearLayout)view.findViewById(R.id.ll_activate_screen);
		settings3200Activity.activateStatusText = (TextView)view.findViewById(R.id.tv_activate_status);
		settings3200Activity.authStateImage = (ImageView)view.findViewById(ResourceUtil.getViewId("ivWzAuthState"));
		settings3200Activity.activateCodeText = (TextView)view.findViewById(ResourceUtil.getViewId("tv_activate_code"));

		settings3200Activity.macAddrText = (TextView)view.findViewById(ResourceUtil.getViewId("tv_activate_macaddr"));
		settings3200Activity.ethMacAddrText = (TextView)view.findViewById(ResourceUtil.getViewId("tv_activate_macaddr_eth"));
		settings3200Activity.wlanMacAddrText = (TextView)view.findViewById(ResourceUtil.getViewId("tv_activate_macaddr_wlan"));
		settings3200Activity.splitScreenNumText = (TextView)view.findViewById(R.id.tv_activate_screen);

		settings3200Activity.activateUpgradeButton = (Button)view.findViewById(ResourceUtil.getViewId("btn_activate_upgrade"));
		settings3200Activity.paperlessLayout = (LinearLayout)view.findViewById(ResourceUtil.getViewId("ll_activate_paperless"));
		settings3200Activity.paperlessText = (TextView)view.findViewById(ResourceUtil.getViewId("tv_activate_paperless"));
		settings3200Activity.activateUpgradeButton.setOnClickListener(new OnLineActiveClickListener(settings3200Activity));
		settings3200Activity.activateStatusLayout.setOnLongClickListener(new SubmitAppLogLongClickListener(settings3200Activity));
		settings3200Activity.macAddrLayout.setOnLongClickListener(new ClearLicenseLongClickListener(settings3200Activity));
	}

	/**
	 * Runs on every visit to the pincode page. It shows the code and refresh icon, loads devId and
	 * the float-window flag, and shows an online-device message when pinStatus is 2. It then
	 * decides whether the pincode controls are enabled from the pin type and the open_pincode_type
	 * preference.
	 */
	static void refreshPincodeStatus2(Settings3200Activity settings3200Activity) {
		settings3200Activity.codeLayout.setVisibility(View.VISIBLE);
		settings3200Activity.codeRefreshImage.setVisibility(View.VISIBLE);
		settings3200Activity.pinCodeText.setText(TorsavelSupport.defaultConfig.devId);
		settings3200Activity.windowCheckBox.setChecked(TorsavelSupport.defaultConfig.isShowFloat);
		settings3200Activity.pincodeOpenStatus = DeviceUtils.getPreference("open_pincode_type", "2");
        Log.i(TAG,
                LogMessages.newBuilderFrom("refreshPincodeStatus(),ClientConfig.pin_type=").append(TorsavelSupport.pinType)
                .append(", pincode_open_status=").append(settings3200Activity.pincodeOpenStatus)
                .append("; ClientConfig.DEVINFO.pinStatus=").append(TorsavelSupport.defaultConfig.pinStatus).toString());
		if (TorsavelSupport.defaultConfig.pinStatus == 2) {
			settings3200Activity.pinInvalidText.setVisibility(View.VISIBLE);
			DevInfo config = TorsavelSupport.defaultConfig;
			// When the limit is at or below the online count, the text adds the limit. Example:
			// limit 4 and 4 online gives the max text followed by 4. Otherwise the no-max text is
			// shown.
			if (config.maxOnlineDevNumLimit <= config.maxOnlineDevNum) {
				settings3200Activity.pinInvalidText.setText(settings3200Activity.getString(R.string.online_dev_num_max) + TorsavelSupport.defaultConfig.maxOnlineDevNumLimit);
			} else {
				settings3200Activity.pinInvalidText.setText(settings3200Activity.getString(R.string.online_dev_num_nomax));
			}
		} else {
			settings3200Activity.pinInvalidText.setVisibility(View.GONE);
		}
		int i = TorsavelSupport.pinType;
		// Pin types 0, 5 and 6 show the encrypt button. Type 1 hides it and enables the pincode.
		// Any other type returns with the enabled state unchanged.
		if (i != 0 && i != 5 && i != 6) {
			if (i != 1) {
				return;
			}
			settings3200Activity.encryptButton.setVisibility(View.GONE);
		} else {
			settings3200Activity.encryptButton.setVisibility(View.VISIBLE);
			// This condition is true for every value except "1". Values such as "2" or "0" disable
			// the pincode and return before the enable call at the end.
			if (settings3200Activity.pincodeOpenStatus.equals("2") || !settings3200Activity.pincodeOpenStatus.equals("1")) {
				settings3200Activity.setPincodeEnabled(false);
				return;
			}
		}
		settings3200Activity.setPincodeEnabled(true);
	}

	/**
	 * Marks only the item at index as activated and clears all the others. An index outside 0 to
	 * size-1 clears every item.
	 */
	static void selectMenuItem(Settings3200Activity settings3200Activity, int index) {
		int i = 0;
		while (i < settings3200Activity.menuItems.size()) {
			TextView view = settings3200Activity.menuItems.get(i);
			if (i == index) {
				view.setActivated(true);
			} else {
				view.setActivated(false);
			}
			i++;
		}
	}

	/**
	 * Fills the activation page from FtSdkProxy. It sets the status text and shows the code row
	 * only when a code exists. It labels the split-screen count and which interface the activation
	 * MAC matches, shows both MAC addresses, and handles the auth icon and the paperless count.
	 * The values 0 and 8 passed to setVisibility are View.VISIBLE and View.GONE.
	 */
	private void initActiveData2() {
		int status = FtSdkProxy.getInstance().getActivateStatus();
		screenLayout.setVisibility(0);
		String activateStr;
		// Status 1 is test activation and 2 is business activation. Any other status counts as
		// unactivated and also hides the split-screen row.
		if (status == 1) {
			activateStr = getText(R.string.info_test_activated).toString();
		} else if (status == 2) {
			activateStr = getText(R.string.info_business_activated).toString();
		} else {
			activateStr = getText(R.string.info_unactivated).toString();
			screenLayout.setVisibility(8);
		}
		String activatedCode = FtSdkProxy.getInstance().getCommericalActivatedCode();
		if (activatedCode == null || activatedCode.equals("")) {
			activateCodeLayout.setVisibility(8);
		} else {
			activateCodeLayout.setVisibility(0);
		}
		String mac = FtSdkProxy.getInstance().getActivatedMacAddress();
		int screenNum = FtSdkProxy.getInstance().getActivatedScreenSplitNum();
		// Counts other than 1, 2, 4, 6, 9 or 16 leave splitStr null. String concatenation then
		// appends the text "null" after the label.
		String splitStr = null;
		if (1 == screenNum) {
			splitStr = getText(R.string.split_screen_num_1).toString();
		} else if (2 == screenNum) {
			splitStr = getText(R.string.split_screen_num_2).toString();
		} else if (4 == screenNum) {
			splitStr = getText(R.string.split_screen_num_4).toString();
		} else if (6 == screenNum) {
			splitStr = getText(R.string.split_screen_num_6).toString();
		} else if (9 == screenNum) {
			splitStr = getText(R.string.split_screen_num_9).toString();
		} else if (16 == screenNum) {
			splitStr = getText(R.string.split_screen_num_16).toString();
		}
		activateStatusText.setText("" + activateStr);
		// A null code becomes the text "null" here, but its row was already hidden above.
		activateCodeText.setText("" + activatedCode);
		splitScreenNumText.setText(getText(R.string.split_screen_num) + splitStr);
		String wlan_mac = FtSdkProxy.getInstance().getMacAddress(0);
		String eth_mac = FtSdkProxy.getInstance().getMacAddress(1);
		// mac must be non-null for equals. Any activation MAC that differs from the WLAN address
		// is labelled as Ethernet activation, including one that matches neither interface.
		if (mac.equals(wlan_mac)) {
			macAddrText.setText(R.string.wlan_activate);
		} else {
			macAddrText.setText(R.string.eth_activate);
		}
		ethMacAddrText.setText(eth_mac);
		wlanMacAddrText.setText(wlan_mac);
		if (authStateImage != null) {
			int wzAuthState = FtSdkProxy.getInstance().getWzAuthStatus();
            AppLog.verbose(TAG, "initActiveData() state = " + wzAuthState);
			// Only state 1 hides the icon here, and other states keep whatever visibility it had.
			// Message 1320 in onMessage also hides it.
			if (wzAuthState == 1) {
                authStateImage.setVisibility(8);
			}
		}
		// In PAPERLESS mode with a positive count, the row shows the formatted count and the
		// method returns. Every other path falls through to hide the row. If either paperless view
		// is missing in that mode, the method returns without touching them.
		if (TorsavelSupport.launcherMode == LauncherMode.PAPERLESS) {
			if (paperlessLayout == null || paperlessText == null) {
				return;
			}
			int paperlessNum = FtSdkProxy.getInstance().getPaperlessActivatedNum();
			if (paperlessNum > 0) {
				paperlessLayout.setVisibility(0);
				paperlessText.setText(getString(R.string.paperless_num, Integer.valueOf(paperlessNum)));
				return;
			}
		}
		// Outside PAPERLESS mode this hide has no null check, so paperlessLayout must be bound by
		// then.
		paperlessLayout.setVisibility(8);
	}

	/**
	 * Maps a radio label back to a pin type by comparing it with the localized strings.
	 * pincode_type_6 gives 0, pincode_type_universal_6 gives 5 and pincode_type_universal_8 gives
	 * 6. Text that matches none of them also gives 0.
	 */
	static int getPincodeType(Settings3200Activity settings3200Activity, String type) {
		if (type.equals(settings3200Activity.getText(R.string.pincode_type_6).toString())) {
			return 0;
		}
		if (type.equals(settings3200Activity.getText(R.string.pincode_type_universal_6).toString())) {
			return 5;
		}
		if (type.equals(settings3200Activity.getText(R.string.pincode_type_universal_8).toString())) {
			return 6;
		}
		return 0;
	}

	/**
	 * Flips the pair_nfc2Ini preference by computing 1 minus the saved value, so 0 becomes 1 and 1
	 * becomes 0. A saved value outside that pair, such as 2, becomes -1. The new value is shown in
	 * a toast. Returning false leaves the long press unconsumed.
	 */
	public boolean onCommonLongClick(View view) {
		int nfc2Ini = DeviceUtils.getPreference("pair_nfc2Ini", 0).intValue();
		AppLog.debug(TAG, "menu_common.onLongClick() from sp. nfc2Ini=" + nfc2Ini);
		int toggled = 1 - nfc2Ini;
		AppLog.debug(TAG, "menu_common.onLongClick() after long click. nfc2Ini=" + toggled);
		DeviceUtils.savePreference("pair_nfc2Ini", toggled);
		ToastUtil.showToast(this, "nfc2Ini=" + toggled, Toast.LENGTH_SHORT);
		return false;
	}

    /**
     * Does the same page switching as menuClickListener, but only when an item gains focus. Losing
     * focus returns early. Focusing the common item again refreshes the device name and
     * split-screen label instead of rebuilding the page. An id that is not one of the six menu
     * items returns with no change.
     */
    View.OnFocusChangeListener menuFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			TextView lastMenuItem;
			if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_common")) {
				Log.e(TAG, "onFocusChange() btn_setting_menu_common hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 0);
				// settingsFlipper and the menu items are bound only in the non-BASE layout, which
				// is the only layout where this listener is attached.
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(0);
				if (Settings3200Activity.this.commonLayout == null) {
					Settings3200Activity.this.commonLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_common"));
					initCommonViews2(Settings3200Activity.this, Settings3200Activity.this.commonLayout);
				} else {
					if (Settings3200Activity.this.devNameText != null) {
						Settings3200Activity.this.devNameText.setText(TorsavelSupport.getDeviceName());
					}
					if (Settings3200Activity.this.splitScreenText != null) {
						Settings3200Activity.this.updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());
					}
				}
				lastMenuItem = Settings3200Activity.this.commonMenuItem;
			} else if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_pincode")) {
				Log.e(TAG, "onFocusChange() btn_setting_menu_pincode hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 1);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(1);
				if (Settings3200Activity.this.pincodeLayout == null) {
					Settings3200Activity.this.pincodeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_pincode"));
					initPinTypeViews(Settings3200Activity.this, Settings3200Activity.this.pincodeLayout);
				}
				// This runs on every visit, not only the first, so the page picks up pincode
				// config changed elsewhere.
				refreshPincodeStatus2(Settings3200Activity.this);
				lastMenuItem = Settings3200Activity.this.pincodeMenuItem;
			} else if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_screenmode")) {
				Log.e(TAG, "onFocusChange() btn_setting_menu_screenmode hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 2);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(2);
				if (Settings3200Activity.this.screenModeLayout == null) {
					Settings3200Activity.this.screenModeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_screenmode"));
					Settings3200Activity.this.initScreenModeViews(Settings3200Activity.this.screenModeLayout);
				}
				lastMenuItem = Settings3200Activity.this.screenModeMenuItem;
			} else if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_ytd")) {
				Log.e(TAG, "onFocusChange() btn_setting_menu_ytd hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 3);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(3);
				lastMenuItem = Settings3200Activity.this.ytdMenuItem;
			} else if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_active")) {
				Log.e(TAG, "onFocusChange() btn_setting_menu_active hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 4);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(4);
				if (Settings3200Activity.this.activeLayout == null) {
					Settings3200Activity.this.activeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_active"));
					initActiveViews(Settings3200Activity.this, Settings3200Activity.this.activeLayout);
				}
				// Activation data is reloaded on every visit because the values from FtSdkProxy
				// can change between visits.
				Settings3200Activity.this.initActiveData2();
				lastMenuItem = Settings3200Activity.this.activeMenuItem;
			} else {
				if (v.getId() != ResourceUtil.getViewId("btn_setting_menu_version")) {
					return;
				}
				Log.e(TAG, "onFocusChange() btn_setting_menu_version hasFocus=" + hasFocus);
                if (!hasFocus) {
                    return;
                }
				selectMenuItem(Settings3200Activity.this, 5);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(5);
				if (Settings3200Activity.this.versionLayout == null) {
					Settings3200Activity.this.versionLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_version"));
					initVersionViews(Settings3200Activity.this, Settings3200Activity.this.versionLayout);
				}
				lastMenuItem = Settings3200Activity.this.versionMenuItem;
			}
			// Only the item just shown gets the selector background. Each branch above sets
			// lastMenuItem before reaching this line.
			lastMenuItem.setBackgroundResource(ResourceUtil.getDrawableId("selector_setting_menu_item"));
		}

	};

	/**
	 * Click path for the menu. Each branch activates its item, shows the page with the same index
	 * and builds that page on first use. The pincode and activation pages also refresh their data
	 * on every click.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView lastMenuItem;
			if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_common")) {
				selectMenuItem(Settings3200Activity.this, 0);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(0);
				if (Settings3200Activity.this.commonLayout == null) {
					Settings3200Activity.this.commonLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_common"));
					initCommonViews2(Settings3200Activity.this, Settings3200Activity.this.commonLayout);
				} else {
					if (Settings3200Activity.this.devNameText != null) {
						Settings3200Activity.this.devNameText.setText(TorsavelSupport.getDeviceName());
					}
					if (Settings3200Activity.this.splitScreenText != null) {
						Settings3200Activity.this.updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());
					}
				}
				lastMenuItem = Settings3200Activity.this.commonMenuItem;
			} else if (v.getId()== ResourceUtil.getViewId("btn_setting_menu_pincode")) {
				selectMenuItem(Settings3200Activity.this, 1);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(1);
				if (Settings3200Activity.this.pincodeLayout == null) {
					Settings3200Activity.this.pincodeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_pincode"));
					initPinTypeViews(Settings3200Activity.this, Settings3200Activity.this.pincodeLayout);
				}
				refreshPincodeStatus2(Settings3200Activity.this);
				lastMenuItem = Settings3200Activity.this.pincodeMenuItem;
			} else if (v.getId()== ResourceUtil.getViewId("btn_setting_menu_screenmode")) {
				selectMenuItem(Settings3200Activity.this, 2);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(2);
				if (Settings3200Activity.this.screenModeLayout == null) {
					Settings3200Activity.this.screenModeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_screenmode"));
					Settings3200Activity.this.initScreenModeViews(Settings3200Activity.this.screenModeLayout);
				}
				lastMenuItem = Settings3200Activity.this.screenModeMenuItem;
			} else if (v.getId()== ResourceUtil.getViewId("btn_setting_menu_ytd")) {
				selectMenuItem(Settings3200Activity.this, 3);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(3);
				lastMenuItem = Settings3200Activity.this.ytdMenuItem;
			} else if (v.getId() == ResourceUtil.getViewId("btn_setting_menu_active")) {
				selectMenuItem(Settings3200Activity.this, 4);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(4);
				if (Settings3200Activity.this.activeLayout == null) {
					Settings3200Activity.this.activeLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_active"));
					initActiveViews(Settings3200Activity.this, Settings3200Activity.this.activeLayout);
				}
				Settings3200Activity.this.initActiveData2();
				lastMenuItem = Settings3200Activity.this.activeMenuItem;
			} else {
				if (v.getId() != ResourceUtil.getViewId("btn_setting_menu_version")) {
					return;
				}
				selectMenuItem(Settings3200Activity.this, 5);
				Settings3200Activity.this.settingsFlipper.setDisplayedChild(5);
				if (Settings3200Activity.this.versionLayout == null) {
					Settings3200Activity.this.versionLayout = (ViewGroup) Settings3200Activity.this.findViewById(ResourceUtil.getViewId("layout_setting_version"));
					initVersionViews(Settings3200Activity.this, Settings3200Activity.this.versionLayout);
				}
				lastMenuItem = Settings3200Activity.this.versionMenuItem;
			}
			lastMenuItem.setBackgroundResource(ResourceUtil.getDrawableId("selector_setting_menu_item"));
		}
	};

	/**
	 * Handles the pincode page controls by view id. The refresh icon shows a no-IP toast when
	 * TorsavelSupport.noIpFlag is 1 and otherwise refreshes the code. The window checkbox saves
	 * its new state and asks the pincode service to refresh. The encrypt button toggles pincode
	 * use from its current label.
	 */
	View.OnClickListener codeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_settings_code_refresh:
				if (TorsavelSupport.noIpFlag == 1) {
					CustomToast.makeText(ClientApplication.getInstance().getApplicationContext(),
							ClientApplication.getInstance().getText(R.string.hint_no_ip).toString(), Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					refreshPinCode2(Settings3200Activity.this);
					break;
				}
			case R.id.cb_settings_window:
				saveWindowLock(windowCheckBox.isChecked());
				if (ClientApplication.pincodeService != null) {
					ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinType, false);
					break;
				}
				break;
			case R.id.tv_settings_encrypt:
				// The label tells which action the button offers. If it reads settings_use_code,
				// the pincode is turned on; any other label turns it off. setPincodeEnabled then
				// sets the opposite label.
				boolean isUseCode = Settings3200Activity.this.encryptButton.getText()
						.equals(Settings3200Activity.this.getText(R.string.settings_use_code));
				setPincodeEnabled(isUseCode);
				break;
			}

		}

	};

	/**
	 * Returns the array itself, not a copy, so callers share and can change the same slot rows.
	 */
	public RelativeLayout[] getItemLayouts() {
		return this.itemLayouts;
	}

	/**
	 * Returns the switch array itself, with the same slot indexes as getItemLayouts.
	 */
	public ShSwitchView[] getItemSwitches() {
		return this.itemSwitches;
	}

	/**
	 * Builds the three show-mode radios and checks the one matching the screen_show_mode
	 * preference, whose default is TorsavelSupport.screenShowMode. A saved value outside 0 to 2
	 * checks none. The check is done before the listener is attached, so restoring the saved mode
	 * does not save or apply it again.
	 */
	private void initScreenModeViews(View view) {
		int screen_mode_settings = DeviceUtils.getPreference("screen_show_mode", TorsavelSupport.screenShowMode).intValue();
		Log.e(TAG, "initScreenmodeViews() screen_mode_settings=" + screen_mode_settings);
		screenModeGroup = (RadioGroup) view.findViewById(R.id.rg_screen_mode_settings);
		screenModeRadios[0] = (RadioButton) view.findViewById(R.id.rb_screen_mode_1);
		screenModeRadios[1] = (RadioButton) view.findViewById(R.id.rb_screen_mode_2);
		screenModeRadios[2] = (RadioButton) view.findViewById(R.id.rb_screen_mode_3);
		for (int i = 0; i < screenModeRadios.length; i++) {
			screenModeRadios[i].setTextColor(Color.WHITE);
			setCheckIcon(screenModeRadios[i]);
			screenModeRadios[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		if (screen_mode_settings == 0) {
			screenModeRadios[0].setChecked(true);
		} else if (screen_mode_settings == 1) {
			screenModeRadios[1].setChecked(true);
		} else if (screen_mode_settings == 2) {
			screenModeRadios[2].setChecked(true);
		}
		screenModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioId = checkedId;
				int screenMode = 0;
				// Each radio saves its mode, applies it through ScreenManager and stores it in the
				// shared field. An id with no case leaves screenShowMode as it was, and only the
				// label below is refreshed.
				switch (radioId) {
				case R.id.rb_screen_mode_1:
					DeviceUtils.savePreference("screen_show_mode", 0);
					screenMode = 0;
					ScreenManager.getInstance().setDisplayMode(screenMode);
					TorsavelSupport.screenShowMode = screenMode;
					break;
				case R.id.rb_screen_mode_2:
					DeviceUtils.savePreference("screen_show_mode", 1);
					screenMode = 1;
					ScreenManager.getInstance().setDisplayMode(screenMode);
					TorsavelSupport.screenShowMode = screenMode;

					break;
				case R.id.rb_screen_mode_3:
					DeviceUtils.savePreference("screen_show_mode", 2);
					screenMode = 2;
					ScreenManager.getInstance().setDisplayMode(screenMode);
					TorsavelSupport.screenShowMode = screenMode;
					break;
				}
				Settings3200Activity.this.updateShowModeText(TorsavelSupport.screenShowMode);
			}
		});
	}

	/**
	 * Shows the current device name and opens the name dialog activity through
	 * SettingsSwitchHelper with the activity handler. onResume and the menu listeners refresh this
	 * label after the dialog.
	 */
	private void initDevNameView(View view) {
		devNameText = (TextView)view.findViewById(ResourceUtil.getViewId("tv21"));
		devNameText.setText(TorsavelSupport.getDeviceName());
		View findViewById = view.findViewById(ResourceUtil.getViewId("rlayout21"));
		findViewById.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SettingsSwitchHelper.openActivityWithDelay(Settings3200Activity.this.getHandler(), Settings3200Activity.this, DevNameSettingsDialogActivity.class);
			}
		});
	}

	/**
	 * Same toggle as toggleScreenSplitGroup, but on screenModeLayout. That field must be set
	 * first, which initViews does before wiring the show-mode row.
	 */
	public void toggleScreenModeList(ImageView arrow, View vv) {
		int visible = screenModeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
		DeviceUtils.toggleExpand(screenModeLayout, 300);
		float rotation = visible != 0 ? 0.0f : 90.0f;
		arrow.animate().rotation(rotation).setDuration(300).start();
	}

	/**
	 * Sets up the miracast on/off row and its mode row. When TorsavelSupport.supportMiracastDevice
	 * is not 1, both rows are hidden along with their lines and tips. The mode row, its tip and
	 * its line are shown only while TorsavelSupport.miracastOpen is 1. This holds both at setup
	 * and after each on/off change.
	 */
	private void initMiracastViews() {
		miracastLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rlayout_miracast"));
		miracastSwitch = (ShSwitchView)findViewById(ResourceUtil.getViewId("rlayout_miracast_swv"));

		miracastModeLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rlayout_switch_miracast_mode"));
		miracastModeSwitch = (ShSwitchView)findViewById(ResourceUtil.getViewId("rlayout_switch_miracast_mode_swv"));

		if(miracastLayout != null) {
			miracastLayout.setOnClickListener(this);
		}
		if(miracastModeLayout != null) {
			miracastLayout.setOnClickListener(this);
		}

		if(TorsavelSupport.supportMiracastDevice == 1) {
			if(miracastModeLayout!=null) {
				miracastLayout.setVisibility(View.VISIBLE);
				miracastModeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Without device support, miracastLayout is hidden with no null check, so the layout
			// must contain it.
			miracastLayout.setVisibility(View.GONE);
			if(miracastModeLayout!=null) {
				miracastModeLayout.setVisibility(View.GONE);
			}
			setItemVisible("line44", 0);

			// This line44 lookup has no null check, so the layout must contain line44 whenever
			// miracast is unsupported.
			Settings3200Activity.this.findViewById(ResourceUtil.getViewId("line44")).setVisibility(View.GONE);

			final View lineMiracastModel = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("line_switch_miracast_mode"));
			if(lineMiracastModel != null){
				lineMiracastModel.setVisibility(View.GONE);
			}

			TextView tvTipsMiracast = (TextView)Settings3200Activity.this.findViewById(ResourceUtil.getViewId("tv_tips_miracast"));
			if(tvTipsMiracast != null) {
				tvTipsMiracast.setVisibility(View.GONE);
			}
			TextView tvTipsMiracastMode = (TextView)Settings3200Activity.this.findViewById(ResourceUtil.getViewId("tv_tips_switch_miracast_mode"));
			if(tvTipsMiracastMode != null) {
				tvTipsMiracastMode.setVisibility(View.GONE);
			}
		}
		if(miracastSwitch != null) {
			miracastSwitch.setOn(TorsavelSupport.miracastOpen == 1);
			miracastSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
				@Override
				public void onStateChanged(boolean isOn) {
					// Turning the switch on needs Wi-Fi P2P. If TorsavelSupport.wifiP2pEnabled is
					// false, Wi-Fi settings are opened and a reset of the switch to off is posted.
					// The post makes the reset run after this callback returns, instead of
					// changing the switch inside its own listener.
					if(isOn) {
						if(TorsavelSupport.wifiP2pEnabled) {
							TorsavelSupport.setMiracastEnabled(true);
						} else {
							TorsavelSupport.openWifiSettings();
							miracastSwitch.post(new Runnable() {
								@Override
								public void run() {
									miracastSwitch.setOnAndNotify(false);
									AppLog.verbose(TAG, "rlayout_miracast_swv setMiracastStatus(false) by isWifiP2pEnabled=false");
									TorsavelSupport.setMiracastEnabled(false);
								}
							});
						}
					} else {
						TorsavelSupport.setMiracastEnabled(false);
					}
					// Mode row visibility comes from the shared miracastOpen field, read after any
					// setMiracastEnabled call above, not from the isOn value.
					if(miracastModeLayout!=null) {
						int visibility = View.VISIBLE;
						if(TorsavelSupport.miracastOpen != 1) {
							visibility = View.GONE;
						}
						miracastModeLayout.setVisibility(visibility);
						final View tvTipsSwitchMiracastMode = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("tv_tips_switch_miracast_mode"));
						if(tvTipsSwitchMiracastMode != null){
							tvTipsSwitchMiracastMode.setVisibility(visibility);
						}

						final View lineSwitchMiracastMode = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("line_switch_miracast_mode"));
						if(lineSwitchMiracastMode != null){
							lineSwitchMiracastMode.setVisibility(visibility);
						}
					}
				}
			});
		}
		// Initial visibility follows the same miracastOpen rule as the switch listener, so setup
		// and later changes agree.
		if(miracastModeLayout != null) {
			int visibility = View.VISIBLE;
			if(TorsavelSupport.miracastOpen != 1) {
				visibility = View.GONE;
			}
			miracastModeLayout.setVisibility(visibility);
			final View tvTipsSwitchMiracastMode = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("tv_tips_switch_miracast_mode"));
			if(tvTipsSwitchMiracastMode != null){
				tvTipsSwitchMiracastMode.setVisibility(visibility);
			}

			final View lineSwitchMiracastMode = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("line_switch_miracast_mode"));
			if(lineSwitchMiracastMode != null){
				lineSwitchMiracastMode.setVisibility(visibility);
			}

			 miracastModeLayout.setOnClickListener(v -> miracastModeSwitch.setOnAndNotify(true));
		}
		if(miracastModeSwitch != null) {
			miracastModeSwitch.setOn(TorsavelSupport.miracastSwitchMode==1?true : false);
			miracastModeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
				@Override
				public void onStateChanged(boolean isOn) {
					// The mode is saved first. If miracast is open, it is disabled and enabled
					// again so it restarts with the stored mode. When miracast is closed, only the
					// field and preference change.
					TorsavelSupport.miracastSwitchMode = isOn? 1 : 0;
					DeviceUtils.savePreference("spkey_miracast_switch_mode", isOn ? 1 : 0);
					if(TorsavelSupport.miracastOpen == 1) {
						TorsavelSupport.setMiracastEnabled(false);
						TorsavelSupport.setMiracastEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * The presenter row opens PresenterMainActivity through SettingsSwitchHelper with the activity
	 * handler. Layouts without the row skip the wiring.
	 */
	private void initPresenterView() {
		presenterLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rlayout_presenter"));
		if(presenterLayout != null) {
			presenterLayout.setOnClickListener(v -> SettingsSwitchHelper.openActivityWithDelay(getHandler(), Settings3200Activity.this, PresenterMainActivity.class));
		}
	}

	/**
	 * The activation upgrade row opens OnLineActiveActivity the same way. Nothing is wired when
	 * the row is absent.
	 */
	private void initActivateUpgradeView() {
		activateUpgradeLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rlayout_activate_upgrade"));
		if(activateUpgradeLayout != null) {
			activateUpgradeLayout.setOnClickListener(v -> SettingsSwitchHelper.openActivityWithDelay(getHandler(), Settings3200Activity.this, OnLineActiveActivity.class));
		}
	}

	/**
	 * Shared click handler for views given this activity as their listener. minCount is the number
	 * of fast title taps needed before the version toast appears.
	 */
	@Override
	public void onClick(View v) {
		int minCount = 10;
		if (v.getId() == ResourceUtil.getViewId("rl_settings_title") || v.getId() == ResourceUtil.getViewId("ll_settings_title")) {
			// title area clicks are consumed without action
		} else if (v.getId() == ResourceUtil.getViewId("tv_settings_title")) {
			// A tap counts when it is the first one or comes within 300 ms of the previous counted
			// tap. A slower tap resets the count to 0 without counting itself, so the next tap
			// starts over as the first. Example: ten taps 200 ms apart reach 10, show the toast
			// and reset the count.
			if (titleClickCount == 0 || SystemClock.uptimeMillis() - lastTitleClickTime < 300) {
				titleClickCount++;
				lastTitleClickTime = SystemClock.uptimeMillis();
			} else {
				titleClickCount = 0;
			}
			if (titleClickCount >= minCount) {
				titleClickCount = 0;
				// The toast text joins the fixed build string with the GuestConfig version value
				// and a trailing marker.
				final String verStr = LogMessages.joinToBuilder("20260127-17:39:43-18856", "-a", "-")
						.append(GuestConfig.get_airplayVersion()).append("-C").toString();
				showToast(verStr);
			}
		} else if (v.getId() == ResourceUtil.getViewId("rlayout_support_IsAutoPlay")) {
			// Each row branch forwards the tap to its switch through setOnAndNotify(true), so the
			// switch listener does the saving. A missing switch makes the tap do nothing.
			if (autoPlaySwitch == null)
				return;
			autoPlaySwitch.setOnAndNotify(true);
		} else if (v.getId() == ResourceUtil.getViewId("rlayout_hdmi_audio_ctl")) {
			if (hdmiAudioSwitch == null) {
				return;
			}
			hdmiAudioSwitch.setOnAndNotify(true);
		} else if (v.getId() == ResourceUtil.getViewId("rlayout_hdmi_out_ctl")) {
			if (hdmiOutSwitch == null) {
				return;
			}
			hdmiOutSwitch.setOnAndNotify(true);
		} else if (v.getId() == ResourceUtil.getViewId("rlayout_miracast")) {
			if(miracastSwitch == null){
				return;
			}
			miracastSwitch.setOnAndNotify(true);
		} else if (v.getId() == ResourceUtil.getViewId("rlayout_master_papa")) {
			if (masterPapaSwitch == null) {
				return;
			}
			masterPapaSwitch.setOnAndNotify(true);
		} else {
			// Ids not handled above, including the slot rows, are passed to
			// SettingsSwitchHelper.selectSettings3200Switch.
			SettingsSwitchHelper.selectSettings3200Switch(Settings3200Activity.this, v.getId());
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        TorsavelSupport.hideActivityNavBar(this);
        Intent targetIntent = getIntent();
        if (targetIntent != null) {
            // onNewIntent calls setIntent, so this reads open_type from the most recent launch
            // intent.
            this.openType = targetIntent.getIntExtra("open_type", 0);
            Log.i(TAG, LogMessages.newBuilderFrom("resetItemVisibleParam() open_type=").append(this.openType).toString());
            if (this.openType != 0) {
                targetIntent.getIntExtra("item_settings_devname", 0);
                targetIntent.getIntExtra("item_pin_generator_type", 0);
                targetIntent.getIntExtra("item_pin_code_settings", 0);
                targetIntent.getIntExtra("item_support_airplay_pin", 0);
                targetIntent.getIntExtra("item_master_lock_mode", 0);
                targetIntent.getIntExtra("item_land_fullscreen", 0);
                targetIntent.getIntExtra("item_airplay_fullscreen", 0);
                targetIntent.getIntExtra("item_auto_set_wmsize", 0);
                targetIntent.getIntExtra("item_adjust_systemvol", 0);
                targetIntent.getIntExtra("item_ppt_icon_show", 0);
                targetIntent.getIntExtra("item_screen_control_bar_show", 0);
                targetIntent.getIntExtra("item_master_cast_device", 0);
            }
        }
        if (devNameText != null) {
            devNameText.setText(TorsavelSupport.getDeviceName());
        }

        if (splitScreenText != null) {
            updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());
        }

        if (encryptButton != null) {

            boolean useCode = TorsavelSupport.defaultConfig.isUsePinCode;
            Log.e(TAG, "onResume() isUsePinCode=" + useCode);
            if (useCode) {
                encryptButton.setText(R.string.settings_stop_code);
            } else {
                encryptButton.setText(R.string.settings_use_code);
            }
        }
    }

    /**
     * Looks up tv_show_mode on every call and returns when the layout lacks it. Modes 0, 1 and 2
     * map to the aspect-fit, fill and landscape-full labels. Any other mode clears the label.
     */
    private void updateShowModeText(int showMode) {
        this.showModeText = (TextView) findViewById(ResourceUtil.getViewId("tv_show_mode"));
        if (null == this.showModeText) {
            return;
        }
        String str = "";
        if (showMode == 0) {
            str = getText(R.string.scale_aspectfit).toString();
        } else if (showMode == 1) {
            str = getText(R.string.scale_fill).toString();
        } else if (showMode == 2) {
            str = getText(R.string.scale_landscape_full).toString();
        }
        this.showModeText.setText(str);
    }

    /**
     * Inflates the BASE or full layout and binds its views. It registers the pincode receiver and
     * keeps a copy of the configuration, which onConfigurationChanged compares locales against.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
			rootView = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId("activity_settings_base"), null);
		} else {
			rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_settings, null);
		}
		setContentView(rootView);
        Button backButton = (Button) this.findViewById(ResourceUtil.getViewId("btn_return"));
        // Any exception while binding views ends the whole process with System.exit(0) instead of
        // showing a partly bound screen.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "onResume() call initView exception to System.exit(0) !!!");
            System.exit(0);
        }
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.quatetor.action.ACTION_PINCODE_RESPONE");
        registerReceiver(pincodeReceiver, receiverFilter);
		// The copy constructor keeps the snapshot separate from the live resources configuration
		// for later locale comparison.
		lastConfig = new Configuration(this.getResources().getConfiguration());
        Log.v(TAG, "onCreate()");
    }

    /**
     * Wires the title taps and the back button for both layouts. It then either binds every BASE
     * control in place or builds the six-item menu, whose pages are bound later on demand.
     */
    private void initViews() {
        titleRow = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_settings_title"));
        titleLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("ll_settings_title"));
        titleText = (TextView) this.findViewById(ResourceUtil.getViewId("tv_settings_title"));
        if (null != titleRow) {
            titleRow.setOnClickListener(this);
        }

        if (null != titleLayout) {
            titleLayout.setOnClickListener(this);
        }

        if (null != titleText){
            titleText.setOnClickListener(this);
            // A long press on the title opens TestSettingsActivity with a delay through
            // SettingsSwitchHelper. Returning false leaves the press unconsumed.
            titleText.setOnLongClickListener((v)->{
                SettingsSwitchHelper.openActivityWithDelay(getHandler(), Settings3200Activity.this,TestSettingsActivity.class);
                return false;
            });
        }

		upgradeDialogTitle = (TextView) findViewById(ResourceUtil.getViewId("tv_upgrade_dialog_title"));
		if (null != upgradeDialogTitle){
			upgradeDialogTitle.setOnClickListener((vv) -> {
				// When ViewRateLimiter.isTooFrequent reports a burst for 6 taps and 500 ms,
				// papaPid flips and is saved as the papapid preference. 0 becomes 1, and any
				// nonzero value becomes 0.
				if (ViewRateLimiter.isTooFrequent(upgradeDialogTitle, 6, 500L)){
                    LogMessages.emitClassLogAppendedInt(
                            LogMessages.newBuilderFrom("before click 6 times, ClientConfig.PaPaPID="), TorsavelSupport.papaPid, TAG);
					int newPaPaPid = TorsavelSupport.papaPid == 0 ? 1 : 0;
					TorsavelSupport.papaPid = newPaPaPid;
					DeviceUtils.savePreference("papapid", newPaPaPid);
                    LogMessages.emitClassLogAppendedInt(
                            LogMessages.newBuilderFrom("after click 6 times, ClientConfig.PaPaPID="), TorsavelSupport.papaPid, TAG);
				}
			});
		}

        findViewById(ResourceUtil.getViewId("btn_return")).setOnClickListener(v -> finish());

        // The BASE layout has no menu or flipper, so the name, pincode, miracast, presenter,
        // activation, version, camera, show-mode and split-screen controls are all bound here
        // directly.
        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
            initDevNameView(rootView);
            final ShSwitchView pinCodeSwv = (ShSwitchView) findViewById(ResourceUtil.getViewId("rlayout_pin_code_swv"));
            if (pinCodeSwv != null) {
                pinCodeSwv.setOn(TorsavelSupport.defaultConfig.isUsePinCode);
                pinCodeSwv.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {

                    @Override
                    public void onStateChanged(boolean ison) {
                        // Acts only when the value actually changes, so a repeated callback with
                        // the same state saves nothing. It saves the float-window flag with the
                        // switch value, then updates isUsePinCode and its preference. It
                        // broadcasts message 1078 through HandlerBroadcaster and asks the pincode
                        // service to refresh.
                        if (TorsavelSupport.defaultConfig.isUsePinCode != ison) {
							saveWindowLock(ison);
                            TorsavelSupport.defaultConfig.isUsePinCode = ison;
                            DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isUsePinCode ? 1 : 0);
                            HandlerBroadcaster.getInstance().broadcastEmpty(1078);
                            if (ClientApplication.pincodeService != null) {
                                ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinType, false);
                            }
                        }
                    }
                });
                RelativeLayout pinCodeLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rlayout_pin_code"));
                if (pinCodeLayout != null) {
                    pinCodeLayout.setOnClickListener((vv) -> toggleSwitchOn(pinCodeSwv, vv));
                }
            }

			initMiracastViews();
			initPresenterView();

			initActivateUpgradeView();
            RelativeLayout activeInfoRelativeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_activate_info"));
            if (null != activeInfoRelativeLayout) {
                activeInfoRelativeLayout.setOnClickListener((vv) -> SettingsSwitchHelper.openActivityWithDelay(getHandler(), Settings3200Activity.this, ActivateInfoDialogActivity.class));
            }

            RelativeLayout versionInfoLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_version_info"));
            if(versionInfoLayout!=null) {
                versionInfoLayout.setOnClickListener((vv) -> {
                    UpdateCheckDialog useCheckDialog = new UpdateCheckDialog(Settings3200Activity.this, R.style.common_dialog);
                    useCheckDialog.show();
                });
            }
            // This lookup has no null check, so the BASE layout must contain rlayout41.
            View tvUVC = findViewById(ResourceUtil.getViewId("rlayout41"));
            tvUVC.setOnClickListener(new OpenUvcCameraSettingsClickListener(this));

            RelativeLayout showMode = (RelativeLayout) findViewById(ResourceUtil.getViewId("rlayout_show_mode"));
            ImageView arrowShowMode = (ImageView)findViewById(ResourceUtil.getViewId("iv_arrow_show_mode"));

            // screenModeLayout is assigned here before the show-mode row's click handler can call
            // toggleScreenModeList, which uses it.
            screenModeLayout = (ViewGroup)(findViewById(ResourceUtil.getViewId("layout_setting_screenmode")));
            initScreenModeViews(screenModeLayout);

            showMode.setOnClickListener((View v) -> toggleScreenModeList(arrowShowMode,v));

			// Shows radios rb_screen_split_1 up to rb_screen_split_N, where N is screenSplitNum,
			// and skips ids the layout lacks. Example: N of 4 looks up 1 to 4. Each radio's tag
			// holds its number, and the radio is checked when that number equals the effective
			// screen mode.
			int supportScreenSplit = TorsavelSupport.screenSplitNum;
			int screenMode = TorsavelSupport.getEffectiveScreenMode();
			RadioGroup groupScreenSplit = (RadioGroup)findViewById(ResourceUtil.getViewId("rg_screen_split_settings"));
			for (int i = 1; i <= supportScreenSplit; i++) {
				RadioButton item = (RadioButton)groupScreenSplit.findViewById(ResourceUtil.getViewId("rb_screen_split_" + i));
				if(item != null) {
					setCheckIcon(item);
					item.setVisibility(View.VISIBLE);
					item.setTag(Integer.valueOf(i));
					item.setChecked(i == screenMode);
					item.setOnClickListener((vv)->{});
				}
			}

			// The listener is attached after the loop has checked the current radio, so the
			// initial check happens before ScreenModeCheckedListener is set.
			groupScreenSplit.setOnCheckedChangeListener(new ScreenModeCheckedListener(this));

			splitScreenText = (TextView) findViewById(ResourceUtil.getViewId("tvScreenMode"));
			updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());

			ImageView arrowScreenSplit = (ImageView)findViewById(ResourceUtil.getViewId("ivArrow5"));
			findViewById(ResourceUtil.getViewId("rlayout5")).setOnClickListener((vv)-> toggleScreenSplitGroup(groupScreenSplit,arrowScreenSplit,vv));

			this.updateShowModeText(TorsavelSupport.screenShowMode);
			TextView tvVersionInfo = (TextView) findViewById(ResourceUtil.getViewId("tv_version_info"));
			if (tvVersionInfo != null) {
				tvVersionInfo.setText("V3.3.3.0");
			}
        } else {
            // Non-BASE layout: the six menu items drive the flipper pages, and each page is built
            // lazily by the menu listeners.
            commonMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_common"));
			pincodeMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_pincode"));

			screenModeMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_screenmode"));
			ytdMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_ytd"));
			activeMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_active"));
			versionMenuItem = (TextView)findViewById(ResourceUtil.getViewId("btn_setting_menu_version"));
			settingsFlipper = (ViewFlipper)findViewById(ResourceUtil.getViewId("view_flipper"));

			// The list order must match the flipper child order, because selectMenuItem and
			// setDisplayedChild share the same index.
			menuItems = new ArrayList<>();
            menuItems.add(commonMenuItem);
            menuItems.add(pincodeMenuItem);

			menuItems.add(screenModeMenuItem);
			menuItems.add(ytdMenuItem);
			menuItems.add(activeMenuItem);
			menuItems.add(versionMenuItem);

            commonMenuItem.setOnClickListener(menuClickListener);
            commonMenuItem.setOnLongClickListener(this::onCommonLongClick);
            pincodeMenuItem.setOnClickListener(menuClickListener);

            screenModeMenuItem.setOnClickListener(menuClickListener);
            ytdMenuItem.setOnClickListener(menuClickListener);
			activeMenuItem.setOnClickListener(menuClickListener);
			versionMenuItem.setOnClickListener(menuClickListener);

            commonMenuItem.setOnFocusChangeListener(menuFocusListener);
			pincodeMenuItem.setOnFocusChangeListener(menuFocusListener);
			screenModeMenuItem.setOnFocusChangeListener(menuFocusListener);
			ytdMenuItem.setOnFocusChangeListener(menuFocusListener);
			activeMenuItem.setOnFocusChangeListener(menuFocusListener);
			versionMenuItem.setOnFocusChangeListener(menuFocusListener);

            // Focus and activation start on the common item. ClickHdmiItemRunnable is posted to
            // run on it 300 ms later.
            commonMenuItem.requestFocus();
            commonMenuItem.setActivated(true);
			commonMenuItem.postDelayed(new ClickHdmiItemRunnable(this), 300);
        }
    }

	/**
	 * Applies one visibility value to the row, line and tip views whose ids are rlayout, line and
	 * tv_tips_ followed by the suffix. Example: "43" targets rlayout43, line43 and tv_tips_43.
	 * setViewVisible skips any of them that is missing.
	 */
	private void setItemVisible(String string, int visibility) {
		View viewItem = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("rlayout" + string));
		setViewVisible(viewItem,visibility);
		View viewLine = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("line" + string));
		setViewVisible(viewLine,visibility);
		View tvTips = Settings3200Activity.this.findViewById(ResourceUtil.getViewId("tv_tips_" + string));
		setViewVisible(tvTips,visibility);
	}

	/**
	 * Maps a split count of 1, 2, 4, 6, 9 or 16 to its label and clears the label for any other
	 * count. splitScreenText must already be bound; callers either null-check it or set it just
	 * before.
	 */
	final void updateSplitScreenText(int number) {
		String str = "";
        if (number == 1) {
            str = getText(R.string.split_screen_num_1).toString();
        } else if (number == 2) {
            str = getText(R.string.split_screen_num_2).toString();
        } else if (number == 4) {
            str = getText(R.string.split_screen_num_4).toString();
        } else if (number == 6) {
            str = getText(R.string.split_screen_num_6).toString();
        } else if (number == 9) {
            str = getText(R.string.split_screen_num_9).toString();
        } else if (number == 16) {
            str = getText(R.string.split_screen_num_16).toString();
        }
		splitScreenText.setText(str);
	}

	/**
	 * Updates the shared float-window flag and saves it under spShowFloatKey as 1 or 0.
	 */
	private void saveWindowLock(boolean enable) {
		TorsavelSupport.defaultConfig.isShowFloat = enable;
		DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
	}

	/**
	 * Makes a square icon whose side comes from the y20 dimension passed through dpToPx.
	 * setCompoundDrawables draws using the drawable's own bounds, which is why setBounds comes
	 * first.
	 */
	private void setCheckIcon(RadioButton radio) {
		Drawable check = getResources().getDrawable(R.drawable.ic_checkbox);
		int size = MediaSessionCompat.dpToPx(this, this.getResources().getDimensionPixelOffset(R.dimen.y20));
        check.setBounds(0, 0, size, size);
		radio.setCompoundDrawables(null, null, check, null);
	}

	/**
	 * Turns pincode use on or off. The config field, its preference and broadcast 1078 change only
	 * when the value really differs. The dimming, encrypt label, open_pincode_type value ("1" on,
	 * "2" off), float-flag save, sync and service refresh run on every call. Needs the pincode
	 * page views bound by initPinTypeViews.
	 */
	private void setPincodeEnabled(boolean enable) {
		String openState;
		DevInfo config = TorsavelSupport.defaultConfig;
		if(config.isUsePinCode != enable) {
			config.isUsePinCode = enable;
			DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isUsePinCode ? 1 : 0);
			HandlerBroadcaster.getInstance().broadcastEmpty(1078);
		}

		if(enable) {
			codeAllLayout.setAlpha(1.0f);
			windowLayout.setAlpha(1.0f);
			codeLayout.setVisibility(View.VISIBLE);
			codeRefreshImage.setVisibility(View.VISIBLE);
			codeAllLayout.setClickable(true);
			windowLayout.setClickable(true);
			windowCheckBox.setClickable(true);
			codeRefreshImage.setClickable(true);
			encryptButton.setText(getText(R.string.settings_stop_code));

			openState = "1";
		} else {
			// When disabled, the controls stay visible but are dimmed to 0.5 and made unclickable,
			// so the current code can still be read.
			codeAllLayout.setAlpha(0.5f);
			windowLayout.setAlpha(0.5f);
			codeLayout.setVisibility(View.VISIBLE);
			codeRefreshImage.setVisibility(View.VISIBLE);
			codeAllLayout.setClickable(false);
			windowLayout.setClickable(false);
			windowCheckBox.setClickable(false);
			codeRefreshImage.setClickable(false);
			encryptButton.setText(getText(R.string.settings_use_code));

			openState = "2";
		}
		DeviceUtils.savePreference("open_pincode_type", openState);

		// The float-window flag is saved from the checkbox state as it is now, whatever enable is.
		saveWindowLock(windowCheckBox.isChecked());
		try{
			// Runs the shell sync command to flush file system buffers after the preference
			// writes. Its streams are closed and the process is not waited for.
			Process syncProcess = Runtime.getRuntime().exec("sync");
			syncProcess.getOutputStream().close();
			syncProcess.getInputStream().close();
			syncProcess.getErrorStream().close();
		} catch(IOException e) {
			e.printStackTrace();
		}

		if(ClientApplication.pincodeService != null) {
			ClientApplication.pincodeService.refreshData2(TorsavelSupport.pinType, false);
		}
	}

	// visibility 1 shows the view unless it is dimmed (alpha 0.5); any other value hides it
	private void setViewVisible(View view, int visibility) {
		if (view == null) {
			return;
		}
		if (visibility == 1) {
			visibility = view.getAlpha() == 0.5f ? 0 : 1;
		}
		view.setVisibility(visibility != 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Finishes the activity when the primary locale changes, so the screen is closed rather than
	 * relabelled. Other configuration changes only update the snapshot. From API 24 the first
	 * entry of getLocales is compared; older versions use the locale field.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration lastConfig = this.lastConfig;
		Locale lastLocale;
		Locale currentLocale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			lastLocale = lastConfig.getLocales().get(0);
			currentLocale = newConfig.getLocales().get(0);
		} else {
			lastLocale = lastConfig.locale;
			currentLocale = newConfig.locale;
		}
		if (!lastLocale.equals(currentLocale)) {
            AppLog.debug(TAG,"call finish()");
			finish();
		}
		// The snapshot is replaced on every change, so the next comparison is against the most
		// recent configuration.
		this.lastConfig = new Configuration(newConfig);
	}

	/**
	 * Clears the root background and child views, drops rootView, and unregisters the receiver
	 * registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rootView.setBackground((Drawable)null);
		this.rootView.removeAllViews();
		this.rootView = null;
		unregisterReceiver(pincodeReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so the next onResume reads its open_type extra instead of the
        // first launch intent's.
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
    
    /**
     * Handles message codes. 1120 and 1128 only log. 1165 marks the pin dialog as showing and
     * starts DialogActivity in a new task. 101 reloads activation data once the activation page is
     * bound, which sets activateUpgradeButton. 1191 syncs the master cast switch with
     * TorsavelSupport.masterCastDevice. 1320 hides the auth icon.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
		case 1120:
            Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM");
			break;
		case 1128:
			Log.v(TAG, "handleStateMessage() case MSG_REFRESH_SETTINGS_ITEM_VISIBLE");
			break;
		case 1165:
            Log.v(TAG, "handleStateMessage() case MSG_OPEN_PINCODE_SETTINGS_DIALOG");
			TorsavelSupport.pinDialogShowing = true;
			Intent intent = new Intent(this, DialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
			break;
		case 101:
            AppLog.info(TAG,"case msg_checkActivationCallback:");
            if (null != activateUpgradeButton){
                initActiveData2();
            }
			break;
		case 1191:
			if (masterPapaSwitch != null) {
				masterPapaSwitch.setOn(TorsavelSupport.masterCastDevice == 1);
			}
			break;
		case 1320:
			if(authStateImage != null) {
				authStateImage.setVisibility(View.GONE);
			}
			break;
        default:
            break;
		}
	}

}
