/*
 * Boots the app's main process: onCreate copies stored preferences and system properties into
 * static fields of TorsavelSupport, measures the display, starts SDK setup and hands window-size
 * work to a thread pool. Display sizes pass through a chain of helpers. getWmDefaultDisplayInfo2
 * reads the real panel size, updateWmSize parses shell output into physical, override and device
 * sizes, and updateAppWidthHeight2 pushes the resulting display size to ScreenManager and
 * FtSdkProxy. onConfigurationChanged reruns that chain whenever orientation or locale changes, and
 * it shares the application's monitor with the background refresh started in onCreate.
 * startServices2 starts each service group at most once, using the started flags.
 */
package com.android.toofifi.ui;
import com.android.torsavel.ui.DelayedSdkInitThread;


import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.activation.FtSdkProxy;
import app.download.ApkDownloader;
import app.download.UpgradeListener;
import app.screen.ScreenManager;
import app.screenplay.ScreenPlayPermission;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.LauncherMode;
import com.android.torsavel.common.ActivityLifecycleTracker;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.Startup;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.common.UpdateCheckManager;
import com.android.toofifi.engine.service.SinkTesterService;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.service.HdmiSourceService;
import com.android.toofifi.service.LicenseCheckService;
import com.android.torsavel.service.PTB4200ProSidebarService;
import com.android.toofifi.service.PTM6300SideBarService;
import com.android.toofifi.service.PairService;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.service.SidebarService;
import com.android.toofifi.service.UpgradeService;
import com.android.torsavel.skin.WallpaperManager;
import com.android.toofifi.utils.AppContextInitializer;
import com.android.torsavel.utils.ConfigLoader;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.PptImageReceiver;
import com.android.toofifi.utils.ShellExecutor;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.api.utils.PersistUtil;

import java.util.Locale;

/**
 * Holds shared app state in static fields, mostly on TorsavelSupport, so other components read
 * sizes and options from there rather than from this object.
 */
public class ClientApplication extends Application {
	private static final String STR_TAG = "ClientApplication";
	/**
	 * Assigned at the start of onCreate, before the process-name check, so getInstance returns
	 * this object in secondary processes too, even though the rest of the setup runs only in the
	 * main process.
	 */
	private static ClientApplication instance;

	/**
	 * One flag per service group in startServices2; that method only ever sets them to true, so a
	 * group it has started is skipped on later calls.
	 */
	private boolean appServices1Started=false;
	private boolean appServices2Started=false;
	private boolean sdkServices3Started=false;
	private boolean appSidebarServicesStarted=false;
	public static PairService pairService;
	public static PincodeService pincodeService;
    public static ExtraService extraService;
	public static RemoteService remoteService;
	public static UpgradeService upgradeService;
	public static SidebarService sidebarService;
	public static LicenseCheckService licenseCheckService;
	public static HdmiSourceService hdmiSourceService;
	public static PTM6300SideBarService ptm6300SideBarService;
	public static PTB4200ProSidebarService ptb4200ProSidebarService;
	/**
	 * Set by updateLanguage2 to the bare language code, or to language plus "_" plus country for
	 * "zh" (for example "zh_TW").
	 */
	public String lastLanguage;
	public AppLog helper;
	public PptImageReceiver pptImageReceiver;

	public ClientApplication() {
		// The Handler is bound to the looper of the thread that constructs the application.
		new Handler(Looper.myLooper()) {
			// 子类必须重写此方法，接受数据
			@Override
			public void handleMessage(Message msg) {
				// delayed request to open Miracast
				if(msg.what==1330) {
					// Message code 1330 is the only one acted on; every other message falls
					// through with no effect.
					AppLog.info(STR_TAG, "AppStateMonitor. case MSG_DELAY_OPEN_MIRACAST call ClientConfig.setMiracastStatus(true)");
					TorsavelSupport.setMiracastEnabled(true);
				}
			}
		};
	}

