/*
 * Runs as an unbound Android service that, once started with a non-null intent, starts helper
 * threads and registers broadcast receivers and a message handler for activation work. A USB media
 * mount sends message 1209. Its handler reads an activation code from the disk, validates it with
 * checkCodeLegitimacy and, if it passes, asks FtSdkProxy to activate. Message 101 delivers the
 * activation result to checkActivationCallback, which cancels a pending 1179 tip dialog and then
 * either broadcasts 1085 or opens the online activation screen. The handler is registered with
 * HandlerBroadcaster so other components can reach it, and onDestroy undoes the receiver and
 * handler registrations.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.AuthStateThread;
import com.android.torsavel.service.MiracastCheckThread;
import com.android.torsavel.service.ProcessAliveRecorder;


import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.activation.FtSdkProxy;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.receiver.OemApiBroadcastReceiver;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.LicenseActivateTipDialogActivity;
import com.android.toofifi.ui.dialog.OnLineActiveActivity;
import com.android.torsavel.utils.ConfigLoader;
import com.android.toofifi.utils.ShellExecutor;
import com.android.toofifi.utils.ToastUtil;
import com.android.toofifi.utils.UDiskActivationUtils;

public class LicenseCheckService extends Service {

    /**
     * Set once under synchronized(this) in onStartCommand, so repeated start commands register
     * receivers and start threads only the first time.
     */
    private boolean initialized = false;

    // Intent filters
    private IntentFilter userFilter;
    private IntentFilter mediaFilter;
    private IntentFilter packageFilter;
    private IntentFilter powerFilter;


    public int mediaState = 1;
    public int pinCodeState = 1;
    public int hdmiState = 1;
    /**
     * Registered in registerReceivers through its own registerActions call and unregistered first
     * in onDestroy.
     */
    OemApiBroadcastReceiver oemApiReceiver = new OemApiBroadcastReceiver();

    /**
     * Logged by powerReceiver on every broadcast it receives.
     */
    private int hdmiCtrlState = 1;

    /**
     * Bound to the looper of the thread that constructs the service, so every message and posted
     * runnable here, including the delayed HDMI check, runs on that thread. Values come from
     * msg.getData(), so a sender of 101 must put requestMode, status, code and msg into the
     * bundle; a missing int reads as 0.
     */
    Handler messageHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 101:
                    AppLog.i("AppServ_LicenseCheck", "case msg_checkActivationCallback:");
                    // Unpacks the four bundle values in the order checkActivationCallback declares
                    // them.
                    checkActivationCallback(
                            bundle.getInt("requestMode"),
                            bundle.getInt("status"),
                            bundle.getInt("code"),
                            bundle.getString("msg"));
                    break;
                case 1209:
                    // Status 2 is treated as already activated, and the U-disk code is then
                    // neither read nor sent.
                    int u_activeStatus = FtSdkProxy.getInstance().getActivateStatus();
                    LogMessages.emitClassLog("UActiveUtil MSG_ACTIVATE_FROM_U_DISK activeStatus=",
                            u_activeStatus, "AppServ_LicenseCheck");
                    if (u_activeStatus == 2) {
                        AppLog.e("AppServ_LicenseCheck",
                                "UActiveUtil MSG_ACTIVATE_FROM_U_DISK failed. activeStatus == 2. is already activated");
                    } else {
                        int callCode = 0;
                        String activeCode = UDiskActivationUtils.getInstance().getActiveCodeFromUDisk2();
                        // This runs before the empty check below. For an empty code it yields 1,
                        // which is never acted on because the empty branch only logs.
                        callCode = checkCodeLegitimacy(activeCode);
                        AppLog.d("AppServ_LicenseCheck",
                                "UActiveUtil MSG_ACTIVATE_FROM_U_DISK activeCode=" + activeCode);
                        if (TextUtils.isEmpty(activeCode)) {
                            AppLog.e("AppServ_LicenseCheck",
                                    "UActiveUtil MSG_ACTIVATE_FROM_U_DISK.activeCode is empty");
                        } else {
                            LogMessages.emitClassLog(
                                    "UActiveUtil MSG_ACTIVATE_FROM_U_DISK call checkCodeLegitimacy(activeCode). callCode=",
                                    callCode, "AppServ_LicenseCheck");
                            // In this handler, only a code that passes every check in
                            // checkCodeLegitimacy reaches the SDK, with the fixed second argument
                            // 1.
                            if (callCode == 0) {
                                int bandCloudOrLocal = 1;
                                FtSdkProxy.getInstance().requestActivation(activeCode, bandCloudOrLocal);
                            } else {
                                // Result 2 gets one toast and results 3 to 5 share another, and
                                // the current toast is cancelled before each new one. An exception
                                // from resource lookup or toast display is printed and swallowed,
                                // so the handler keeps running.
                                try {
                                    if (callCode == 2) {//单次激活码（被使用了）
                                        ToastUtil.cancelToast();
                                        ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(),
                                                getResources().getString(R.string.activating_err_single_be_used), 0);
                                    }else  if (callCode >= 3) {//激活码错误
                                        ToastUtil.cancelToast();
                                        ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(),
                                                getResources().getString(R.string.activating_err_activatecodeerr), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 1179:
                    // 显示激活提示对话框；激活回调时此消息会被取消
                    AppLog.i("AppServ_LicenseCheck", "case MSG_ACTIVATING_OPEN_DELAYED:");
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an activity.
                    Intent intent = new Intent(ClientApplication.getInstance(), LicenseActivateTipDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ClientApplication.getInstance().startActivity(intent);
                    break;
                case 1212:
                    // Pushes the activated state, then the device name, PIN code and PIN-required
                    // flag from TorsavelSupport.defaultConfig as three separate calls, each with
                    // its own action string. The PIN code is turned into text by concatenating it
                    // with an empty string.
                    TorsavelSupport.sendActivatedStatus();
                    TorsavelSupport.sendSoftItemChanged(
                            "com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED", "dev_name", TorsavelSupport.defaultConfig.devName, null, false, 0);
                    TorsavelSupport.sendSoftItemChanged(
                            "com.quatetor.launcher.ACTION_SOFT_PINCODE_CHANGED", "pin_code", TorsavelSupport.defaultConfig.devPinCode+"", null, false, 0);
                    TorsavelSupport.sendSoftItemChanged(
                            "com.quatetor.launcher.ACTION_SOFT_IS_NEED_PINCODE", null, null, "is_need_pincode", TorsavelSupport.defaultConfig.isUsePinCode, 1);
                    break;
            }
        }
    };

    /**
     * Handles an activation result delivered as message 101. It first cancels any pending 1179 so
     * the tip dialog does not open after a result has arrived, and it broadcasts 1086 for every
     * result. Any requestMode other than 2, a status of 2, or a code of 101, 109 or 110 leads to
     * broadcast 1085, and only the remaining case opens OnLineActiveActivity. Example: requestMode
     * 2, status 1, code 100 opens the activity; requestMode 2, status 1, code 109 broadcasts 1085.
     */
    private void checkActivationCallback(int requestMode, int status, int code, String msg) {
        AppLog.i("AppServ_LicenseCheck",
                "checkActivationCallback() requestMode=" + requestMode +
                        ", status=" + status +
                        ", code=" + code +
                        ", msg=" + msg);

        HandlerBroadcaster.getInstance().cancelMessages(1179);
        HandlerBroadcaster.getInstance().broadcastEmpty(1086);


        if (requestMode != 2 || status == 2
                || code == 101
                || code == 109
                || code == 110) {
            HandlerBroadcaster.getInstance().broadcastEmpty(1085);
        } else {
            Intent intent = new Intent(ClientApplication.getInstance(), OnLineActiveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ClientApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Returns 0 when the code may be sent for activation, otherwise the result of the first failed
     * check. That is 1 for empty or null, 2 for a code starting with "used", 3 for a character
     * outside ASCII digits and letters, 4 for an 18-character code whose characters 1 to 4 differ,
     * ignoring case, from TorsavelSupport.licenseCode, and 5 for a first character other than A,
     * F, K or N in either case.
     */
    private int checkCodeLegitimacy(String activeCode) {
        if (TextUtils.isEmpty(activeCode)) {
            return 1;
        }
        // This is checked before the character scan, so "used" followed by any characters yields 2
        // rather than 3.
        if (activeCode.startsWith("used")) {
            AppLog.e("ATVActiveUtils", "UActiveUtil checkCodeLegitimacy() failed. the activeCode is used.");
            return 2;
        }
        // 激活码只允许数字和字母
        for (int index = 0; index < activeCode.length(); index++) {
            char ch = activeCode.charAt(index);
            // Example: "AB-12" fails at index 2 on '-' and returns 3, and non-ASCII letters fail
            // the same way.
            if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                AppLog.e("ATVActiveUtils", "UActiveUtil checkCodeLegitimacy() failed. resCode=" + 3);
                return 3;
            }
        }
        // Only 18-character codes get the OEM check, and other lengths go straight to the type
        // check. It is also skipped when ConfigLoader has batch activation 1 and OEM checking 0.
        if (activeCode.length() == 18) {
            if (ConfigLoader.isBatchActivation == 1 && ConfigLoader.isNeedCheckOemCode == 0) {
                AppLog.d("ATVActiveUtils", "requestActivate() isBatchActivation==1 && isNeedCheckOemCode==0");
            } else {
                // subSequence(1, 5) takes four characters, indices 1 through 4, right after the
                // type letter.
                String oemName = activeCode.subSequence(1, 5).toString();
                LogMessages.emitClassLogWithText("UActiveUtil checkCodeLegitimacy() oem_name=", oemName,
                        "ATVActiveUtils");
                if (!TorsavelSupport.licenseCode.equalsIgnoreCase(oemName)) {
                    AppLog.e("ATVActiveUtils",
                            "UActiveUtil checkCodeLegitimacy() failed. ClientConfig.oem_name != oem_name");
                    return 4;
                }
            }
        }
        // Index 0 exists because empty codes already returned 1. Example: "K123456789" has length
        // 10, skips the OEM check and returns 0 with type K.
        String type = activeCode.subSequence(0, 1).toString();
        AppLog.d("ATVActiveUtils", "UActiveUtil checkCodeLegitimacy() type=" + type);
        if (!"A".equalsIgnoreCase(type) && !"F".equalsIgnoreCase(type)
                && !"K".equalsIgnoreCase(type) && !"N".equalsIgnoreCase(type)) {
            AppLog.e("ATVActiveUtils", "UActiveUtil checkCodeLegitimacy() failed. resCode=" + 5);
            return 5;
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.i("AppServ_LicenseCheck", "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.i("AppServ_LicenseCheck", "onDestroy()");

        unregisterReceiver(oemApiReceiver);

        if (null != messageHandler) {
            // Removing with null clears every pending message and posted runnable, including a
            // delayed HDMI resolution check, before the handler is detached from
            // HandlerBroadcaster.
            messageHandler.removeCallbacksAndMessages(null);
            HandlerBroadcaster.getInstance().unregister(messageHandler);
        }

        unregisterReceiver(userSwitchReceiver);
        // Unregistered under the same usbMediaEnabled test that guarded its registration.
        if (TorsavelSupport.usbMediaEnabled == 1) {
            unregisterReceiver(mediaReceiver);
        }
        unregisterReceiver(packageReceiver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(hdmiReceiver3200C);
    }

    public LicenseCheckService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        AppLog.d("AppServ_LicenseCheck", "onStartCommand() intent=" + (null != intent));
        // Publishes this instance on the application on every start, whether or not initialization
        // runs.
        ClientApplication.getInstance().licenseCheckService = this;
        // A null intent skips initialization. START_NOT_STICKY below means the system does not
        // recreate the service after killing it.
        if (null != intent) {
            synchronized (this) {
                AppLog.d("AppServ_LicenseCheck", "init() enter.");
                if (initialized) {
                    AppLog.w("AppServ_LicenseCheck", "init() return by: inited=true");
                } else {
                    initialized = true;
                    registerReceivers();
                    AppLog.d("AppServ_LicenseCheck", "init() exit.");
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void registerReceivers() {
        // Each runnable receives this service. The Miracast check starts only when
        // miracastCheckEnabled is 1.
        new Thread(new ProcessAliveRecorder(this)).start();

        if (TorsavelSupport.miracastCheckEnabled == 1) {
            new Thread(new MiracastCheckThread(this)).start();
        }

        // After the threads start, the OEM receiver and then the handler are registered. From that
        // point, messages sent through HandlerBroadcaster can reach messageHandler.
        new Thread(new AuthStateThread(this)).start();

        // OEM API
        oemApiReceiver.registerActions(this);

        // [主消息循环]接收器
        HandlerBroadcaster.getInstance().register(messageHandler);

        userFilter = new IntentFilter();
        userFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        userFilter.addAction(Intent.ACTION_USER_FOREGROUND);
        userFilter.addAction("android.intent.action.USER_SWITCHED");
       // On SDK levels above 35, receivers are registered with flag 2, the RECEIVER_EXPORTED
       // value, so they accept broadcasts from other apps. Older levels use the two-argument
       // overload. The same split repeats for each receiver below.
       if (android.os.Build.VERSION.SDK_INT > 35) {
            registerReceiver(userSwitchReceiver, userFilter, 2/*Context.RECEIVER_EXPORTED*/);
        } else {
            registerReceiver(userSwitchReceiver, userFilter);
        }

        // USB 媒体激活启动开关(ON, OFF)
        if (TorsavelSupport.usbMediaEnabled == 1) {
            mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // With the file data scheme, the filter matches only mount intents whose data URI uses
            // that scheme, and mediaReceiver reads the path from that URI.
            mediaFilter.addDataScheme("file");
            if (android.os.Build.VERSION.SDK_INT > 35) {
                registerReceiver(mediaReceiver, mediaFilter, 2/*Context.RECEIVER_EXPORTED*/);
            } else {
                registerReceiver(mediaReceiver, mediaFilter);
            }
        }

        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The package scheme lets ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REPLACED intents, which
        // carry package URIs, match this filter.
        packageFilter.addDataScheme("package");
        if (android.os.Build.VERSION.SDK_INT > 35) {
            registerReceiver(packageReceiver, packageFilter, 2/*Context.RECEIVER_EXPORTED*/);
        } else {
            registerReceiver(packageReceiver, packageFilter);
        }


        //接收电源键
        powerFilter = new IntentFilter();
        powerFilter.addAction("com.quatetor.KEYCODE_POWER");
        if (android.os.Build.VERSION.SDK_INT > 35) {
            registerReceiver(powerReceiver, powerFilter, 2/*Context.RECEIVER_EXPORTED*/);
        } else {
            registerReceiver(powerReceiver, powerFilter);
        }

        // The HDMI LED close thread starts only when hdmiLedCloseEnabled is 1.
        if (1 == TorsavelSupport.hdmiLedCloseEnabled) {
            Log.i("AppServ_LicenseCheck", "closeHdmiDelayed() ready to close hdmi led after 30s");
            new Thread(new HdmiLedCloseThread(this)).start();
        }


        IntentFilter hdmiFilter = new IntentFilter();
        hdmiFilter.addAction("com.quatetor.action.hdmiResolutionChanged");
        if (android.os.Build.VERSION.SDK_INT > 35) {
            registerReceiver(hdmiReceiver3200C, hdmiFilter, 2/*Context.RECEIVER_EXPORTED*/);
        } else {
            registerReceiver(hdmiReceiver3200C, hdmiFilter);
        }
    }

    /**
     * A mount sends message 1209 only when usbMediaEnabled is still 1 and the intent carries a URI
     * with a non-empty path. The path is not passed on, because 1209 reads the code through
     * UDiskActivationUtils.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d("AppServ_LicenseCheck", "action=" + action);

            if (Intent.ACTION_MEDIA_MOUNTED.equalsIgnoreCase(action)) {
                if (TorsavelSupport.usbMediaEnabled != 1) return;

                Uri uri = intent.getData();
                AppLog.d("AppServ_LicenseCheck", "UActiveUtil ACTION_MEDIA_MOUNTED. uri=" + uri);
                if (null == uri) return;
                String uPath = uri.getPath();
                AppLog.d("AppServ_LicenseCheck", "UActiveUtil ACTION_MEDIA_MOUNTED.uPath=" + uPath);
                if (!TextUtils.isEmpty(uPath)) {
                    messageHandler.sendEmptyMessage(1209);
                } else {
                    AppLog.e("AppServ_LicenseCheck", "UActiveUtil ACTION_MEDIA_MOUNTED. uPath is empty");
                }
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equalsIgnoreCase(action)) {
                Uri uri = intent.getData();
                if (null == uri) return;
                String uPath = uri.getPath();
                if (!TextUtils.isEmpty(uPath)) {
                }
            }
        }
    };

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            }
        }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context retContext, Intent intent) {
            String action = intent.getAction();
            Log.e("AppServ_LicenseCheck", "action=" + action + "; tag_4200pro_hdmi_ctrl=" + hdmiCtrlState);
            if ("com.quatetor.KEYCODE_POWER".equalsIgnoreCase(action)) {
            }
        }
    };

    private BroadcastReceiver hdmiReceiver3200C = new BroadcastReceiver() {
        @Override
        public void onReceive(Context retContext, Intent intent) {
            String action = intent.getAction();
            AppLog.d("AppServ_LicenseCheck", "hdmiReceiver3200C action=" + action);
            if ("com.quatetor.action.hdmiResolutionChanged".equalsIgnoreCase(action)) {
                // Runs resolution detection on messageHandler's thread 1000 ms after the
                // broadcast. Each broadcast posts its own runnable, so several quick changes each
                // trigger one detection.
                LicenseCheckService.this.messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TorsavelSupport.detectHdmiResolution();
                    }
                }, 1000);
            }
        }
    };

    private BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing user_handle extra gives -1, which is used unchanged in the shell command
            // below.
            int userId = intent.getIntExtra("android.intent.extra.user_handle", -1);
            AppLog.d("AppServ_LicenseCheck", "procSwitchUsers userSwitchReceiver，userId=" + userId);

            if (Intent.ACTION_USER_BACKGROUND.equals(action)) {
                AppLog.v("AppServ_LicenseCheck", "procSwitchUsers ACTION_USER_BACKGROUND，userId=" + userId);
            } else if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                AppLog.v("AppServ_LicenseCheck", "procSwitchUsers ACTION_USER_FOREGROUND，userId=" + userId);
            } else if ("android.intent.action.USER_SWITCHED".equals(action)) {
                AppLog.v("AppServ_LicenseCheck", "procSwitchUsers android.intent.action.USER_SWITCHED，userId=" + userId);
                // Force-stops this app's package for the given user through a shell am command
                // built by string concatenation.
                ShellExecutor.execute("am force-stop --user " + userId + " com.android.toofifi");
            }

        }
    };

}
