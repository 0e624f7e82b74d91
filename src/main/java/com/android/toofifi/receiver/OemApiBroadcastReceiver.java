/*
 * Dispatches broadcast intents by action string, turning each into a change to TorsavelSupport
 * state, a preference saved through DeviceUtils, a call into FtSdkProxy, or a message posted
 * through HandlerBroadcaster. registerActions must be called first with a Context: it fills this
 * instance's filter and registers the object, so only the actions listed there reach onReceive.
 * Most branches finish on the receiving thread, but the two logcat branches move their shell
 * command to a new thread. Several branches both save a value and update the shared in-memory copy
 * in TorsavelSupport, so later readers see the new value without reloading it.
 */
package com.android.toofifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.ActivityStack;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.SignalQueues;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.ScreenSplitSettingActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.PptImageReceiver;
import com.android.toofifi.utils.ShellExecutor;

public class OemApiBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = OemApiBroadcastReceiver.class.getSimpleName();
	
	/**
	 * Filled only by registerActions and then handed to registerReceiver; onReceive never reads
	 * it.
	 */
	IntentFilter actionFilter = new IntentFilter();

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Shared by the pincode, mirror-permission and miracast branches: each branch sets who
		// from the pkg extra and status from its own source before using them.
		String who;
		int status;

		if ("com.quatetor.launcher.action.TEST_ACTIVE".equals(action)) {
			// 测试激活
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=ACTION_TEST_ACTIVE");
			// Posts message 1179 through HandlerBroadcaster 1000 ms later, then requests
			// activation with an empty first argument and mode 0; the commercial branch below
			// differs only in passing 2.
			HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1179, 1000);
			FtSdkProxy.getInstance().requestActivation("", 0);
		} else if ("com.quatetor.launcher.action.COMMERCIAL_ACTIVE".equals(action)) {
			// 商用激活
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=ACTION_COMMERCIAL_ACTIVE");
			HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1179, 1000);
			FtSdkProxy.getInstance().requestActivation("", 2);
		} else if ("com.android.toofifi.OPEN_SCREEN_SPLIT".equals(action)) {
			// 打开分屏设置界面
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=ACTION_TORSAVEL_OPEN_SCREEN_SPLIT");
			// The flag is set before the launch so it is already true when the settings activity
			// starts; FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a
			// non-Activity Context.
			TorsavelSupport.screenSplitRequested = true;
			Intent intentTemp = new Intent(context, ScreenSplitSettingActivity.class);
			intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentTemp);
		} else if ("com.quatetor.action.ACTION_CLEAR_LOCAL_ACTIVATION_INFO".equals(action)) {
			// 清除本地激活信息
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=" + action + ", to clear_license_data_success.");
			// Overwrites the stored activation data with an empty string, then confirms with a
			// short toast.
			TorsavelSupport.saveActivatedData("");
			Toast.makeText(context, R.string.clear_license_data_success, Toast.LENGTH_SHORT).show();
		} else if ("com.torsavel.action.OS_MARK_OPEN".equals(action)) {
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=" + action + ", to open mark.");
			TorsavelSupport.osMarkOpen = true;
		} else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra yields -1, which is not WIFI_P2P_STATE_ENABLED, so an intent without
			// a state is treated as P2P disabled and mirroring is switched off below.
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			TorsavelSupport.wifiP2pEnabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
			AppLog.logInfo(TAG, "OemApiBroadcastReceiver.onReceive() action=" + action + ", state=" + state + ", isWifiP2pEnabled=" + TorsavelSupport.wifiP2pEnabled);

			// WiFi P2P 关闭时关闭镜像
			if (!TorsavelSupport.wifiP2pEnabled) {
				AppLog.logWarn(TAG, "OemApiBroadcastReceiver.onReceive() setMiracastStatus(false), isWifiP2pEnabled=false");
				TorsavelSupport.setMiracastEnabled(false);
			}
		} else if ("com.quatetor.launcher.ACTION_REQUEST_DEVNAME".equalsIgnoreCase(action)) {
			// Replies with the in-memory device name without changing it; this launcher action is
			// matched case-insensitively.
			TorsavelSupport.sendSoftItemChanged("com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED", "dev_name", TorsavelSupport.defaultConfig.devName, null, false, 0);
		} else if ("com.horion.action.PPT_ANNOTATION_REQUEST_PREVIOUS".equals(action)) {
			Log.e(TAG, "OemApiBroadcastReceiver.onReceive --- " + action);
			// PPT commands go only to the screen returned by getOnlyShownScreen, and a null result
			// drops the broadcast after the log line above. The previous, next and start-save
			// branches differ only in the operation code sent to that screen's IP: 3, 4 and 8.
			ScreenManager.Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
			if (screen == null) {
				return;
			}
			FtSdkProxy.getInstance().sendPptOperation(screen.getIp(), 3);
		} else if ("com.horion.action.PPT_ANNOTATION_REQUEST_NEXT".equals(action)) {
			Log.e(TAG, "OemApiBroadcastReceiver.onReceive --- " + action);
			ScreenManager.Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
			if (screen == null) {
				return;
			}
			FtSdkProxy.getInstance().sendPptOperation(screen.getIp(), 4);
		} else if ("com.horion.action.PPT_ANNOTATION_CLOSE".equals(action)) {
			Log.e(TAG, "OemApiBroadcastReceiver.onReceive --- " + action);
			HandlerBroadcaster.getInstance().broadcastEmpty(1187);
		} else if ("com.horion.action.PPT_ANNOTATION_START_SAVE_PICTURE".equals(action)) {
			Log.e(TAG, "OemApiBroadcastReceiver.onReceive --- " + action);
			ScreenManager.Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
			if (screen == null) {
				return;
			}
			FtSdkProxy.getInstance().sendPptOperation(screen.getIp(), 8);
		} else if ("com.horion.action.PPT_ANNOTATION_STOP_SAVE_PICTURE".equals(action)) {
			Log.e(TAG, "OemApiBroadcastReceiver.onReceive --- " + action);
			// Stops the image receiver only if one exists, but the PPT directory is cleaned in
			// every case, even when no receiver was running.
			if (ClientApplication.getInstance().pptImageReceiver != null) {
				ClientApplication.getInstance().pptImageReceiver.stopReceiving();
			}
			PptImageReceiver.cleanPptDir2();
		}

		// 不处理
		else if ("sky.action.start.app.msg".equals(action)) {
		}

		// 请求 修改 设备 名
		// request to change device name
		else if ("com.torsavel.cluster.ACTION_JIKONG_REQUEST_DEVNAME".equalsIgnoreCase(action)) {

			// modify_tag picks the path: 0, which is also the default when the extra is absent,
			// falls through to the reply after the switch; 1 stores a new name first; any other
			// value returns with no reply.
			final int modifyTag = intent.getIntExtra("modify_tag", 0);
			switch (modifyTag) {
			case 0: // 只回复当前设备名
			{
				break;
			}
			case 1: // 修改设备名后回复
			{
				String deviceName = intent.getStringExtra("dev_name");
				// A null or empty dev_name ends handling with nothing saved and no reply sent.
				if (TextUtils.isEmpty(deviceName)) {
					return;
				}
				// The limit counts encoded bytes, not characters: Android's default charset is
				// UTF-8, so a 15-character Chinese name is 45 bytes and is passed to
				// truncateToBytes to fit 40.
				if (deviceName.getBytes().length > 40) {
					deviceName = TorsavelSupport.truncateToBytes(deviceName, 40);
				}
				// The name is persisted, pushed to the SDK and copied into defaultConfig before
				// the reply at the end of this branch reads defaultConfig.devName, so that reply
				// carries the updated name.
				DeviceUtils.savePreference("dev_name", deviceName);
				FtSdkProxy.getInstance().setDeviceName(deviceName);
				TorsavelSupport.defaultConfig.devName = deviceName;
				HandlerBroadcaster.getInstance().broadcastEmpty(1078);
				break;
			}
			default:
				return;
			}
			TorsavelSupport.sendSoftItemChanged("com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED", "dev_name", TorsavelSupport.defaultConfig.devName, null, false, 0);
		}

		// LOG，保存
		// log, record
		else if ("com.torsavel.action.LOGCAT_SYS_LOG".equals(action)) {
			// The shell command runs on its own thread so onReceive, which runs on the main thread
			// for a receiver registered without a Handler, returns without waiting; exceptions are
			// only printed. getTag here resolves to this class's static method, because Thread has
			// no getTag.
			Thread thread = new Thread() {
				public void run() {
					try {
						AppLog.logInfo(getTag(), "ACTION_LOGCAT_SYS_LOG");
						// logcat without -d keeps streaming, so the capture goes on until the
						// LOGCAT_SYS_END branch runs pkill logcat.
						String command = "logcat -v threadtime > /sdcard/mphotoolsys.log";
						ShellExecutor.exec(command);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}

		// 结束，log，保存
		// log, end
		else if ("com.torsavel.action.LOGCAT_SYS_END".equals(action)) {
			Thread thread = new Thread() {
				public void run() {
					try {
						AppLog.logInfo(getTag(), "ACTION_LOGCAT_SYS_END");
						// pkill matches by process name, so every process whose name matches
						// logcat is killed, not only the one started by LOGCAT_SYS_LOG.
						String command = "pkill logcat";
						ShellExecutor.exec(command);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}

		// 连接密码开关的修改
		// pincode switch changed
		else if ("com.quatetor.action.ACTION_PINCODE_MODIFY".equals(action)) {
			// A status of 1 means a PIN is required; any other value means it is not, including 0,
			// the default when the extra is absent.
			who = intent.getStringExtra("pkg");
			status = intent.getIntExtra("status", 0);
			final int needPinCode = 1;
			boolean isNeedPinCode = (needPinCode == status);
			// The preference, the 1078 broadcast and open_pincode_type are written only when the
			// requirement actually changes. open_pincode_type is "1" when a PIN is required and
			// "2" otherwise. Repeating the current status writes nothing here.
			if (TorsavelSupport.defaultConfig.isShowFloat != isNeedPinCode) {
				TorsavelSupport.defaultConfig.isShowFloat = isNeedPinCode;

				DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, TorsavelSupport.defaultConfig.isShowFloat ? 1 : 0);
				HandlerBroadcaster.getInstance().broadcastEmpty(1078);

				final String openPincodeType = "1"; // 打开PIN码模式
				DeviceUtils.savePreference("open_pincode_type", isNeedPinCode ? openPincodeType : "2");
			}
			// The SDK PIN is set on every call, whether or not the requirement changed: it is the
			// device id when a PIN is required and an empty string otherwise.
			String pinCode = isNeedPinCode ? TorsavelSupport.defaultConfig.devId : "";
			FtSdkProxy.getInstance().setPinCode(pinCode, 0);

			LogMessages.appendAndLog(new StringBuilder("TorsavelReceiver, action=").append(action).append(", who=").append(who).append(", status="), status, TAG);
			PincodeService pincodeService = ClientApplication.pincodeService;
			// The static pincodeService may not be set; the refresh is skipped when it is null.
			if (pincodeService != null) {
				pincodeService.refreshData2(TorsavelSupport.pinCodeMode, false);
			}
		}

		// 镜像权限请求：回复当前的镜像权限
		// mirror permission request: reply with the current mirror permission
		else if ("com.quatetor.action.ACTION_MIRROR_PERMISSION_REQUEST".equals(action)) {
			who = intent.getStringExtra("pkg");
			// The reply uses the stored permission value, not an extra from the intent, and passes
			// the sender package taken from the pkg extra.
			status = TorsavelSupport.supportMirrorPermission;
			TorsavelSupport.sendMirrorPermission(who, status);
			AppLog.logVerbose(TAG, "TorsavelReceiver, action=" + action + ", who=" + who + ", status=" + status);
		}

		// 镜像权限修改：保存并应用新的镜像权限
		// mirror permission changed: save and apply the new mirror permission
		else if ("com.quatetor.action.ACTION_MIRROR_PERMISSION_MODIFY".equals(action)) {
			who = intent.getStringExtra("pkg");
			// A missing status extra is treated as 0. The value is saved, copied into
			// TorsavelSupport and then applied to the SDK, in that order.
			status = intent.getIntExtra("status", 0);
			DeviceUtils.savePreference("support_mirror_permission", status);
			TorsavelSupport.supportMirrorPermission = status;
			FtSdkProxy.getInstance().setMirrorPermissionStatus(status);
			AppLog.logVerbose(TAG, "TorsavelReceiver, action=" + action + ", who=" + who + ", status=" + status);
		}

		// 镜像状态变化
		// miracast state changed
		else if ("com.quatetor.action.ACTION_MIRACAST_STATE".equals(action)) {
			who = intent.getStringExtra("pkg");
			// Only reports from the com.torsavel.miracast package are acted on. Status 1 sets
			// persist.miracast.cast to true; any other status, including a missing one read as 0,
			// sets it to false.
			if ("com.torsavel.miracast".equalsIgnoreCase(who)) {
				status = intent.getIntExtra("status", 0);
				AppLog.logDebug(TAG, "TorsavelReceiver, action=" + action + " , status = " + status);
				final int MIRCAST_STATE_RUNNING = 1;
				if (status == MIRCAST_STATE_RUNNING) {
					TorsavelSupport.setSystemFlag("persist.miracast.cast", true);
				} else {
					TorsavelSupport.setSystemFlag("persist.miracast.cast", false);
				}
			}
		}

		// 双屏切换：记录是否选中了toofifi
		// On dual screen switch, records whether Torsavel is selected
		else if ("com.quatetor.dualscreen.ACTION_TORSAVEL_SELECTED".equals(action)) {
			String pkgName = intent.getStringExtra("pkgName");
			AppLog.logDebug(TAG, "TorsavelReceiver, ACTION_DUAL_SCREEN_TORSAVEL_SELECTED. pkgName=" + pkgName);
			// A null or different package name sets the flag to 0, so the flag is 1 only right
			// after this app itself was selected.
			if(pkgName != null&&pkgName.equals("com.android.toofifi")) {
				TorsavelSupport.dualScreenFlag = 1;
			}else{
				TorsavelSupport.dualScreenFlag = 0;
			}
		}

		// 双屏切换：toofifi退出时关闭所有界面
		else if ("com.quatetor.dualscreen.ACTION_TORSAVEL_EXIT".equals(action)) {
			String pkgName = intent.getStringExtra("pkgName");
			AppLog.logDebug(TAG, "TorsavelReceiver, ACTION_DUAL_SCREEN_TORSAVEL_EXIT. pkgName=" + pkgName);
			if(pkgName != null&&pkgName.equals("com.android.toofifi")) {
				// All activities tracked by ActivityStack are finished, but only when the exit
				// names this app's package.
				ActivityStack.getInstance().finishAll();
			}
		}else if("com.quatetor.action.ACTION_HDMI_OUT_CONTROL".equals(action)){
			// Only an extra value of 1 counts as on; an absent extra (read as 0) or any other
			// value counts as off. The logHdmiControl argument runs opposite to isOn: on passes 0
			// and off passes 1. hdmiControlState and the saved support_hdmi_control follow isOn
			// directly.
			boolean isOn = (intent.getIntExtra("action_extra_hdmi_ctrl",0) == 1) ? true : false;
			AppLog.logVerbose(TAG, "TorsavelReceiver, ACTION_HDMI_OUT_CONTROL. isOn=" + isOn);
            if (isOn) {
                TorsavelSupport.hdmiControlState = 1;
                TorsavelSupport.logHdmiControl(0);
                Log.e(TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(0)");
            } else {
                TorsavelSupport.hdmiControlState = 0;
                TorsavelSupport.logHdmiControl(1);
                Log.e(TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(1)");
            }
            DeviceUtils.savePreference("support_hdmi_control", isOn ? 1 : 0);
        } else if ("com.quatetor.action.ACTION_LED_CONTROL".equals(action)) {
			// Defaults to 1 when the extra is absent. The value is stored in TorsavelSupport and
			// written as text to persist.tff.led.control, and SignalQueues.signal() is called only
			// after both are updated.
			int ledContrl = intent.getIntExtra("action_extra_led_control", 1);
			LogMessages.logConcat("TorsavelReceiver, ACTION_LED_CONTROL. action_extra_led_control=", ledContrl, TAG);
			TorsavelSupport.ledControl = ledContrl;
			TorsavelSupport.setSystemProperty("persist.tff.led.control", String.valueOf(TorsavelSupport.ledControl));
			SignalQueues.signal();
		}

	}

	public void registerActions(Context context) {
		actionFilter.addAction("com.quatetor.launcher.ACTION_REQUEST_DEVNAME");
		actionFilter.addAction("com.torsavel.cluster.ACTION_JIKONG_REQUEST_DEVNAME");
		actionFilter.addAction("com.quatetor.launcher.action.TEST_ACTIVE");
		actionFilter.addAction("com.quatetor.launcher.action.COMMERCIAL_ACTIVE");
		actionFilter.addAction("com.android.toofifi.OPEN_SCREEN_SPLIT");
		actionFilter.addAction("com.quatetor.action.ACTION_CLEAR_LOCAL_ACTIVATION_INFO");
		actionFilter.addAction("com.torsavel.action.OS_MARK_OPEN");
		actionFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		actionFilter.addAction("com.horion.action.PPT_ANNOTATION_REQUEST_PREVIOUS");
		actionFilter.addAction("com.horion.action.PPT_ANNOTATION_REQUEST_NEXT");
		actionFilter.addAction("com.horion.action.PPT_ANNOTATION_CLOSE");
		actionFilter.addAction("com.horion.action.PPT_ANNOTATION_START_SAVE_PICTURE");
		actionFilter.addAction("com.horion.action.PPT_ANNOTATION_STOP_SAVE_PICTURE");
		actionFilter.addAction("sky.action.start.app.msg");

		// 打开log和关闭log
		actionFilter.addAction("com.torsavel.action.LOGCAT_SYS_LOG");
		actionFilter.addAction("com.torsavel.action.LOGCAT_SYS_END");

		// 链接密码的修改
		actionFilter.addAction("com.quatetor.action.ACTION_PINCODE_MODIFY");

		// 镜像权限的请求
		actionFilter.addAction("com.quatetor.action.ACTION_MIRROR_PERMISSION_REQUEST");

		// 镜像权限的修改
		actionFilter.addAction("com.quatetor.action.ACTION_MIRROR_PERMISSION_MODIFY");

		// 镜像状态
		actionFilter.addAction("com.quatetor.action.ACTION_MIRACAST_STATE");

		// 双屏切换
		actionFilter.addAction("com.quatetor.dualscreen.ACTION_TORSAVEL_SELECTED");
		actionFilter.addAction("com.quatetor.dualscreen.ACTION_TORSAVEL_EXIT");

		// HDMI输出的开关
		actionFilter.addAction("com.quatetor.action.ACTION_HDMI_OUT_CONTROL");
		
		actionFilter.addAction("com.quatetor.action.ACTION_LED_CONTROL");

		// Above VANILLA_ICE_CREAM (API 35) the receiver is registered with RECEIVER_EXPORTED, so
		// broadcasts from other apps can reach it; at or below that level the two-argument
		// overload is used.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			context.registerReceiver(this, actionFilter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(this, actionFilter);
		}
	}

	/**
	 * Exposes TAG so DeviceNameHandler and the logcat threads log under this class's tag.
	 */
	static String getTag() {
		return TAG;
	}

}
