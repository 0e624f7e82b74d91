/*
 * Handles broadcasts from a cast service and drives license activation from them. SERVICE_CREATED
 * stores the dev key in preferences and asks ExtraTaskManager.chromecastService for a register
 * code. REGISTER_SUCCESS marks the service alive and, when the stored dev and register codes are
 * both present and no post has started, sends an activation form from a new thread. Both actions
 * drop repeats that arrive within 200 ms of uptime, using static timestamps shared by every
 * receiver instance. A shutdown broadcast sets GlobalState.pendingRequest to 1.
 */
package com.quatetor.extra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.state.GlobalState;
import app.extra.task.ExtraTaskManager;
import app.text.LogMessages;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.Base64Util;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.extra.service.ChromecastService;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import okhttp3.FormBody;

public class ChromecastReceiver extends BroadcastReceiver {
    private static final String TAG = ChromecastReceiver.class.getSimpleName();

    /**
     * Uptime of the last accepted event; starting at 0 lets the first event through once uptime
     * passes 200 ms.
     */
    private static volatile long lastServiceCreatedTime = 0;
    private static volatile long lastRegisterSuccessTime = 0;
    /**
     * Set by the worker thread just before it posts, and checked before REGISTER_SUCCESS starts
     * another one.
     */
    public static boolean isRegistering = false;
    
    /**
     * Returns 0 on a 2xx reply, 1 when no MAC is found, 2 when the request throws, 3 on any other
     * HTTP status and 103 for a blacklisted MAC. The call blocks on the network, so it runs on a
     * worker thread; Android rejects network use on the main thread.
     */
    public int postGoogleCastActiveInfo2(
			final String devKey,
			final String regCode
	) {
		
		int rstCode = 1;
		LogUtil.d(TAG,
			TAG + ","
			+ "postGoogleCastActiveInfo() start,"
			+ "devKey set=" + !TextUtils.isEmpty(devKey)
			+ ", regCode set=" + !TextUtils.isEmpty(regCode));

        Response response = null;
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Each call builds a new client, and connect, read and write each time out after 10
        // seconds.
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(10, TimeUnit.SECONDS);

        OkHttpClient mOkHttpClient = new OkHttpClient(okHttpClientBuilder);

        String macGet = null;
        String macwifi = null;
        String maclanGet = null;
        String macWifiGet = null;
        String macKey = null;

        int macType = BuiltConfig.i("macAddrType");
        int macgetType = BuiltConfig.i("macAddrGetType");

        // the fixed configured address is used as wifi or lan address depending on macType
        if (macgetType == 1){
        	macKey = BuiltConfig.s("macAddress");
        	if (macType == 0){
        		macWifiGet = macKey;
        		maclanGet = "";
        	}
        	else {
        		macWifiGet = "";
        		maclanGet = macKey;
        	}
        }
        else if (macgetType == 2){
   			macwifi = BuiltConfig.s("wlanAddrName");
        	macWifiGet = NetworkUtil.getMacAddress(0, macwifi);
        	macwifi = BuiltConfig.s("ethAddrName");
        	maclanGet = NetworkUtil.getMacAddress(1, macwifi);
        }
        else {
   			macwifi = BuiltConfig.s("wlanAddrName");
        	macWifiGet = NetworkUtil.getMacAddressV2(0, macwifi);
        	macwifi = BuiltConfig.s("ethAddrName");
        	maclanGet = NetworkUtil.getMacAddressV2(1, macwifi);
        }

        // macAddrType 0 picks the wifi address to report and any other value picks the lan one.
        if (BuiltConfig.i("macAddrType") == 0) {
        	macGet = macWifiGet;
        }
        else {
        	macGet = maclanGet;
        }

        String oemNameKey = BuiltConfig.s("oem_name") + "_" + BuiltConfig.i("oem_type");
        String scVersionKey = LogMessages.newBuilderFrom("SDK_").append(BuiltConfig.s("sdk_version")).toString();

        LogUtil.d(TAG,
        		TAG + "," + "postGoogleCastActiveInfo() enter,"
        		+ "localMac" + "=" + macGet);

        // Code 1 needs both addresses empty; for example, macAddrType 0 with an empty wifi and a
        // present lan address leaves macGet empty and falls to 103.
        if ((TextUtils.isEmpty(macWifiGet) && TextUtils.isEmpty(maclanGet))) {
            rstCode = 1;// call getMacAddress() failed
            LogMessages.logWithCode("postGoogleCastActiveInfo() call getMacAddress() failed,localMac == null, rstCode=", rstCode, TAG);
            return rstCode;
        } else if (!TextUtils.isEmpty(macGet) && !macGet.equalsIgnoreCase("00:00:00:00:00:00") && !macGet.equalsIgnoreCase("02:00:00:00:00:00") && !macGet.equalsIgnoreCase("00:30:1b:ba:02:db")) {
            //CPU Serial
        	String CPUID = CommUtil.getCPUHardware() + ":" + CommUtil.getCPUSerial();

            //Main board
        	String MBID = Build.BOARD + ":" + PersistUtil.getPropertyVal("ro.serialno", "unknown");
            
            // Every value is encoded through Base64Util; mac_addr carries the chosen address,
            // lan_mac_addr always carries the lan one, and devKey and regCode fill the Wired
            // fields.
            FormBody formBody = new FormBody.Builder().add("license_serial", Base64Util.getValAfterEncode("authorCode"))
                    .add("mac_addr", Base64Util.getValAfterEncode(macGet)).add("lan_mac_addr", Base64Util.getValAfterEncode(maclanGet))
                    .add("mac_addr_type", Base64Util.getValAfterEncode(macType + ""))
                    .add("cpu_serial", Base64Util.getValAfterEncode(CPUID))
                    .add("main_board_serial", Base64Util.getValAfterEncode(MBID))
                    .add("memory_serial", Base64Util.getValAfterEncode("0"))
                    .add("client_type", Base64Util.getValAfterEncode("NN"))
                    .add("oem_type", Base64Util.getValAfterEncode(oemNameKey)).add("client_version", Base64Util.getValAfterEncode(scVersionKey))
                    .add("Wired_activate", Base64Util.getValAfterEncode(devKey))
                    .add("Wired_version", Base64Util.getValAfterEncode("1.0"))
                    .add("Wired_license", Base64Util.getValAfterEncode(regCode))
                    .build();

            // The endpoint path is appended to the configured license base URL.
            String url = ShareConfig.get_licenseUrl() + "/MPAPI/System/UpdateGoogleCastLicense";
            Request request = new Request.Builder().url(url).post(formBody).build();

	        try {
	            Call call = mOkHttpClient.newCall(request);
	            // A synchronous execute; any exception leaves response null, which maps to code 2.
	            response = ((RealCall) call).execute();
	        } catch (Exception e1) {
	            e1.printStackTrace();
	            response = null;
	            LogUtil.d(TAG, LogMessages.newBuilderFrom("postGoogleCastActiveInfo() call newCall() Exception,e1=").append(e1.toString()).toString());
	        }
			if (response == null) {
			    rstCode = 2;// call newCall() failed
			    LogMessages.logWithCode("postGoogleCastActiveInfo() call newCall() failed,response == null, rstCode=", rstCode, TAG);
			} else {
			    // OkHttp counts codes 200 to 299 as successful, and everything else returns 3.
			    if (response.isSuccessful()) {
			        rstCode = 0;
			        LogUtil.d(TAG, LogMessages.newBuilderFrom("postGoogleCastActiveInfo() call newCall() isSuccessful, response.message=").append(response.message()).toString());
			    } else {
			        rstCode = 3;// call newCall() failed
			        LogUtil.d(TAG, 
		        		LogMessages.newBuilderFrom("postGoogleCastActiveInfo() call newCall() failed, response.message=")
		        		.append(response.message())
		        		.append(",response.code=").append(response.code())
		        		.append(", rstCode=").append(rstCode).toString());
			    }
			}

        } else {

            rstCode = 103;
            LogMessages.logWithCode("postGoogleCastActiveInfo() failed black_list mac_addr, rstCode=", rstCode, TAG);

            return rstCode;

        }

        return rstCode;

	}

