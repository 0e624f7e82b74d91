/*
 * Handles system and companion-app broadcasts for standby, boot, PIN requests and welcome
 * auto-start settings. Standby switches the Wi-Fi LEDs off, stops the app's services and ends the
 * process. Boot resets a global reboot flag and records uptime. The remaining branches reply with
 * values or persist them through TorsavelSupport and DeviceUtils.
 */
package com.android.toofifi.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.engine.service.SinkTesterService;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.service.LicenseCheckService;
import com.android.toofifi.service.PairService;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;

public class TorsavelReceiver extends BroadcastReceiver {
	private static final String TAG = TorsavelReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		AppLog.logInfo(TAG, "TorsavelReceiver.onReceive(), action=" + action);

		// standbyFlag is set before any teardown starts.
		if ("com.torsavel.TORSAVEL_STANDBY".equals(action)) {
			TorsavelSupport.standbyFlag = true;

			AppLog.logInfo(TAG, "ctlHdmiLedFor3328_v2(Constant.blueLedStr, 0)");
			AppLog.logInfo(TAG, "ctlHdmiLedFor3328_v2(Constant.greenLedStr, 0)");
			// Writing "0" to each LED's sysfs brightness file turns both Wi-Fi LEDs off.
			TorsavelSupport.writeToFile("/sys/class/leds/wifi-blue/brightness", "0");
			TorsavelSupport.writeToFile("/sys/class/leds/wifi-green/brightness", "0");

			AppLog.logInfo(TAG, "stopServices()");
			Application application = ClientApplication.getInstance();
			application.stopService(new Intent(application, LicenseCheckService.class));
			application.stopService(new Intent(application, PairService.class));
			application.stopService(new Intent(application, PincodeService.class));
			application.stopService(new Intent(application, ExtraService.class));
			application.stopService(new Intent(application, RemoteService.class));
			// SinkTesterService is stopped only when sinkTesterType is 1.
			if (TorsavelSupport.sinkTesterType == 1) {
				application.stopService(new Intent(application, SinkTesterService.class));
			}
			// System.exit(0) ends the whole process, so nothing more runs for this broadcast and
			// all in-memory state, standbyFlag included, is lost.
			System.exit(0);

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "com.android.toofifi.BOOT_P0".equals(action)) {
			// The flag is read, forced to 0 and read again, so the log shows the value before and
			// after. The reset happens for both the system boot action and BOOT_P0.
			int tffFlagReboot = Settings.Global.getInt(ClientApplication.getInstance().getContentResolver(), "tff_flag_reboot", 0);
			AppLog.logInfo(TAG, "TorsavelReceiver, action=" + action + ", before call putInt(SPKEY_TFF_FLAG_REBOOT) tff_flag_reboot=" + tffFlagReboot);
			Settings.Global.putInt(ClientApplication.getInstance().getContentResolver(), "tff_flag_reboot", 0);
			tffFlagReboot = Settings.Global.getInt(ClientApplication.getInstance().getContentResolver(), "tff_flag_reboot", 0);
			// uptimeMillis counts milliseconds since boot, not counting deep sleep. A broadcast
			// arriving 35 s after boot stores 35000.
			final long sysBootTime = SystemClock.uptimeMillis();
			DeviceUtils.savePreference("sys_boot_time", sysBootTime);
			AppLog.logInfo(TAG, "TorsavelReceiver, action=" + action + ", after call putInt(SPKEY_TFF_FLAG_REBOOT) tff_flag_reboot=" + tffFlagReboot);
		} else if ("com.quatetor.action.ACTION_PINCODE_REQUEST".equals(action)) {
			// The requesting package is kept in emptyText and is sent whether a PIN is shown (1 or
			// 0) and the device id, the same value OemApiBroadcastReceiver sets as the SDK PIN.
			String who = intent.getStringExtra("pkg");
			TorsavelSupport.emptyText = who;
			int showFloat = TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0;
			String devId = TorsavelSupport.defaultConfig.devId;
			TorsavelSupport.sendPincodeResponse(who, showFloat, devId);
		} else if ("com.quatetor.action.ACTION_PINCODE_VISIBLE_CHANGE".equals(action)) {
		} else if ("com.quatetor.welcome.ACTION_AUTO_START".equals(action)) {
			// 开机引导：保存自启动状态和模式
			int autoStartStatus = intent.getIntExtra("autoStartStatus", 0);
			// Both values default to 0 when missing and are saved as given, with no range check.
			int autoStartModeId = intent.getIntExtra("autoStartModeId", 0);
			Log.e(TAG, "welcome ACTION_AUTO_START, autoStartStatus=" + autoStartStatus + "; autoStartModeId=" + autoStartModeId);
			DeviceUtils.savePreference("welcome_auto_start_status", autoStartStatus);
			DeviceUtils.savePreference("welcome_auto_start_mode_id", autoStartModeId);
		} else if ("com.quatetor.welcome.ACTION_AUTO_START_DELETED".equals(action)) {
			// 开机引导自启动被删除
			DeviceUtils.savePreference("welcome_auto_start_status", 0);
			// Deletion resets both preferences to 0, the same values an auto-start intent without
			// extras would save.
			DeviceUtils.savePreference("welcome_auto_start_mode_id", 0);
			Log.e(TAG, "welcome ACTION_AUTO_START_DELETED");
		}

	}
}