	/**
	 * Synchronized on the application instance, the same monitor the background size refresh in
	 * onCreate locks, so the two never update the shared size fields at the same time.
	 */
	@Override
	public synchronized void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String _language = Locale.getDefault().getLanguage();
		AppLog.debug(STR_TAG, "onConfigurationChanged() language = " + _language);
		AppLog.debug(STR_TAG, "onConfigurationChanged() mLastLanguage = " + lastLanguage);
		if (lastLanguage != null) {
			if ("zh".equalsIgnoreCase(_language)) {
				lastLanguage.startsWith(_language);
			} else {
				lastLanguage.equals(_language);
			}
		}
		// Recomputes lastLanguage and the mirrored-layout flag for the new locale before any size
		// work.
		updateLanguage2();
		// The old orientation is kept so the new display size can be pushed at once if the
		// orientation flipped.
		int __pre_screen_portrait = TorsavelSupport.screenPortrait;
		AppLog.debug(
				STR_TAG,
				"onConfigurationChanged() call newConfig="
						+ newConfig.orientation + ", pre_screen_portrait="
						+ __pre_screen_portrait + ", language=" + _language);
		// 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; any other
		// value falls back to the real display size, where width <= height counts as portrait, so
		// a square panel is treated as portrait.
		if (newConfig.orientation == 1) {
			TorsavelSupport.screenPortrait = 1;
		} else if (newConfig.orientation == 2) {
			TorsavelSupport.screenPortrait = 0;
		} else {
			int[] size = getWmDefaultDisplayInfo2();
			if (size[0] <= size[1])
				TorsavelSupport.screenPortrait = 1;
			else {
				TorsavelSupport.screenPortrait = 0;
			}
		}
		// Display size is device size arranged for the orientation: for a 1920x1080 device,
		// portrait gives 1080x1920 and landscape gives 1920x1080.
		if (TorsavelSupport.screenPortrait == 1) {
			TorsavelSupport.displayWidth = Math.min(
					TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);

			TorsavelSupport.displayHeight = Math.max(
					TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
		} else {
			TorsavelSupport.displayWidth = Math.max(
					TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);

			TorsavelSupport.displayHeight = Math.min(
					TorsavelSupport.deviceWidth, TorsavelSupport.deviceHeight);
		}

		AppLog.info(STR_TAG, "screen_portrait=" + TorsavelSupport.screenPortrait
				+ ", WIDTH=" + TorsavelSupport.displayWidth + ", HEIGHT="
				+ TorsavelSupport.displayHeight);

		// On a flip the new size is pushed here and then again after updateWmSize below, so
		// updateAppWidthHeight2 runs twice in that case.
		if (__pre_screen_portrait != TorsavelSupport.screenPortrait) {
			updateAppWidthHeight2();
		}

		AppLog.verbose(STR_TAG,"onConfigurationChanged() call updateAppWidthHeight() exit orientation=" +newConfig.orientation + ", pre_screen_portrait="
				+ __pre_screen_portrait
				+ ", ClientConfig.screen_portrait="
				+ TorsavelSupport.screenPortrait);

		// updateWmSize re-reads the window sizes and sets screenPortrait again from the real
		// display size, overwriting the value derived from newConfig.orientation above.
		updateWmSize();
		updateAppWidthHeight2();
		ScreenManager.getInstance().updateScreenLayout();
		ScreenManager.getInstance().refreshAllScreenLocations();
		// Notifies handler listeners through message code 1186 with no payload, only after the
		// layout and screen locations are refreshed.
		HandlerBroadcaster.getInstance().broadcastEmpty(1186);
	}

