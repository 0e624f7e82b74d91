/*
 * Keeps a companion casting-receiver package running while cast activation is on, and talks to it
 * through broadcasts aimed only at that package. A start with a nonzero "start_service_flags"
 * extra starts one KeepAliveThread and registers a ChromecastReceiver for the companion's status
 * actions. The thread polls activation info from moduleApi and, when activation is 1 and
 * GlobalState.sequenceNumber is 1, pings the companion with a local-register broadcast. It
 * restarts the companion when lastAliveTime shows no reply within 3 seconds, and otherwise stops
 * it. getRegisterCode fetches a register code over HTTP, stores it and forwards it; the static
 * fields are shared with code outside this class.
 */
package com.quatetor.extra.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.AppProcessUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.ShellCmdUtil;
import com.quatetor.extra.common.ChromecastReceiver;

import app.state.GlobalState;
import app.extra.task.ExtraTaskManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

/**
 * Started-only service: onBind returns null, so all work is driven by onStartCommand and the
 * background thread it creates.
 */
public class ChromecastService extends Service {
    private static final String TAG = ChromecastService.class.getSimpleName();

    /**
     * Only read in this file; the alive check compares it with an uptimeMillis send time, so any
     * writer must use the same SystemClock.uptimeMillis clock.
     */
    public static long lastAliveTime = 0;
    /**
     * Cached activation value where 1 means active; once it is 1 the thread stops re-querying
     * moduleApi, so it stays 1 until some other code changes it.
     */
    public static int chromecastActived = 0;

    IntentFilter receiverFilter;
    ChromecastReceiver receiver;