    @Override
    public synchronized void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();

        if ("com.waxrain.airplaydmr.action.SERVICE_CREATED".equals(action)) {
            // An event within 200 ms of the last accepted one is dropped, and only accepted events
            // move the timestamp.
            if (SystemClock.uptimeMillis() - lastServiceCreatedTime < 200) {
                LogUtil.vd(false, TAG, "ChromecastReceiver.onReceive(), action=" + action + ", return by: (difftime < 200)");
                return;
            } else {
                LogUtil.d(TAG, "ChromecastReceiver.onReceive(), action=" + action);
                lastServiceCreatedTime = SystemClock.uptimeMillis();
            }
            final String devKey = intent.getStringExtra("devkey");
            // Saved under KEY_GOOGLECAST_DEV_CODE so REGISTER_SUCCESS can read it back.
            SpUtils.putString(SpKey.KEY_GOOGLECAST_DEV_CODE, devKey);
            LogUtil.d(TAG, "ChromecastReceiver, action=" + action + ", devKey set=" + !TextUtils.isEmpty(devKey));
            
          
            // No register code is requested while the service object does not exist.
            if (ExtraTaskManager.chromecastService != null) {
            	ExtraTaskManager.chromecastService.getRegisterCode(devKey);
            }
            
        } else if ("com.waxrain.airplaydmr.action.SERVICE_READY".equals(action)) {

        } else if ("com.waxrain.airplaydmr.action.SERVICE_NOTREADY".equals(action)) {

        } else if ("com.waxrain.airplaydmr.action.REGISTER_SUCCESS".equals(action)) {

        	if (SystemClock.uptimeMillis() - lastRegisterSuccessTime < 200) {
        		LogUtil.vd(false, TAG, "ChromecastReceiver.onReceive(), action=" + action + ", return by: (difftimetime2 < 200)");
        		return;
        	} else {
        		LogUtil.d(TAG, "ChromecastReceiver.onReceive(), action=" + action);
        		lastRegisterSuccessTime = SystemClock.uptimeMillis();
        	}
        	// Refreshes ChromecastService's liveness timestamp on each accepted success event.
        	ChromecastService.lastAliveTime = SystemClock.uptimeMillis();
        	final String devCode = SpUtils.getString(SpKey.KEY_GOOGLECAST_DEV_CODE, "");
        	final String regCode = SpUtils.getString(SpKey.KEY_GOOGLECAST_REG_CODE, "");
        	if (!isRegistering && !TextUtils.isEmpty(devCode) && !TextUtils.isEmpty(regCode)) {
        		// Runs on its own thread because the post blocks, and its result code is
        		// discarded.
        		new Thread() {
        			@Override
        			public void run() {
        				isRegistering = true;
        				postGoogleCastActiveInfo2(devCode, regCode);
        			}
        		}.start();
        	}
        } else if ("com.waxrain.airplaydmr.action.REGISTER_FAILED".equals(action)) {

        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            LogUtil.i(TAG, "action=" + action + ", to set shutdown_flag=1");
            // Shutdown is recorded as pendingRequest 1, the shutdown_flag named in the log.
            GlobalState.pendingRequest = 1;
        } else {
            LogUtil.vd(false, TAG, "ChromecastReceiver.onReceive(), action=" + action);
        }
    }

}
