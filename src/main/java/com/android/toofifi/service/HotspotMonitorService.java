package com.android.toofifi.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ShellExecutor;
import com.quatetor.common.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * Once a minute, checks that the name from getDefaultDevName appears in a wlan0 scan. When it does
 * not, tethering is stopped and a ReopenAfterDelayRunnable is posted.
 */
public class HotspotMonitorService extends Service {
    /**
     * Bound to the looper of the thread that constructs the service. The delayed runnable runs
     * there; the periodic check runs on monitorThread.
     */
    Handler handler = new Handler(Looper.myLooper());
    private HandlerThread monitorThread;
    private Handler monitorHandler;
    private Runnable r;
    ConnectivityManager connectivityManager;
    WifiManager wifiManager;
    public HotspotMonitorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 23 both managers stay null, so the reflective calls throw and their catch
        // blocks absorb it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            connectivityManager = getSystemService(ConnectivityManager.class);
            wifiManager = getSystemService(WifiManager.class);
        }
        monitorThread = new HandlerThread("HotspotMonitorService");
        monitorThread.start();
        monitorHandler = new Handler(monitorThread.getLooper());
        r = new Runnable() {
            @Override
            public void run() {
                if (TorsavelSupport.hasConnectivity()) {
                    String now_name =  TorsavelSupport.getDefaultDevName();
                    if (now_name != null && !now_name.isEmpty()) {
                        LogUtil.i("HotspotMonitorService", "now SSID: " + now_name);
                        ShellExecutor.Result re = ShellExecutor.execute("iw wlan0 scan | grep 'SSID:'",true);
                        // The comparison uses the name read again after the scan, not now_name.
                        String now_name2 = TorsavelSupport.getDefaultDevName();
                        boolean isNormal = false;
                        if (re.output != null) {
                            // Splitting on "SSID:" gives one piece per scan entry plus a leading
                            // piece. Pieces that are empty after trimming are skipped.
                            String[] lines = re.output.split("SSID:");
                            for (String line : lines) {
                                String ssid = line.trim();
                                if (ssid.isEmpty()) {
                                    continue;
                                }
                                // iw prints some bytes as \xHH. Example: caf\xc3\xa9 splits into
                                // "caf", "c3" and "a9", giving bytes 63 61 66 c3 a9, which decode
                                // as "café". A malformed escape throws, and that entry is skipped.
                                if (ssid.contains("\\x")) {
                                    try {
                                        // Split by backslash-x; each part starts with two hex digits of an escaped byte
                                        String[] parts = ssid.split("\\\\x");
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        bytes.write(parts[0].getBytes("UTF-8"));
                                        for (int i = 1; i < parts.length; i++) {
                                            bytes.write(Integer.parseInt(parts[i].substring(0, 2), 16));
                                            bytes.write(parts[i].substring(2).getBytes("UTF-8"));
                                        }
                                        ssid = new String(bytes.toByteArray(), "UTF-8");
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                                if (ssid.equals(now_name2)) {
                                    isNormal = true;
                                    LogMessages.logJoined("\u627e\u5230\u4e86\u5339\u914d\u7684\u70ed\u70b9: ", ssid, "SSIDMatch");
                                    break;
                                }
                            }
                            if (!isNormal) {
                                LogMessages.logJoined("\u672a\u627e\u5230\u76ee\u6807\u70ed\u70b9: ", now_name2, "SSIDMatch");
                            }
                        }
                        // Null scan output also leaves isNormal false, so a failed scan counts the
                        // same as a missing hotspot.
                        if (!isNormal) {
                            LogUtil.e("HotspotMonitorService", "ap is error");
                            openOrCloseApByConnM(HotspotMonitorService.this, false);
                        } else {
                            LogUtil.i("HotspotMonitorService", "ap is normal");
                        }
                    } else {
                        LogUtil.d("HotspotMonitorService", "get SSID fail\uff0cskip");
                    }
                } else {
                    LogUtil.i("HotspotMonitorService", "AP is close");
                }
                // Reposted after every run whatever the outcome. onDestroy removes it.
                monitorHandler.postDelayed(this, 60000);
            }
        };
        monitorHandler.post(r);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("HotspotMonitorService", "HotspotMonitorService start");
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        monitorHandler.removeCallbacks(r);
        monitorThread.quit();
        LogUtil.i("HotspotMonitorService", "HotspotMonitorService stop");
    }

    /**
     * Starts or stops the Wi-Fi hotspot through ConnectivityManager tethering.
     * @param enableWifiAp true to start the hotspot, false to stop it
     */
    static void openOrCloseApByConnM(HotspotMonitorService service, boolean enableWifiAp) {
        LogUtil.d("HotspotMonitorService", "openOrCloseApByConnM wifi \u70ed\u70b9\u64cd\u4f5c\u662f\u5426\u5f00\u542f\uff1a"+enableWifiAp);
        if(enableWifiAp){
            // Does nothing if the access point already reports enabled.
            if (!service.isApEnabled()){
                boolean isOpen = service.isApEnabled();
                try {
                    ConnectivityManager cm;
                    // Tethering type 0 is passed to both hidden methods, which are reached through
                    // reflection.
                    final int tethering_wifi = 0;
                    Class<?> connectManagerClz = Class.forName("android.net.ConnectivityManager");
                    cm = service.connectivityManager;
                    Class TetherCallbackClass = Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
                    if(isOpen){
                        Method preMethod;
                        preMethod = connectManagerClz.getDeclaredMethod("stopTethering", int.class);
                        preMethod.setAccessible(true);
                        preMethod.invoke(cm, tethering_wifi);
                    }else {
                        Method preMethod;
                        preMethod = connectManagerClz.getDeclaredMethod("startTethering", int.class, boolean.class, TetherCallbackClass, Handler.class);
                        preMethod.setAccessible(true);
                        // No callback is supplied, so the outcome of the start request is not
                        // reported here.
                        preMethod.invoke(cm, tethering_wifi, true, null, service.handler);
                    }
                    LogUtil.d("HotspotMonitorService", "ConnectivityManager wifi ap open?\uff1a"+isOpen);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HotspotMonitorService", "ConnectivityManager tethering error");
                }
            }
        }else {
            LogUtil.d("HotspotMonitorService", "stopHotspotByTethering");
            try{
                Method method = service.connectivityManager.getClass().getDeclaredMethod("stopTethering", int.class);
                method.setAccessible(true);
                method.invoke(service.connectivityManager, 0);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            LogUtil.d("HotspotMonitorService", "stopHotspotByTethering e");
            // Posted 5000 ms later even when stopping threw.
            service.handler.postDelayed(new ReopenAfterDelayRunnable(service),5000);
        }
    }

    /**
     * Any reflection failure, including a null wifiManager, returns false.
     */
    private boolean isApEnabled() {
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