	/**
	 * Runs setup in order: process filter, logging, language, preferences, SDK start, display
	 * measurement, then background work. Later steps read fields set by earlier ones.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		instance = this;
		AppLog.info(STR_TAG, "onCreate()");

		// 多进程的过滤操作
		String processName = getCurrentProcessName();
		// getCurrentProcessName returns null when no running process matches this pid;
		// equals(null) is false, so that case also returns early and skips all setup.
		if (!getApplicationContext().getPackageName().equals(processName)) {
			AppLog.info(STR_TAG, "onCreate() return, !isMainProcess()");
			return;
		}

		// init logging
		helper = new AppLog(this);
		helper.init();

		int pid = android.os.Process.myPid();

		getCurrentProcessName();

		updateLanguage2();

		Startup.cleanup();

		// Registered only in the main process, because the early return above skips it elsewhere.
		registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

		AppLog.info(STR_TAG, "onCreate() myPid=" + pid);

		printAppBuildConfig2();
		

		// Any locale other than exactly "zh_CN", including "zh_TW" or "en_US", sets defaultYoutube
		// to 1, and that value becomes the default for the support_youtube preference read below.
		String spConfig_locate = Locale.getDefault().toString();
        AppLog.info("spconfig_tag", "getSpConfig() locate=" + spConfig_locate);
        if (!"zh_CN".equals(spConfig_locate)) {
            TorsavelSupport.defaultYoutube = 1;
        }
        
        // Each preference is read with its own default, used when the key is missing. These reads
        // must come before the calls below that use them, such as setSeizeMode and setDisplayMode.
        TorsavelSupport.landscapeMax = DeviceUtils.getPreference("landscape_max",0);
        TorsavelSupport.adjustSystemVol = DeviceUtils.getPreference("adjust_systemvol", 0);
        TorsavelSupport.autoSetWmSize = DeviceUtils.getPreference("auto_set_wmsize",0);
        TorsavelSupport.pptIconShow = DeviceUtils.getPreference("ppt_icon_show",0);
        TorsavelSupport.screenControlBarShow = DeviceUtils.getPreference("screen_control_bar_show",0);
        TorsavelSupport.supportBottomCenter = DeviceUtils.getPreference("support_bottomcenter",0);
        TorsavelSupport.supportYoutube = DeviceUtils.getPreference("support_youtube", TorsavelSupport.defaultYoutube);
        TorsavelSupport.masterLockMode = DeviceUtils.getPreference("master_lock_mode",0);
        TorsavelSupport.masterCastDevice = DeviceUtils.getPreference("master_cast_device",0);
        TorsavelSupport.doubleclickMultiscreenMode = DeviceUtils.getPreference("doubleclick_multiscreen_mode", 1);
        TorsavelSupport.showMasterControl = DeviceUtils.getPreference("show_master_control", 1);
        TorsavelSupport.supportAirplayPin = DeviceUtils.getPreference("support_airplay_pin", 0);
        TorsavelSupport.anapshotAllow = DeviceUtils.getPreference("anapshot_allow",0);
        int zoomState = TorsavelSupport.zoomState;
        TorsavelSupport.speakAllow = DeviceUtils.getPreference("speak_allow",0);
        TorsavelSupport.sendscreenCount = DeviceUtils.getPreference("sendscreen_count",4);
        TorsavelSupport.screen1max3min = DeviceUtils.getPreference("screen_1max3min",0);
        TorsavelSupport.supportSenderSmallballFun = DeviceUtils.getPreference("support_sender_smallball_fun",1);
        TorsavelSupport.needShowAirplayFps = DeviceUtils.getPreference("need_show_airplay_fps",0);
        TorsavelSupport.supportDlnaDevice = DeviceUtils.getPreference("support_dlna_device",1);
        TorsavelSupport.supportHdmiControl = DeviceUtils.getPreference("support_hdmi_control",0);
        TorsavelSupport.supportMirrorPermission = DeviceUtils.getPreference("support_mirror_permission", 0);
        TorsavelSupport.disableCast = DeviceUtils.getPreference("disable_cast", 0);
        TorsavelSupport.pinType = DeviceUtils.getPreference("pin_type", 0);
        TorsavelSupport.papaPid = DeviceUtils.getPreference("papapid", 0);
        TorsavelSupport.supportUvcCamera = DeviceUtils.getPreference("support_uvccamera", 2);
        TorsavelSupport.airplayUrlMode = DeviceUtils.getPreference("airplay_url_mode",1);
        TorsavelSupport.supportAirplay = DeviceUtils.getPreference("support_airplay",1);
        TorsavelSupport.supportIsAutoPlay = DeviceUtils.getPreference("support_IsAutoPlay",0);
        TorsavelSupport.supportShareAudio = DeviceUtils.getPreference("support_share_audio",2);
        TorsavelSupport.supportAudioPrivacy = DeviceUtils.getPreference("support_audio_privacy",0);
        TorsavelSupport.webcastEnable = DeviceUtils.getPreference("webcast_enable",0);
        TorsavelSupport.supportChromecast = DeviceUtils.getPreference("support_chromecast",1);
        TorsavelSupport.supportReverseControl = DeviceUtils.getPreference("support_reverse_control",1);
        TorsavelSupport.ptm6300SidebarStatus = DeviceUtils.getPreference("ptm6300_sidebar_status",0);
        TorsavelSupport.locatByomPreviewUvcNative = DeviceUtils.getPreference("locatByomPreview_uvc_native",1);
        TorsavelSupport.locatByomPreviewFormat = DeviceUtils.getPreference("locatByomPreview_format",1);
        TorsavelSupport.seizeMode = DeviceUtils.getPreference("seize_mode",0);
        // These two values come from system properties rather than app preferences; launcherMode
        // defaults to the ADVANCED mode value when the property is unset.
        TorsavelSupport.ledControl = TorsavelSupport.getIntProperty("persist.tff.led.control", 0);
        TorsavelSupport.launcherMode = LauncherMode.fromValue(TorsavelSupport.getIntProperty("persist.tff.device.mode", LauncherMode.ADVANCED.getValue()));
        TorsavelSupport.switchAll = DeviceUtils.getPreference("switch_all",1);
        FtSdkProxy.getInstance().setSeizeMode(TorsavelSupport.seizeMode);
        TorsavelSupport.poornetworkPlayTimeoutIndex = DeviceUtils.getPreference("poornetworkPlayTimeoutIndex",0);
        TorsavelSupport.supportSidebar = DeviceUtils.getPreference("support_sidebar", 0);
		// Only 0 or 1 is accepted; the -1 default or any other value leaves supportMiracastDevice
		// at its earlier value.
		int miracastDeviceProperty = TorsavelSupport.
				getIntProperty("support_miracast_device", -1);
		if(miracastDeviceProperty == 1 || miracastDeviceProperty == 0 )
		{
			TorsavelSupport.supportMiracastDevice = miracastDeviceProperty;
		}

		// miracastOpen is 1 only when the device supports the feature and the stored switch is
		// true; if either check fails it is 0.
		TorsavelSupport.miracastOpen = TorsavelSupport.supportMiracastDevice == 1 && DeviceUtils.getPreference("spkey_open_miracast" ,false) ? 1 : 0;
		TorsavelSupport.miracastSwitchMode = DeviceUtils.getPreference("spkey_miracast_switch_mode",0);

		TorsavelSupport.papaCustomFunctionType = DeviceUtils.getPreference("papa_custom_function_type",0);

        TorsavelSupport.screenShowMode = DeviceUtils.getPreference("screen_show_mode", 2);

		ConfigLoader.getInstance().loadConfig(null, 1);

        ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenShowMode);
        ScreenManager.getInstance().setMirrorPreview(DeviceUtils.getPreference("zk_mirror_preview",false));

        // A stored supportAirplayPin of 1 survives only if the pincode preference is 1 and pinType
        // is 0. For example, pincode 1 with pinType 1 clears it to 0, while a stored 0 is left
        // unchanged.
        int use_pincode_tmp = DeviceUtils.getPreference(TorsavelSupport.spUsePincodeKey, 0);
        if(TorsavelSupport.supportAirplayPin ==1 ){
			if(use_pincode_tmp ==1 && TorsavelSupport.pinType == 0 ){
				TorsavelSupport.supportAirplayPin =1;
			}else {
				TorsavelSupport.supportAirplayPin =0;
			}
		}
        TorsavelSupport.airplayFullScreen = DeviceUtils.getPreference("airplay_full_screen",0);

		AppLog.debug(STR_TAG,"supportUDiskActivate value is "+TorsavelSupport.supportUDiskActivate);
		AppLog.verbose(STR_TAG,"supportUDiskActivate value is "+TorsavelSupport.supportUDiskActivate);
        // The device name is stored in a persist property and is broadcast again further down,
        // after the SDK starts.
        TorsavelSupport.defaultConfig.devName = TorsavelSupport.getDeviceName();
        PersistUtil.putPersistVal("persist.tff.devname", TorsavelSupport.defaultConfig.devName);

        AppLog.debug(STR_TAG, "initSDKDelayed() before call registerSDK()");
        // The SDK API is reloaded on the main thread, and DelayedSdkInitThread then carries on the
        // rest of the setup on its own thread.
        FtSdkProxy.getInstance().reloadApi();
        AppLog.debug(STR_TAG, "initSDKDelayed() after call registerSDK()");
        new DelayedSdkInitThread(this).start();

		// The start position preference is reset to 0 on every main-process start, and
		// discoverable is written back from the static value.
		DeviceUtils.savePreference("start_position", 0);

		DeviceUtils.savePreference("discoverable", TorsavelSupport.discoverable);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		
		ApkDownloader.getInstance().addListener(new UpgradeListener());
		
		UpdateCheckManager.getInstance().load();
        
		
		// First size estimate from the real panel: width > height means landscape. Device, display
		// and physical sizes all start as the raw size until the background updateWmSize refines
		// them.
		int [] size = getWmDefaultDisplayInfo2();
        if (size[0] > size[1])
            TorsavelSupport.screenPortrait = 0;
        else {
            TorsavelSupport.screenPortrait = 1;
        }
        TorsavelSupport.deviceWidth = size[0];
        TorsavelSupport.physicalWidth = TorsavelSupport.deviceWidth;
        TorsavelSupport.displayWidth = TorsavelSupport.deviceWidth;
        TorsavelSupport.deviceHeight = size[1];
        TorsavelSupport.displayHeight = TorsavelSupport.deviceHeight;
        TorsavelSupport.physicalHeight = TorsavelSupport.deviceHeight;
    
        AppLog.info(STR_TAG, "onCreate() screen_portrait="
				+ TorsavelSupport.screenPortrait + ", DEVICE_WIDTH="
				+ TorsavelSupport.deviceWidth + ", DEVICE_HEIGHT="
				+ TorsavelSupport.deviceHeight);
        
        // Runs on a pool thread under the application's monitor, the same lock
        // onConfigurationChanged holds, so a configuration change cannot interleave with this
        // refresh.
        ThreadPoolManager2.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						AppLog.info(
								STR_TAG,
								"onCreate() execute runnable on name="
										+ Thread.currentThread().getName());
						synchronized (ClientApplication.this) {
							updateWmSize();
							updateAppWidthHeight2();
						}
					}
				});
        
        TorsavelSupport.sendSoftItemChanged("com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED", "dev_name",TorsavelSupport.defaultConfig.devName, null, false, 0);

        ScreenPlayPermission.getInstance().registerListeners(this);

        // Publishes supportMiracastDevice to Settings.Global; writing global settings needs
        // WRITE_SECURE_SETTINGS, and without it the platform throws a SecurityException from this
        // call.
        Settings.Global.putInt(instance.getApplicationContext().getContentResolver(), "ft_support_miracast", TorsavelSupport.supportMiracastDevice);

		// Resets master_cast_device to 0 in both the preference and the static field, overriding
		// the value read above. Because this runs on a pool thread, its timing relative to other
		// readers is not fixed.
		ThreadPoolManager2.getInstance().execute(() -> {
			DeviceUtils.savePreference("master_cast_device", 0);
			TorsavelSupport.masterCastDevice = 0;

			WallpaperManager.getInstance().init();
			FtSdkProxy.getInstance().setPapaCustomFunctionType(TorsavelSupport.papaCustomFunctionType);

		});

		AppContextInitializer initializer = new AppContextInitializer();
		initializer.init(getApplicationContext());


		AppLog.info(STR_TAG, "onCreate() exit.");
	}

	/**
	 * Parses "wm size" shell output, which is "Physical size: WxH" optionally followed by
	 * "Override size: WxH". A line without ":" or "x", or with non-numeric parts, throws when
	 * parsed.
	 */
	private void updateWmSize(){
		String wm_size_str = ShellExecutor.runCommand("wm size");
		String[] wm_size_strs = wm_size_str.split("\\n");
		int physical_w = 0,physical_h = 0;
		int override_w = 0,override_h = 0;
		StringBuilder log = new StringBuilder(128);
		// Empty output only logs the failure; orientation and display size are still recomputed
		// below from the sizes already stored.
		if (wm_size_str.isEmpty()) {
			log.append("getWmSize() failed").append(", wm_size_str=").append(wm_size_str);
		} else {
			// The physical line seeds physical, device, override and hdmi sizes alike, so without
			// an override line all of them end up equal.
			if (wm_size_strs.length > 0) {
				String[] widthAndHeightStrs = wm_size_strs[0].split(":")[1].split("x");
				physical_w = Integer.parseInt(widthAndHeightStrs[0].trim());
				physical_h = Integer.parseInt(widthAndHeightStrs[1].trim());
				AppLog.info(STR_TAG, "getWmSize() physical_w="+physical_w+",physical_h="+physical_h);
				TorsavelSupport.physicalWidth = physical_w;
				TorsavelSupport.physicalHeight = physical_h;
				TorsavelSupport.deviceWidth = physical_w;
				TorsavelSupport.deviceHeight = physical_h;
				TorsavelSupport.overrideWidth = physical_w;
				TorsavelSupport.overrideHeight = physical_h;
				TorsavelSupport.hdmiWidth = physical_w;
				TorsavelSupport.hdmiHeight = physical_h;
				
			}
			if (wm_size_strs.length > 1){
				String[] widthAndHeightStrs1 = wm_size_strs[1].split(":")[1].split("x");
				override_w = Integer.parseInt(widthAndHeightStrs1[0].trim());
				override_h = Integer.parseInt(widthAndHeightStrs1[1].trim());
				TorsavelSupport.overrideWidth = override_w;
				TorsavelSupport.overrideHeight = override_h;
				AppLog.info(STR_TAG, "getWmSize() override_w="+override_w+",override_h="+override_h);
			}
			
			// Chooses the device size: 2 takes the physical size, 1 forces 3840x2160, and anything
			// else takes the override size if present. For example, physical 3840x2160 with
			// override 1920x1080 and mode 0 gives a device size of 1920x1080.
			if(TorsavelSupport.is4kPlatform == 2){
				TorsavelSupport.deviceWidth = TorsavelSupport.physicalWidth;
				TorsavelSupport.deviceHeight = TorsavelSupport.physicalHeight;
			}else if(TorsavelSupport.is4kPlatform == 1){
				TorsavelSupport.deviceWidth = 3840;
				TorsavelSupport.deviceHeight = 2160;
				
			}else {
				TorsavelSupport.deviceWidth = wm_size_strs.length > 1?override_w:physical_w;
				TorsavelSupport.deviceHeight = wm_size_strs.length > 1?override_h:physical_h;
			}
			
			log.append("getWmSize() DEVICE_WIDTH=").append(TorsavelSupport.deviceWidth)
					.append(", DEVICE_HEIGHT=").append(TorsavelSupport.deviceHeight)
					.append(", physical_w=").append(physical_w)
					.append(", physical_h=").append(physical_h)
					.append(", override_w=").append(override_w)
					.append(", override_h=").append(override_h)
				    .append(", is_4k_platform=").append(TorsavelSupport.is4kPlatform);
		}
		AppLog.info(STR_TAG, log.toString());
		// Only logs whether both physical dimensions are below 1920x1080; no density is changed
		// here.
		AppLog.info(STR_TAG,(TorsavelSupport.physicalWidth < 1920 && TorsavelSupport.physicalHeight < 1080)?"checkAndResetDensity() wm density 160":"checkAndResetDensity() wm density reset" );
		int [] size = getWmDefaultDisplayInfo2();
		// Orientation comes from the real panel size, not the configuration, and display size is
		// then arranged from the device size as in onConfigurationChanged.
		TorsavelSupport.screenPortrait = size[0] > size[1]?0:1;
		if (TorsavelSupport.screenPortrait == 1) {
			TorsavelSupport.displayWidth = Math.min(TorsavelSupport.deviceWidth,
					TorsavelSupport.deviceHeight);
			TorsavelSupport.displayHeight = Math.max(TorsavelSupport.deviceWidth,
					TorsavelSupport.deviceHeight);
		} else {
			TorsavelSupport.displayWidth = Math.max(TorsavelSupport.deviceWidth,
					TorsavelSupport.deviceHeight);
			TorsavelSupport.displayHeight = Math.min(TorsavelSupport.deviceWidth,
					TorsavelSupport.deviceHeight);
		}
	}