    /**
     * Read reflectively from ApiManager's static "moduleApi" field once, when the service object
     * is built.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    /**
     * Guarded by synchronized(this) in onStartCommand so repeated starts never create a second
     * thread or receiver.
     */
    private boolean inited = false;
    private KeepAliveThread keepAliveThread;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service;
     * getRegisterCode posts to it to leave the network thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
        }
    };

    public ChromecastService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, gives 0; with the extra set to 3, mFlags is 3 and
        // mFlag is 1, and mFlag is only logged.
        int mFlags = intent == null ? 0 : intent.getIntExtra("start_service_flags", 0);
        int mFlag = mFlags & (1 << 0);
        LogUtil.i(TAG, "onStartCommand(), mFlags=" + mFlags + ", mFlag=" + mFlag + ", intent=" + (intent != null));
        PermissionUtil.startForegroundForAndroid8(this);
        // Only a nonzero flags value initialises; a start with flags 0 still goes foreground but
        // starts no thread.
        if (0 != mFlags) {
            synchronized (this) {
                LogUtil.i(TAG, "init() enter.");
                if (inited) {
                    LogUtil.w(TAG, "init() return by: inited=true");
                } else {
                    inited = true;
                    keepAliveThread = new KeepAliveThread();
                    keepAliveThread.start();
                    registerServiceReceiver();
                    LogUtil.i(TAG, "init() exit.");
                }
            }
        }
        // Published on every nonzero-flag start, even when init was skipped because inited was
        // already true.
        if (mFlags != 0) {
            ExtraTaskManager.chromecastService = this;
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // someone starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Listens for six companion status actions; the receiver is kept in a field so onDestroy can
     * unregister it.
     */
    private void registerServiceReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.waxrain.airplaydmr.action.SERVICE_CREATED");
        receiverFilter.addAction("com.waxrain.airplaydmr.action.SERVICE_READY");
        receiverFilter.addAction("com.waxrain.airplaydmr.action.REGISTER_FAILED");
        receiverFilter.addAction("com.waxrain.airplaydmr.action.REGISTER_SUCCESS");
        receiverFilter.addAction("com.waxrain.airplaydmr.action.MEDIA_STARTED");
        receiverFilter.addAction("com.waxrain.airplaydmr.action.MEDIA_STOPPED");

        receiver = new ChromecastReceiver();

        // Above VANILLA_ICE_CREAM the receiver is registered with RECEIVER_EXPORTED so broadcasts
        // from the other package reach it; lower versions use the two-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            registerReceiver(receiver, receiverFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, receiverFilter);
        }
    }

    /**
     * An empty or null name returns false; GET_UNINSTALLED_PACKAGES also matches packages removed
     * with their data kept, so true does not always mean fully installed.
     */
    private static boolean isPackageInstalled(Context context, String pn) {
        if (TextUtils.isEmpty(pn)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pn, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * On system-app builds it first records the interface name, eth0 when macAddrType is 1 and
     * wlan0 otherwise. On Q and later it runs shell commands allowing overlay windows before
     * starting the companion's service component. Any exception is only printed, so a failed start
     * is retried on a later keep-alive round.
     */
    static void startAirPlayService(ChromecastService service, Context context) {
        if (PermissionUtil.isSystemApp()) {
            Settings.Global.putString(service.getContentResolver(), "chromecast_authif",
                    BuiltConfig.getInt("macAddrType") == 1 ? "eth0" : "wlan0");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ShellCmdUtil.CommandResult crs = ShellCmdUtil.execCommand(new String[]{
                    "pm grant com.quatetor.airplaydmr android.permission.SYSTEM_ALERT_WINDOW",
                    "appops set com.quatetor.airplaydmr SYSTEM_ALERT_WINDOW allow"
            }, false);
            LogUtil.d(TAG, "startChromecast , set SYSTEM_ALERT_WINDOW allow first, cmdResult = " + crs.toString());
        }
        try {
            Intent intentdmr = new Intent();
            intentdmr.setComponent(new ComponentName("com.quatetor.airplaydmr",
                    "com.waxrain.airplaydmr.WaxPlayService"));
            intentdmr.putExtra("pkgname", service.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentdmr);
            } else {
                context.startService(intentdmr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getTag() {
        return TAG;
    }

    // 1 = activated and installed, 2 = not activated, 3 = package not installed
    public int getChromecastStatus() {
        if (!isPackageInstalled(this, "com.quatetor.airplaydmr")) {
            return 3;
        }

        // Activation counts only when the array has exactly three entries and the first parses to
        // 1; Integer.valueOf throws NumberFormatException on a non-numeric first entry, which is
        // not caught here.
        String[] googleCastActiveInfo = moduleApi.registServiceApi.getGooglecastActivatedInfo();
        LogUtil.v(TAG, "KeepChromecastAliveThread get googleCastActiveInfo = " + Arrays.toString(googleCastActiveInfo) + ", ExtraConfig.chromecast = " + GlobalState.sequenceNumber);
        if (googleCastActiveInfo != null && googleCastActiveInfo.length == 3 && !TextUtils.isEmpty(googleCastActiveInfo[0]) && Integer.valueOf(googleCastActiveInfo[0]).intValue() == 1) {
            if (!isPackageInstalled(this, "com.quatetor.airplaydmr")) {
                return 3;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    /**
     * Tells the companion to use a socket timeout value of 25; setPackage restricts delivery to
     * the companion package.
     */
    static void updateNetSocketTimeout(ChromecastService service) {
        Intent intent = new Intent("com.waxrain.airpin.UPDATE_NETSOCKTIMEOUT");
        intent.putExtra("accessid", "PRJ:AirPlayer|ID:YOUR_PROJECT_ID");
        intent.putExtra("to", 25);
        intent.putExtra("pkgname", service.getPackageName());
        intent.setPackage("com.quatetor.airplaydmr");
        service.sendBroadcast(intent);
    }

    /**
     * The devCode argument is sent as "regcode"; callers here pass the stored or freshly fetched
     * register code.
     */
    static void sendLocalRegister(ChromecastService service, String devCode) {
        Intent intent = new Intent("com.waxrain.airpin.LOCAL_REGISTER");
        intent.putExtra("accessid", "PRJ:AirPlayer|ID:YOUR_PROJECT_ID");
        intent.putExtra("regcode", devCode);
        intent.putExtra("pkgname", service.getPackageName());
        intent.setPackage("com.quatetor.airplaydmr");
        service.sendBroadcast(intent);
    }


    /**
     * Runs for the service's life, one round per loop: refresh activation, then keep alive or stop
     * the companion, then sleep 30 s or 10 s.
     */
    private class KeepAliveThread extends Thread {
        /**
         * Volatile so the false written by onDestroy on the main thread is seen by the loop.
         */
        private volatile boolean running = true;
        /**
         * Uptime at the moment of the last local-register ping, compared with lastAliveTime after
         * the wait.
         */
        private long sendTime = 0L;

        @Override
        public void run() {
            long loopDelay = 3000;
            while (running) {
                if (chromecastActived != 1) {
                    String[] googleCastActiveInfo = moduleApi.registServiceApi.getGooglecastActivatedInfo();
                    LogUtil.v(TAG, "KeepChromecastAliveThread get googleCastActiveInfo = " + Arrays.toString(googleCastActiveInfo) + ", ExtraConfig.chromecast = " + GlobalState.sequenceNumber);
                    // A missing array, a wrong length or an empty first entry counts as not active
                    // (0).
                    if (googleCastActiveInfo != null && googleCastActiveInfo.length == 3 && !TextUtils.isEmpty(googleCastActiveInfo[0])) {
                        chromecastActived = Integer.valueOf(googleCastActiveInfo[0]).intValue();
                    } else {
                        chromecastActived = 0;
                    }
                }
                if (chromecastActived == 1 && GlobalState.sequenceNumber == 1) {
                    if (isPackageInstalled(ChromecastService.this, "com.quatetor.airplaydmr")) {
                        // devCode is only checked for presence; regCode is what gets sent.
                        String devCode = SpUtils.getString(SpKey.KEY_GOOGLECAST_DEV_CODE, "");
                        String regCode = SpUtils.getString(SpKey.KEY_GOOGLECAST_REG_CODE, "");
                        // when the service answers in time, nothing else is sent this round
                        boolean serviceAlive = false;

                        if (!TextUtils.isEmpty(devCode) && !TextUtils.isEmpty(regCode)) {  //has register code
                            LogUtil.v(TAG, "  has devkey and regcode, send local register to check alive!!");
                            this.sendTime = SystemClock.uptimeMillis();
                            sendLocalRegister(ChromecastService.this, regCode);

                            try {
                                // Gives the companion 3 seconds to answer the ping before
                                // lastAliveTime is checked.
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Example: a ping at 50000 and a reply recorded at 51500 give 1500, so
                            // the companion is alive. With no reply, lastAliveTime is at or before
                            // sendTime, the span is zero or negative, and a restart follows.
                            long timeSpan = ChromecastService.lastAliveTime - this.sendTime;
                            if (timeSpan > 0 && timeSpan < 3000) {
                                LogUtil.v(TAG, "  service is alive, do nothing, timeSpan = " + timeSpan);
                                serviceAlive = true;
                            } else {
                                LogUtil.d(TAG, "  service is not alive, start service !! timeSpan = " + timeSpan);
                                // The companion is asked to exit only when its process runs, then
                                // 2 seconds pass before it is started again.
                                if (AppProcessUtil.isProessRunning(ChromecastService.this, "com.quatetor.airplaydmr")) {
                                    forceStopPkg2("com.quatetor.airplaydmr");
                                }
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                startAirPlayService(ChromecastService.this, ChromecastService.this);
                            }
                        } else {
                            // Without both stored codes the companion is started so it can
                            // register; a running instance is asked to exit first.
                            LogUtil.d(TAG, "  no devkey or regcode, start service to register!!");
                            if (AppProcessUtil.isProessRunning(ChromecastService.this, "com.quatetor.airplaydmr")) {
                                forceStopPkg2("com.quatetor.airplaydmr");
                            }
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startAirPlayService(ChromecastService.this, ChromecastService.this);
                        }
                        // After any (re)start, wait 3 seconds, then push the device name and
                        // socket timeout to the new instance.
                        if (!serviceAlive) {
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            updateNickname(ShareConfig.get_deviceName());
                            updateNetSocketTimeout(ChromecastService.this);
                        }
                    }
                    // The 30-second delay applies to the active case even when the companion
                    // package is missing and nothing was done.
                    loopDelay = 30000;
                } else {
                    // When cast is not active or sequenceNumber is not 1, the companion is told to
                    // exit every 10 seconds while its process runs.
                    loopDelay = 10000;
                    LogUtil.v(TAG, "  Chromecast is unable, stop service to wait ! chromeCastActived = "
                            + chromecastActived + ", ExtraConfig.chromecast = " + GlobalState.sequenceNumber);
                    if (AppProcessUtil.isProessRunning(ChromecastService.this, "com.quatetor.airplaydmr")) {
                        forceStopPkg2("com.quatetor.airplaydmr");
                    }
                }
                try {
                    // An interrupt from onDestroy ends this sleep early, and the loop then sees
                    // running false and exits.
                    sleep(loopDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The device name is sent as "nickname" to the companion only, with this app's package name so
     * it knows the sender.
     */
    public void updateNickname(String deviceName) {
        Intent intent = new Intent("com.waxrain.airpin.UPDATE_NICKNAME");
        intent.putExtra("accessid", "PRJ:AirPlayer|ID:YOUR_PROJECT_ID");
        intent.putExtra("nickname", deviceName);
        intent.putExtra("pkgname", getPackageName());
        intent.setPackage("com.quatetor.airplaydmr");
        sendBroadcast(intent);
    }

    /**
     * Runs the request on a new thread; the result is handled later on the handler's thread and
     * nothing is returned.
     */
    public void getRegisterCode(String devKey) {
        Log.e(TAG, "start getRegisterCode -- devKey = " + devKey);
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://develop.waxrain.com:18080/webService/do_localauth?pid=YOUR_PROJECT_ID");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Waits up to 15 s to connect and 30 s per read before an IOException ends the
                    // attempt.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
                    conn.setRequestProperty("Content-Type", "text/plain");
                    OutputStream out = conn.getOutputStream();
                    BufferedOutputStream bw = new BufferedOutputStream(out);
                    StringBuffer sb = new StringBuffer();
                    // The POST body is plain text in header form, two CRLF-ended lines followed by
                    // a blank line.
                    sb.append("Dev-ID: " + devKey + "\r\n");
                    sb.append("Manufacture-ID: YOUR_MANUFACTURE_ID\r\n\r\n");
                    bw.write(sb.toString().getBytes());
                    bw.flush();
                    bw.close();
                    out.close();

                    StringBuffer buffer = new StringBuffer();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str;
                    // Lines are joined with "\n", so the original line breaks are normalised
                    // before the split below.
                    while ((str = reader.readLine()) != null) {
                        buffer.append(str);
                        buffer.append("\n");
                    }
                    String responseString = buffer.toString();
                    System.out.println(responseString);
                    LogUtil.d(TAG, "getRegisterCode result = " + responseString);
                    reader.close();
                    conn.disconnect();
                    // The length counts the appended newlines: a 10-character single line becomes
                    // 11 characters and passes.
                    if (!TextUtils.isEmpty(responseString) && responseString.length() > 10) {
                        // the first response line is taken as the register code
                        final String regCode = responseString.split("\r?\n")[0];
                        // Storing the code and broadcasting it run on the handler's thread, not
                        // the network thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "send LOCAL_REGISTER regCode = " + regCode);
                                SpUtils.putString(SpKey.KEY_GOOGLECAST_REG_CODE, regCode);
                                sendLocalRegister(ChromecastService.this, regCode);
                            }
                        });
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (ProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Does nothing unless the app is a system app. pkgName is used only in the log, and the exit
     * request always goes to the companion package as a broadcast rather than a process kill.
     */
    public void forceStopPkg2(String pkgName) {

        if (PermissionUtil.isSystemApp()) {
            LogUtil.d(TAG, "start forceStopPkg() pkg = " + pkgName);
        } else {
            return;
        }

        Intent intent = new Intent("com.waxrain.airpin.EXIT_PROC");
        intent.putExtra("accessid", "PRJ:AirPlayer|ID:YOUR_PROJECT_ID");
        intent.setPackage("com.quatetor.airplaydmr");
        sendBroadcast(intent);
    }

    /**
     * Unregisters the receiver and stops the thread by clearing running and interrupting it, so a
     * sleep in progress is cut short.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        if (null != keepAliveThread) {
            keepAliveThread.running = false;
            keepAliveThread.interrupt();
        }
        LogUtil.d(TAG, "onDestroy()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