	/**
	 * Reads the default locale, sets mirrored screen layout only for "ar" (case-insensitive), and
	 * builds lastLanguage, adding the country for "zh" (for example "zh" in TW gives "zh_TW").
	 */
	public void updateLanguage2() {
		String _language = Locale.getDefault().getLanguage();

		AppLog.debug(STR_TAG, "updateLanguage() language = " + _language);
		AppLog.debug(STR_TAG,
				"updateLanguage() Locale.getDefault().getCountry() = "
						+ Locale.getDefault().getCountry());
		if ("ar".equalsIgnoreCase(_language))
			ScreenManager.getInstance().setMirrored(true);
		else {
			ScreenManager.getInstance().setMirrored(false);
		}
		if ("zh".equals(_language))
			_language = _language + "_" + Locale.getDefault().getCountry();
		lastLanguage = _language;

		// Listed codes load the NotoSans typeface from assets; "in" is the code Java's Locale
		// reports for Indonesian. "zh_CN" and any unlisted code fall to default and do nothing.
		switch (_language) {
		case "zh_TW":
		case "zh_HK":
		case "ko":
		case "ja":
		case "ar":
		case "th":
		case "in":
		case "ms":
		case "vi":
		case "de":
			Typeface.createFromAsset(getInstance().getAssets(),
					"fonts/NotoSans_Regular.ttf");
			break;
		case "ru":
		case "en":
		case "fr":
		case "pl":
		case "es":
		case "pt":
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the current display size to ScreenManager and the SDK, then places the floating ball
	 * at x = display width and y = four fifths of the display height.
	 */
	private void updateAppWidthHeight2() {

		AppLog.info(STR_TAG, "updateAppWidthHeight() screen_portrait="
				+ TorsavelSupport.screenPortrait + ", DISPLAY_WIDTH="
				+ TorsavelSupport.displayWidth + ", DISPLAY_HEIGHT="
				+ TorsavelSupport.displayHeight);
		
		ScreenManager.getInstance().setScreenSize(TorsavelSupport.displayWidth, TorsavelSupport.displayHeight);
		FtSdkProxy.getInstance().setPlatformWidthHeight(
				TorsavelSupport.displayWidth, TorsavelSupport.displayHeight);
		// Integer maths multiplies before dividing: a height of 1080 gives 1080 * 4 / 5 = 864.
		FtSdkProxy.getInstance().setFloatSmallballPosition(
				1,
				TorsavelSupport.displayWidth,
				TorsavelSupport.displayHeight * 4 / 5, 0);
		FtSdkProxy.getInstance().refreshFloatSmallballUi(
				TorsavelSupport.showMasterControl);
	}

	/**
	 * Returns the real panel size {width, height}, including system bars, and stores the
	 * difference from the usable size as status bar dimensions. For example, real 1920x1080 and
	 * usable 1920x1032 give a status bar width of 0 and height of 48.
	 */
	private int[] getWmDefaultDisplayInfo2() {

		AppLog.info(STR_TAG, "getWmDefaultDisplayInfo() enter.");
		int[] size = new int[2];
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		if (null != wm && null != wm.getDefaultDisplay())
			wm.getDefaultDisplay().getMetrics(dm);

		AppLog.info(
				STR_TAG,
				"getWmDefaultDisplayInfo() DisplayMetrics:" + dm.toString()+", rotation="+wm.getDefaultDisplay().getRotation());

		// real size minus usable size gives the status bar size
		Point realSize = new Point();
		wm.getDefaultDisplay().getRealSize(realSize);
		int realw = realSize.x;
		int realh = realSize.y;
		// The same Point is reused, so the real width and height must be copied out before getSize
		// overwrites them.
		wm.getDefaultDisplay().getSize(realSize);
		int wmSizeW = realSize.x;
		int wmSizeH = realSize.y;

		size[0] = realw;
		size[1] = realh;
		TorsavelSupport.statusBarWidth = realw - wmSizeW;
		TorsavelSupport.statusBarHeight = realh - wmSizeH;
		AppLog.info(
				STR_TAG,
				"getWmDefaultDisplayInfo() exit.realw=" + realw + ", realh="
						+ realh + ", wmSizeW=" + wmSizeW + ", wmSizeH="
						+ wmSizeH
						+ ", DEVICE_STATUSBAR_WIDTH="
						+ TorsavelSupport.statusBarWidth
						+ ", DEVICE_STATUSBAR_HEIGHT="
						+ TorsavelSupport.statusBarHeight);
		return size;
	}

	/**
	 * Scans the running processes for this pid; if several entries matched, the last one would
	 * win, and with no match the result is null.
	 */
	private String getCurrentProcessName() {

		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager
				.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
	}

	/**
	 * Returns null before onCreate has run.
	 */
	public static ClientApplication getInstance() {
		return instance;
	}

	/**
	 * Runs before onCreate, so it logs through android.util.Log instead of the AppLog helper
	 * created there.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.v(STR_TAG, "attachBaseContext()");

	}
	
	/**
	 * Builds one newline-separated key=value string of fixed build constants and writes it at
	 * verbose level only.
	 */
	public void printAppBuildConfig2() {

		String info = "FLAVOR=" + "EX311D2App" + "\n" +
				"BUILD_TYPE=" + "release" + "\n" +
				"VERSION_CODE=" + "2133260127" + "\n" +
				"VERSION_NAME=" + "V3.3.3.0_18856_20260127" + "\n" +
				"DEBUG_SDK=" + "true" + "\n" +
				"APP_SVN_INFO=" + "Relative URL: ^/project/Android/ExampleReceiverApp/ExampleReceiverApp_Base/app; Last Changed Author: jdoe; Last Changed Rev: 18856; Last Changed Date: 2026-01-27 17:33:30 +0800 (\u5468\u4e8c, 27 1\u6708 2026)" + "\n" +
				"APP_SVN_REVISION=" + "18856" + "\n" +
				"APP_BUILD_PATH=" + "F:/20210712_backup/E/Work/WorkSVN/project/Android/ExampleBox/branches/chonggou/ExampleReceiverApp/ExampleReceiverApp_Base_release/app" + "\n" +
				"APP_BUILD_TIME=" + "20260127-17:39:43" + "\n" +
				"APP_VERSION=" + "3.3.3.0" + "\n" +
				"OEM_TYPE=" + "1718" + "\n" +
				"OEM_NAME=" + "EX00" + "\n";

		AppLog.verbose(STR_TAG, "printAppBuildConfig()" + " info=\n" + info );

}

	 /**
	  * Can be called repeatedly: each group starts once, and groups whose conditions are not yet
	  * met are tried again on the next call.
	  */
	 public void startServices2() {
    	 // The license check service is started whatever the overlay permission state.
    	 if(!appServices1Started ) {
 			startService(new Intent(this, LicenseCheckService.class));
 			appServices1Started=true; 
 			AppLog.debug(STR_TAG, "startServices() is_app_services1_started="+appServices1Started);  
    	 }
    	 // The remaining groups are started only while the overlay permission state is 0.
    	 if(TorsavelSupport.getOverlayPermissionState()==0) {
         	if(!appServices2Started) {
     			startService(new Intent(this, PairService.class));
    			startService(new Intent(this, PincodeService.class)); 
    			startService(new Intent(this, ExtraService.class));
    			startService(new Intent(this, RemoteService.class));
    			// Checked only when this group first starts; the group flag is set either way, so
    			// enabling the tester later does not start it.
    			if (TorsavelSupport.sinkTesterEnabled == 1) {
    				startService(new Intent(this, SinkTesterService.class));
				}
         		appServices2Started=true;
         		AppLog.debug(STR_TAG, "startServices() is_app_services2_started="+appServices2Started);
         	}
         	if(!sdkServices3Started ) {  
         		// The flag is set only when the SDK returns 0, so a non-zero result means the SDK
         		// services are requested again on the next call.
         		if(FtSdkProxy.getInstance().startCanDrawOverlaysServices()==0)
         			sdkServices3Started=true;
         		AppLog.debug(STR_TAG, "startServices() is_sdk_services3_started="+sdkServices3Started);
         	}
         	if(!appSidebarServicesStarted) {
         		// Unlike the tester, the sidebar flag stays false when sidebar support is off, so
         		// a later call made after supportSidebar becomes 1 still starts the service.
         		if (TorsavelSupport.supportSidebar == 1) {
         			startService(new Intent(this, SidebarService.class));
         			appSidebarServicesStarted=true;
         			AppLog.debug(STR_TAG, "startServices() is_app_sidebar_services_started="+appSidebarServicesStarted);
				}
         	}
         	
    	 }
         
     }

}
