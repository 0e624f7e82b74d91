package com.huawei.connection.implement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.connection.nearby.DeviceInfo;
import com.huawei.connection.nearby.NearFieldCallback;
import com.huawei.connection.nearby.NearbyNetworkHelper;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.ServiceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages near-field device registration, discovery and network state notifications.
 *
 * @see NearFieldCallback
 */
public class NearFieldManagerImpl {
    private static final String TAG = "NearFieldManagerImpl";
    /**
     * A single 32-bit word of capability bits, always sent with a word count of 1.
     */
    private static final int[] sCapabilityBitmap = new int[1];
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private static volatile NearFieldManagerImpl sInstance;
    /**
     * Keys are the base package, '+', then the module name.
     */
    private static HashMap<String, NearFieldCallback> moduleCallbacks = new HashMap<>();
    /**
     * Maps a module name to the remote package prefix learned from connect-state callbacks.
     */
    private static HashMap<String, String> moduleToPackage = new HashMap<>();
    /**
     * Holds modules with an active startListen, and is checked by stopListen.
     */
    private static HashMap<String, Integer> listenServiceTypes = new HashMap<>();
    private static HashMap<String, String> sModuleToServiceName = new HashMap<>();
    private static String sBasePackageOfLocalModuleName = "com.huawei.connection";
    private static String sNeedString = "";
    private static String sDeviceName = "";
    private static int sDeviceType = 0;
    private static String sDeviceId = "";
    /**
     * Comma-separated service entries, kept under 64 chars by setServiceData.
     */
    private static String sServiceData = "";
    private static Context sContext = null;
    private static boolean sWlanConnected = false;
    private static boolean sEthernetConnected = false;
    private static boolean sP2pConnected = false;
    private static boolean sSoftApEnabled = false;

    private final int WIFI_AP_STATE_DISABLED = 11;
    private final int WIFI_AP_STATE_ENABLED = 13;
    private final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private NearFieldCallback mRemoteCallback = null;

    private final BroadcastReceiver sConnectionReceiver = new BroadcastReceiver() {
        // Last p2p address and time announced, used to drop repeated broadcasts within 500 ms.
        private String mLastP2pIp = "";
        private long mLastP2pBroadcastTime = 0;

        // Last wlan or ethernet address and time announced, used for the same 500 ms duplicate
        // check.
        private String mLastWlanIp = "";
        private long mLastWlanBroadcastTime = 0;

        private void getWlanApIpAddressNotifyInThread() {

            String wlanApIpAddress = "";
            // Tries up to 15 times, one second apart, so it can block for about 15 s. That is why
            // it runs on its own thread and not in onReceive. An interrupt is logged and the loop
            // keeps going.
            for (int i = 0; i < 15; i++) {
                wlanApIpAddress = NearbyNetworkHelper.getInstance().getIpAddress("wlan0");
                if (!"".equals(wlanApIpAddress)) {
                    Log.d(TAG, "get wifi ap address succeed");
                    break;
                }
                Log.e(TAG, "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Thread getWlanApIpAddressNotifyInThread interrupted.");
                }
            }

            if ("".equals(wlanApIpAddress)) {
                Log.e(TAG, "Retry 15 times and still get WlanOrEthIpAddress failed.");
                return;
            }
            sSoftApEnabled = true;
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(wlanApIpAddress, 0,
                    sSoftApEnabled, getIpAddressOfInterface("wlan0"));
        }


        private void getWlanOrEthIpAddressNotifyInThread() {
            getWlanOrEthIpAddressNotifyInThread("wlan0");
        }

        private void getWlanOrEthIpAddressNotifyInThread(String eth) {
            String wlanOrEthIpAddress = "";
            // Same 15 × 1 s retry as the soft AP path. It polls the preferred address, not wlan0
            // directly.
            for (int i = 0; i < 15; i++) {
                wlanOrEthIpAddress = NearbyNetworkHelper.getInstance().getPreferredIpAddress();
                if (!"".equals(wlanOrEthIpAddress)) {
                    Log.d(TAG, "get wifi IP succeed and address");
                    break;
                }
                Log.e(TAG, "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Thread getP2pIpAddressNotifyInThread interrupted.");
                }
            }

            if ("".equals(wlanOrEthIpAddress)) {
                Log.e(TAG, "Retry 15 times and still get WlanOrEthIpAddress failed.");
                return;
            }

            if (eth.contains("wlan")) {
                sWlanConnected = true;
            } else if (eth.contains("eth")) {
                sEthernetConnected = true;
            } else {
                Log.e(TAG, "unknown nicName");
            }

            long thisTime = System.currentTimeMillis();
            // The same address within 500 ms counts as a repeated broadcast. The timestamp is
            // still refreshed, so a steady run of repeats keeps being suppressed. The connected
            // flag above is set even for a repeat.
            if (mLastWlanIp.equals(wlanOrEthIpAddress) && (thisTime - mLastWlanBroadcastTime) < 500L) {
                Log.d(TAG, "Duplicate WlanOrEth broacast received.");
                mLastWlanBroadcastTime = thisTime;
                return;
            }

            mLastWlanBroadcastTime = thisTime;
            mLastWlanIp = wlanOrEthIpAddress;


            //disable p2p, devid or preIp
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0,
                    false, "");

            // The mask comes from eth0 and falls back to wlan0 when eth0 has no IPv4 address. This
            // happens even though the address itself is the preferred one.
            String nicNameInInterface = "eth0";
            String nicInterfaceIp = getIpAddressOfInterface(nicNameInInterface);
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(wlanOrEthIpAddress, 0, true,
                    nicInterfaceIp.equals("") ? getIpAddressOfInterface("wlan0") : nicInterfaceIp);
        }


        private boolean handleThisDeviceChangedAction(String intentAction) {
            String deviceName = getDeviceName();
            if ("".equals(deviceName)) {
                Log.e(TAG, "BroadcastReceiver, deviceName empty.");
                return false;
            }

            Log.i(TAG, "BroadcastReceiver, deviceName changes");
            String deviceId = getDeviceIdJson();
            if (deviceId == null) {
                Log.e(TAG, "BroadcastReceiver, deviceId null.");
                return false;
            }

            // The argument holds the preferred IP address passed in from onReceive, not an action.
            // An empty address is only logged and registration still goes ahead.
            String ipAddress = intentAction;
            if (ipAddress == null) {
                Log.e(TAG, "BroadcastReceiver, ipAddress null.");
                return false;
            }
            if ("".equals(ipAddress)) {
                Log.e(TAG, "BroadcastReceiver, ipAddress empty.");
            }

            // The EUI is sent in the register call's eui slot. A null value stops registration.
            String additionalData = NearbyNetworkHelper.getEui();
            if (additionalData == null) {
                Log.e(TAG, "BroadcastReceiver, deviceId null.");
                return false;
            }

            int deviceType = getDeviceType();
            int result = registerDevice2(deviceName, deviceId, additionalData, ipAddress, deviceType);
            if (result != 0) {
                Log.e(TAG, "BroadcastReceiver, Register device failed.");
                return false;
            }

            return true;
        }

        private void handleConnectivityChangeAction(Context context) {
            // This reads sContext and not the context argument, so init must have run first.
            ConnectivityManager connectionManager = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connectionManager == null) {
                Log.e(TAG, "BroadcastReceiver, connectionManager is null.");
                return;
            }

            NetworkInfo nicEthNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo wifiNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A configured priority wins. Only when no preferred address or interface is known
            // does ethernet get picked ahead of wlan below.
            if (notifyByPriority()) {
                Log.d(TAG, "handleConnectivityAction: notified by priority");
                return;
            }
            Log.d(TAG, "handleConnectivityAction: notified by default");
            if (nicEthNetworkInfo != null && nicEthNetworkInfo.isConnected()) {
                sEthernetConnected = true;
                Log.i(TAG, "ethernet Connected");
                String ip = NearbyNetworkHelper.getInstance().getLocalIpAddress();
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(ip, 0, sEthernetConnected,
                        getIpAddressOfInterface("eth0"));

            } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                String ip = NearbyNetworkHelper.getInstance().getIpAddress("wlan0");
                if ("".equals(ip)) {
                    Log.d(TAG, "wlan Connected, get IP failed, start NotifyInThread");
                    // The interface is up with no address yet, so the address is polled on a
                    // background thread and not here.
                    new Thread(() -> getWlanOrEthIpAddressNotifyInThread()).start();
                } else {
                    sWlanConnected = true;
                    Log.i(TAG, "wlan Connected");
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(ip, 0, sWlanConnected,
                            getIpAddressOfInterface("wlan0"));
                }
            } else {
                // none of (wlan0, eth0) is connected
                String preIp = NearbyNetworkHelper.getInstance().getLocalIpAddress();
                sWlanConnected = false;
                sEthernetConnected = false;
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(preIp, 0, false, "");
                Log.i(TAG, "both wlan and ethernet disconnected");
            }
        }

        private void handleWifiApStateChangedAction(Intent intent) {
            // The state comes from the "wifi_state" extra and is compared with the constants 13
            // (enabled) and 11 (disabled). Any other value is only logged.
            int softApState = intent.getIntExtra("wifi_state", 0);
            Log.i(TAG, "SoftAp state = " + String.valueOf(softApState));
            String preIp = NearbyNetworkHelper.getInstance().getPreferredIpAddress();
            String interNameInUse = NearbyNetworkHelper.getInstance().getInterfaceNameInUse();
            Log.i(TAG, "handleWifiApStateChangedAction: interfaceNameInUse:" + interNameInUse);
            String wlanOrEthIpAddress = "";
            // The mask is taken from the interface currently in use, or from wlan0 when none is
            // reported.
            if (!"".equals(interNameInUse)) {
                wlanOrEthIpAddress = getIpAddressOfInterface(interNameInUse);
            } else {
                wlanOrEthIpAddress = getIpAddressOfInterface("wlan0");
            }
            if (softApState == WIFI_AP_STATE_ENABLED) {
                if ("".equals(preIp)) {
                    Log.i(TAG, "SoftAp localIp is empty");
                    // Enabled but no address yet, so it is polled in the background.
                    new Thread(() -> getWlanApIpAddressNotifyInThread(), "threadToGetWlanApIp").start();
                } else {
                    // Disable wlan0  devid notify first.
                    sSoftApEnabled = true;
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0,
                            false, "");
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(preIp, 0,
                            sSoftApEnabled, wlanOrEthIpAddress);
                }
            } else if (softApState == WIFI_AP_STATE_DISABLED) {
                sSoftApEnabled = false;
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0,
                        false, "");
                // After the AP goes down, the preferred address, if any, is announced again as
                // connected.
                if (!"".equals(preIp)) {
                    Log.d(TAG, "SoftAp is disabled, notify networkStateChange");
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(preIp, 0,
                            true, wlanOrEthIpAddress);
                }
            } else {
                Log.d(TAG, "SoftAp is in enabling or disabling state");
            }
        }

        /**
         * Gets the IPv4 address and the name of the p2p interface.
         *
         * @return array of {ip address, interface name}, empty strings if not found
         */
        private String[] getP2pIpAddress() {
            String[] result = {"", ""};
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                if (networkInterfaces == null) {
                    Log.e(TAG, "enumeration is null.");
                    return result;
                }
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    String interfaceName = networkInterface.getDisplayName();
                    if (interfaceName == null) {
                        Log.e(TAG, "network interfaceName is null.");
                        return result;
                    }
                    // Case-insensitive prefix match on the p2p group interface name. A null
                    // display name ends the whole scan with empty results.
                    if (!interfaceName.toLowerCase(Locale.ENGLISH).startsWith("p2p-p2p0-")) {
                        continue;
                    }
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    if (inetAddresses == null) {
                        Log.e(TAG, "enumIpAddr is null.");
                        return result;
                    }
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        // The first non-loopback IPv4 address wins. Result is {address, interface
                        // name}.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            Log.d(TAG, "get " + interfaceName + " IP succeed.");
                            String hostAddress = inetAddress.getHostAddress();
                            if (hostAddress == null) {
                                return result;
                            }
                            result[0] = hostAddress;
                            result[1] = interfaceName;
                            return result;
                        }
                    }
                }
            } catch (SocketException e) {
                Log.e(TAG, "SocketException getP2pIpAddress failed.");
            }
            return result;
        }


        private void getP2pIpAddressNotifyInThread() {
            String[] p2pIpAddress = null;
            // Same 15 × 1 s retry, here looking for an IPv4 address on a "p2p-p2p0-" interface.
            for (int i = 0; i < 15; i++) {
                p2pIpAddress = getP2pIpAddress();
                if (!"".equals(p2pIpAddress[0])) {
                    break;
                }
                Log.e(TAG, "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Thread getP2pIpAddressNotifyInThread interrupted.");
                }
            }

            if ("".equals(p2pIpAddress[0])) {
                Log.e(TAG, "Retry 15 times and still get p2pIpAddress failed.");
                return;
            }

            String deviceName = getDeviceName();
            if ("".equals(deviceName)) {
                Log.e(TAG, "BroadcastReceiver, deviceName empty.");
                return;
            }

            String deviceId = getDeviceIdJson();
            if ("".equals(deviceId)) {
                Log.e(TAG, "BroadcastReceiver, deviceId is empty.");
                return;
            }

            sP2pConnected = true;
            long thisTime = System.currentTimeMillis();
            // Duplicate window as for wlan. Here the address and time are stored only after
            // registration succeeds, so a failed registration does not suppress the next attempt.
            if (mLastP2pIp.equals(p2pIpAddress[0]) && (thisTime - mLastP2pBroadcastTime) < 500L) {
                Log.d(TAG, "Duplicate p2p broacast received.");
                mLastP2pBroadcastTime = thisTime;
                return;
            }

            int deviceType = getDeviceType();
            int result = registerDevice2(deviceName, deviceId, p2pIpAddress[1], p2pIpAddress[0],
                    deviceType);
            if (result != 0) {
                Log.e(TAG, "BroadcastReceiver, Register device failed.");
                return;
            }

            mLastP2pBroadcastTime = thisTime;
            mLastP2pIp = p2pIpAddress[0];
            String interfaceName = getIpAddressOfInterface("p2p-p2p0-");

            // The interface is scanned again so the address sent is the current one. The second
            // argument is 1 for p2p, while wlan, ethernet and soft AP use 0.
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(getP2pIpAddress()[0], 1, sP2pConnected, interfaceName);
        }

        private void handleP2pConnectionChangedAction(Intent intent, String intentAction) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            Log.i(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION with action: " + intentAction);

            if (networkInfo != null && networkInfo.isConnected()) {
                // The address can appear after the broadcast, so lookup and registration run on a
                // new thread.
                new Thread(() -> getP2pIpAddressNotifyInThread()).start();
            } else {
                sP2pConnected = false;
                Log.i(TAG, "P2p disconnected.");
                // On disconnect this sends any p2p address still present, or "", with the flag
                // false.
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(getP2pIpAddress()[0], 1, sP2pConnected, "");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "onReceive, intent is null");
                return;
            }

            String action = intent.getAction();
            Log.d(TAG, "onReceive action get:" + action);

            if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                handleThisDeviceChangedAction(NearbyNetworkHelper.getInstance().getPreferredIpAddress());

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                handleP2pConnectionChangedAction(intent, action);

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                handleConnectivityChangeAction(context);

            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                handleWifiApStateChangedAction(intent);

            } else {
                Log.d(TAG, "Unhandled action:" + action);
            }
        }
    };

    /**
     * Gets 2's power of frame capability value of Service or Device.
     * <p>
     * This is an extended method.
     *
     * @param eachNumber Number of 2's power of required frame capability.
     * @return 2's power of frame capability Value INT
     */
    private int getPowerOf2(int eachNumber) {
        // For 0..30 this gives 1 << n. 31 maps to Integer.MIN_VALUE, which has only the top bit
        // set, so OR-ing it sets bit 31. Any other value gives 0, which leaves a bitmap unchanged.
        if (eachNumber < 0 || eachNumber >= 31) {
            if (eachNumber == 31) {
                return Integer.MIN_VALUE;
            }
            Log.e(TAG, "getPowerOf2Value increment exceed 31");
            return 0;
        }
        // get 2^X data
        return (int) Math.pow(2, eachNumber);
    }

    /**
     * Maps the module name to it's package.
     * <p>
     * This is an extended method.
     *
     * @param moduleName
     * @param packageName
     */
    private static void mapModuleToPackage(String moduleName, String packageName) {
        moduleToPackage.put(moduleName, packageName);
    }

    /**
     * Use for Auth key negotiation.
     * <p>
     * This is an extended method.
     *
     * @param deviceId
     * @param moduleNum
     * @param interfaceType
     * @return
     */
    public static int authKeyAgree(String deviceId, String moduleNum, int interfaceType) {
        return 0;
    }

    /**
     * Use for Auth key negotiation.
     * <p>
     * This is an extended method.
     *
     * @param deviceId
     * @param moduleNum
     * @param interfaceType
     * @param key
     * @return
     */
    public static int authKeyAgree(String deviceId, String moduleNum, int interfaceType, int key) {
        return 0;
    }

    /**
     * Register the capability
     *
     * @param capabilityBitmapNum number of 32 bit array
     * @param capabilityBitmap    device or service capability
     *     <p>
     * This is an extended method.
     */
    private void registerCapabilityAndLog(int capabilityBitmapNum, int[] capabilityBitmap) {
        int result = registerCapability2(capabilityBitmapNum, capabilityBitmap);
        if (result == 0) {
            Log.d(TAG, "Register capability succeed with capabilityBitmapNum = " +
                    capabilityBitmapNum + ", capabilityBitmap = " + Arrays.toString(capabilityBitmap));
        } else {
            Log.e(TAG, "Register capability failed with capabilityBitmapNum = " +
                    capabilityBitmapNum + ", capabilityBitmap = " + Arrays.toString(capabilityBitmap));
        }
    }

    /**
     * get the subnet mask of specified network interface
     *
     * @param name nic name in interface
     * @return subnet mask String, empty if not found
     */
    private String getIpAddressOfInterface(String name) {

        String ipAddress = "";

        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            if (enumerationNi == null) {
                Log.e(TAG, "enumerationNi is null");
                return ipAddress;
            }
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                String interfaceName = networkInterface.getDisplayName();
                if (interfaceName == null) {
                    Log.e(TAG, "network interfaceName is null");
                    return ipAddress;
                }

                // "p2p-p2p0-" is a prefix: it matches any interface whose name starts with it,
                // ignoring case. Every other name must match exactly.
                if ("p2p-p2p0-".equals(name)) {
                    if (!interfaceName.toLowerCase(Locale.ENGLISH).startsWith("p2p-p2p0-")) {
                        continue;
                    }
                } else {
                    if (!name.equals(interfaceName)) {
                        continue;
                    }
                }

                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();

                for (int ai = 0; ai < interfaceAddresses.size(); ai++) {
                    // Only the first non-loopback IPv4 address of the first matching interface
                    // counts. An interface without one is skipped and the scan goes on.
                    InetAddress inetAddress = interfaceAddresses.get(ai).getAddress();
                    if (inetAddress != null) {
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                int prefixLength = interfaceAddresses.get(ai).getNetworkPrefixLength();
                                StringBuilder maskStringBuilder = new StringBuilder();
                                int[] bit = new int[4];
                                for (int m = 0; m < 4; m++) {
                                    if (prefixLength - 8 >= 0) {
                                        prefixLength = prefixLength - 8;
                                        bit[m] = 255;
                                    } else {
                                        if (prefixLength > 0) {
                                            bit[m] = (255 - (255 >> prefixLength));
                                        } else {
                                            bit[m] = 0;
                                        }
                                        prefixLength = 0;
                                    }
                                    maskStringBuilder.append(bit[m]);
                                    if (m < 3) {
                                        maskStringBuilder.append(".");
                                    }
                                }
                                return maskStringBuilder.toString();
                            }
                        }
                    }
                }
            }
        } catch (SocketException soe) {
            Log.e(TAG, "get nic IP failed");
        }

        return ipAddress;
    }

    /**
     * Gets the package mapped to the module
     *
     * @param moduleName
     * @return package name, or null if the module is not mapped
     */
    private static String getPackageOfModule(String moduleName) {
        return moduleToPackage.get(moduleName);
    }

    /**
     * get the instance of NearFieldManagerImpl
     * <p>
     * This is a static method.
     *
     * @return nearFieldManagerImpl
     */
    public static synchronized NearFieldManagerImpl getInstance() {
        // The class lock makes sure only one instance is ever created, even when called from
        // several threads.
        if (sInstance == null) {
            sInstance = new NearFieldManagerImpl();
        }
        return sInstance;
    }

    /**
     * This is an extended method.
     */
    public static void hichainGetInstance() {
        Log.d(TAG, "hichainGetInstance");
    }

    /**
     * This is an extended method.
     *
     * @param groupId
     * @param accountId
     * @param userKey
     * @param x
     * @param serviceType
     * @param moduleNum
     * @return int
     */
    public static int hichainParaInit(String groupId, String accountId, String userKey, int x,
            int serviceType, String moduleNum) {
        return 0;
    }

    /**
     * This is an extended method.
     *
     * @param groupId
     * @param accountId
     * @param userKey
     * @param x
     * @param serviceType
     * @param moduleNum
     * @param type
     * @return int
     */
    public static int hichainParaInit(String groupId, String accountId, String userKey, int x,
            int serviceType, String moduleNum, int type) {
        return 0;
    }

    /**
     * This is an extended method.
     *
     * @param moduleNum
     * @return boolean
     */
    public static boolean isServiceRunning(String moduleNum) {
        Log.d(TAG, "service running " + moduleNum);
        return true;
    }

    /**
     * Returns true only after a notification has been sent. If either the preferred address or the
     * interface in use is empty, nothing is sent and callers fall back to their own choice.
     */
    private boolean notifyByPriority() {
        String notifyIpAddress = "";
        String interNameInUse = "";
        notifyIpAddress = NearbyNetworkHelper.getInstance().getPreferredIpAddress();
        if ("".equals(notifyIpAddress)) {
            Log.e(TAG, "notifyByPriority: ipAddress is null");
            return false;
        }

        interNameInUse = NearbyNetworkHelper.getInstance().getInterfaceNameInUse();
        if ("".equals(interNameInUse)) {
            Log.e(TAG, "notifyByPriority: interfaceNameInUse is null");
            return false;
        }

        Log.e(TAG, "notifyByPriority interfaceNameInUse: " + interNameInUse);
        String nicInterfaceIp = getIpAddressOfInterface(interNameInUse);
        //disable p2p
        NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0,
                false, "");
        NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(notifyIpAddress, 0, true,
                nicInterfaceIp);
        return true;
    }

    // Register Connectivity related receiver for Network IP changed actions
    private void registerConnectivityReceiver() {
        final IntentFilter receiverFilter = new IntentFilter();

        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiverFilter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
        // Priority 1000 affects the order only for ordered broadcasts. sContext must already be
        // set by init.
        receiverFilter.setPriority(1000);
        sContext.registerReceiver(sConnectionReceiver, receiverFilter);
    }

    /**
     * This is an extended method.
     *
     * @return base package name
     */
    private static String getBasePackage() {
        return sBasePackageOfLocalModuleName;
    }

    private String getDeviceIdJson() {
        String deviceId = sDeviceId;
        // A set id is wrapped as JSON, e.g. "abc" becomes {"UDID":"abc"}. If wrapping fails, the
        // bare id is returned. Without a set id, the helper supplies the JSON.
        if (!"".equals(sDeviceId)) {
            deviceId = sDeviceId;
            JSONObject deviceIdJson = new JSONObject();
            try {
                deviceIdJson.put("UDID", deviceId);
                deviceId = deviceIdJson.toString();
            } catch (JSONException e) {
                Log.e(TAG, "JSONException, get deviceIdJson failed.");
            }
            return deviceId;
        }

        deviceId = NearbyNetworkHelper.getInstance().getDeviceIdJson(sContext);
        return deviceId;
    }

    /**
     * on common callback
     * <p>
     * This is an extended method.
     *
     * @param packageModuleName Recived module packageModuleName.
     * @param param             Received parameter.
     * @return String
     */
    public static String onCommonCallback(String packageModuleName, String param) {
        if (packageModuleName == null) {
            Log.e(TAG, "onCommonCallback, packageModuleName null");
            return "";
        }
        if (param == null) {
            Log.e(TAG, "onCommonCallback, para null");
            return "";
        }
        Log.d(TAG, "onCommonCallback called with: packageModuleName = " + packageModuleName);
        NearFieldCallback callback = moduleCallbacks.get(packageModuleName);
        if (callback != null) {
            try {
                return callback.onCommonCallback(param);
            } catch (RemoteException e) {
                Log.e(TAG, "onCommonCallback, RemoteException");
            }
        } else {
            Log.e(TAG, "onCommonCallback, callback is not found.");
        }
        return "";
    }

    /**
     * on Data Receive it's module.
     * <p>
     * This is an extended method.
     *
     * @param packageModuleName
     * @param deviceId
     * @param serviceId
     * @param frameworkId       frameworkType
     * @param dataReceived      Customer reception data.
     * @param length            Length of client startup report data.
     */
    public static void onDataReceived(String packageModuleName, String deviceId, String serviceId,
            int frameworkId, byte[] dataReceived, int length) {
        if (packageModuleName == null) {
            Log.e(TAG, "onDataReceived, packageModuleName null");
            return;
        }
        Log.d(TAG, "onDataReceived called with: packageModuleName = " +
                packageModuleName + " len = " + length);

        // As in onDeviceConnectStateChanged, the remote package prefix is swapped for the local
        // base package before the lookup.
        String packageNameOnly = packageModuleName.substring(
                packageModuleName.indexOf('+') + 1);

        NearFieldCallback callback = moduleCallbacks.get(getBasePackage() + "+" + packageNameOnly);
        if (callback != null) {
            try {
                callback.onDataReceived(deviceId, frameworkId, dataReceived, length, serviceId);
            } catch (RemoteException e) {
                Log.e(TAG, "onDataReceived, RemoteException");
            }
        } else {
            Log.e(TAG, "onDataReceived, callback is not found.");
        }
    }

    /**
     * on Device Connected/disconnected the application.
     * <p>
     * This is an extended method.
     *
     * @param packageModuleName
     * @param para              device information
     */
    public static void onDeviceConnectStateChanged(String packageModuleName, String para) {
        if (packageModuleName == null) {
            Log.e(TAG, "onDeviceConnectStateChanged, packageModuleName null");
            return;
        }

        if (para == null) {
            Log.e(TAG, "onDeviceConnectStateChanged, para null");
            return;
        }
        Log.d(TAG, "onDeviceConnectStateChanged remote called with: packageModuleName = " + packageModuleName);

        // With no '+', indexOf gives -1 and substring(0) keeps the whole string.
        String packageNameOnly = packageModuleName.substring(
                packageModuleName.indexOf('+') + 1);

        // The remote prefix is replaced by the local base package, because callbacks are stored
        // under that key by registerModule2.
        String localPackageModuleName = getBasePackage() + "+" + packageNameOnly;
        Log.d(TAG, "onDeviceConnectStateChanged local called with: packageModuleName = " + localPackageModuleName);

        if (moduleCallbacks.containsKey(localPackageModuleName)) {
            Log.d(TAG, "localPackageModuleName is contained");
        } else {
            Log.e(TAG, "localPackageModuleName is not contained");
            return;
        }

        NearFieldCallback callback = moduleCallbacks.get(localPackageModuleName);
        if (callback == null) {
            Log.e(TAG, "onDeviceConnectStateChanged, callback is not found: " + localPackageModuleName);
            return;
        }
        try {
            callback.onDeviceConnectStateChanged(para);
        } catch (RemoteException e) {
            Log.e(TAG, "onDeviceConnectStateChanged, RemoteException");
        }
        //Map the module to it's package.
        if (packageModuleName.indexOf('+') >= 0) {
            mapModuleToPackage(packageNameOnly,
                    packageModuleName.substring(0, packageModuleName.indexOf('+')));
        }
    }

    /**
     * on Device list changed in local device.
     * <p>
     * This is an extended method.
     *
     * @param packageModuleName
     * @param devicesOs         Device information discovered. Device information
     *                          discovered when grid,searching are based on devIce Id distinguishing recurrence.
     */
    public static void onDeviceListChanged(String packageModuleName, List<DeviceInfo> devicesOs) {
        if (packageModuleName == null) {
            Log.e(TAG, "onDeviceListChanged, moduleName null");
            return;
        }

        if (devicesOs == null) {
            Log.e(TAG, "onDeviceListChanged, DeviceInfo list null");
            return;
        }
        Log.d(TAG, "onDeviceListChanged called with: packageModuleName = " + packageModuleName);

        // Unlike the data and state callbacks, the name is looked up exactly as given, with no
        // prefix swap.
        NearFieldCallback callback = moduleCallbacks.get(packageModuleName);
        if (callback != null) {
            try {
                Log.d(TAG, "onDeviceListChanged callback with: packageModuleName = " +
                        packageModuleName);
                callback.onDeviceListChanged(devicesOs);
            } catch (RemoteException e) {
                Log.e(TAG, "onDeviceListChanged, RemoteException");
            }
        } else {
            Log.e(TAG, "onDeviceListChanged() packageModuleName = " + packageModuleName + " callback is not found.");
        }
    }

    /**
     * callback string
     *
     * @param packageModuleName
     * @param para              check para
     */
    public static void onSendStateUpdated(String packageModuleName, String para) {
        if (packageModuleName == null) {
            Log.e(TAG, "onSendStateUpdated, moduleName null");
            return;
        }

        if (para == null) {
            Log.e(TAG, "onSendStateUpdated, para null");
            return;
        }

        Log.d(TAG, "onSendStateUpdated called with: packageModuleName = " +
                packageModuleName);

        // Same prefix swap as onDataReceived: only the module part after '+' picks the callback.
        String packageNameOnly = packageModuleName.substring(
                packageModuleName.indexOf('+') + 1);

        NearFieldCallback callback = moduleCallbacks.get(getBasePackage() + "+" + packageNameOnly);
        if (callback != null) {
            try {
                callback.onSendStateUpdated(para);
            } catch (RemoteException e) {
                Log.e(TAG, "onSendStateUpdated, RemoteException");
            }
        } else {
            Log.e(TAG, "onSendStateUpdated, callback is not found.");
        }
    }

    /**
     * This is an extended method.
     *
     * @param name call the binding service
     * @return boolean
     */
    public static boolean onehopBindService(String name) {
        Log.d(TAG, "bind service " + name);
        return true;
    }

    /**
     * This is an extended method.
     *
     * @param name call the unbind service
     */
    public static void onehopUnbindService(String name) {
        Log.d(TAG, "unbind Service " + name);
    }


    /**
     * to process the received data.
     * <p>
     * This is an extended method.
     *
     * @param data      received data.
     * @param dataLen   Client starts the length of reported data.
     * @return int
     */
    public static int processReceivedData(byte[] data, int dataLen) {
        return 0;
    }

    /**
     * record service data
     * Used to find devices in the list to quickly identify packages and implement this device
     * to receive and display a list of services using this device.
     *
     * @param data
     */
    public static void setServiceData(String data) {
        if (data == null) {
            Log.e(TAG, "setServiceData, serviceData is null");
            return;
        }

        Log.d(TAG, "setServiceData, sServiceData=[" + sServiceData
                + "], serviceData=[" + data + "]");
        // The match is by whole comma-separated entries, so data already present as entries in
        // the list is not added.
        if (("," + sServiceData + ",").contains("," + data + ",")) {
            Log.e(TAG, "setServiceData, serviceData exists");
            return;
        }

        // The stored list stays under 64 chars. The check counts the two parts and the comma,
        // e.g. "ab" then "cd" gives "ab,cd".
        int separatorLength = "".equals(sServiceData) ? 0 : 1;
        if (sServiceData.length() + separatorLength + data.length() >= 64) {
            Log.e(TAG, "setServiceData, serviceData is too long");
            return;
        }

        if ("".equals(sServiceData)) {
            sServiceData = sServiceData + data;
        } else {
            sServiceData = sServiceData + ",";
            sServiceData = sServiceData + data;
        }
    }

    /**
     * get device type.
     *
     * @return int
     */
    public int getDeviceType() {
        Log.d(TAG, "sDeviceType: " + sDeviceType);
        return sDeviceType;
    }

    /**
     * Register capability value with HwOneHop.
     * <p>
     * This is an extended method.
     *
     * @param capabilityBitmapNum The array number of the sent capability data.
     * @param capabilityBitmap    Affected bits have direct impact on the return then direct impact on the capability value.
     * @return result code, 0 on success
     */
    public int registerCapability2(int capabilityBitmapNum, int[] capabilityBitmap) {
        Log.d(TAG, "registerCapability() called with: capabilityBitmapNum = " + capabilityBitmapNum + ", capabilityBitmap = " +
                Arrays.toString(capabilityBitmap));
        return NearFieldManagerUtilsNative.nativeRegisterCapability(capabilityBitmapNum, capabilityBitmap);
    }

    /**
     * sendData data
     * <p>
     * This is an extended method.
     *
     * @param dataPara The list of data received.
     * @return result code, 0 on success
     */
    public int sendData2(SendDataPara dataPara) {
        if (dataPara == null) {
            Log.e(TAG, "sendData, sendDataPara null");
            return -4;
        }
        Log.d(TAG, "sendData() called");
        // The package comes only from mappings recorded in onDeviceConnectStateChanged. An
        // unmapped module returns -1.
        String packageName = NearFieldManagerImpl.getPackageOfModule(dataPara.moduleName);

        if (packageName == null || "".equals(packageName)) {
            return -1;
        }

        // This rewrites the caller's SendDataPara in place, so moduleName leaves here as
        // "package+module". The module is registered natively again before every send, and a
        // nonzero result stops the send.
        dataPara.moduleName = packageName + "+" + dataPara.moduleName;
        int result = NearFieldManagerUtilsNative.nativeRegisterModule(dataPara.moduleName);
        if (result != 0) {
            return result;
        }

        return NearFieldManagerUtilsNative.nativeSendData(dataPara);
    }

    /**
     * unregister remote module from HwOneHop.
     * <p>
     * This is an extended method.
     *
     * @param moduleName The module name to unregister.
     * @return result code, 0 on success
     */
    public int unregisterModule2(String moduleName) {
        if (moduleName == null) {
            Log.e(TAG, "unregisterModule, moduleName null");
            return -4;
        }
        if ("".equals(moduleName)) {
            Log.e(TAG, "unregisterModule, moduleName empty");
            return -4;
        }

        //get base Package
        String basePackageName = getBasePackage();
        if ("".equals(basePackageName)) {
            return -1;
        }

        //make a full name
        String packageModuleName = basePackageName + "+" + moduleName;

        Log.d(TAG, "unregisterModule() called with: packageModuleName = " + packageModuleName);

        int result;
        // The callback is dropped before the native call, so it is gone whatever the native result
        // is. An unknown module gives -2 and no native call.
        if (moduleCallbacks.containsKey(packageModuleName)) {
            moduleCallbacks.remove(packageModuleName);
            result = NearFieldManagerUtilsNative.nativeUnregisterModule(packageModuleName);
        } else {
            Log.e(TAG, "unregisterModule() packageModuleName = " +
                    packageModuleName + " is not found.");
            result = -2;
        }

        return result;
    }

    /**
     * register remote remote module to HwOneHop.
     * <p>
     * This is an extended method.
     *
     * @param moduleName     Module name.
     * @param callback Generic remote callback object.
     * @return result code, 0 on success
     */
    public int registerModule2(String moduleName, NearFieldCallback callback) {
        if (moduleName == null) {
            Log.e(TAG, "registerModule, moduleName null");
            return -4;
        }
        if ("".equals(moduleName)) {
            Log.e(TAG, "registerModule, moduleName empty");
            return -4;
        }
        if (callback == null) {
            Log.e(TAG, "registerModule, callback null");
            return -4;
        }

        String basePackageName = getBasePackage();
        if ("".equals(basePackageName)) {
            return -1;
        }

        //make a full name
        String packageModuleName = basePackageName + "+" + moduleName;

        Log.d(TAG, "registerModule() called with: packageModuleName = " + packageModuleName);

        // A second registration replaces the stored callback and registers again natively. The
        // callback is stored before the native call, so it stays even if that call fails.
        if (moduleCallbacks.containsKey(packageModuleName)) {
            Log.d(TAG, "registerModule, registered before");
        }

        // will re-register
        moduleCallbacks.put(packageModuleName, callback);
        return NearFieldManagerUtilsNative.nativeRegisterModule(packageModuleName);
    }

    /**
     * connect to a device for the module.
     * <p>
     * This is an extended method.
     *
     * @param deviceId    Device id.
     * @param moduleName  Module name.
     * @param frameworkId Framework type, 1 or 2.
     * @param data        Additional information.
     * @return result code, 0 on success
     */
    public int connectDevice2(String deviceId, String moduleName, int frameworkId, String data) {
        if (moduleName == null) {
            Log.e(TAG, "connectDevice, moduleName null");
            return -4;
        }

        if (deviceId == null) {
            Log.e(TAG, "connectDevice, deviceId null");
            return -4;
        }

        // Limits checked here: deviceId at most 96 chars, framework 1 or 2, data at most 1024
        // chars. A breach returns -4.
        if (deviceId.length() > 96) {
            Log.e(TAG, "connectDevice, deviceId overlength");
            return -4;
        }

        //check framework type
        if (frameworkId != 1 && frameworkId != 2) {
            Log.e(TAG, "connectDevice, type wrong");
            return -4;
        }

        if (data == null) {
            Log.e(TAG, "connectDevice, extInfo null");
            return -4;
        }

        if (data.length() > 1024) {
            Log.e(TAG, "connectDevice, extInfo overlength");
            return -4;
        }

        String basePackageName = getBasePackage();
        if ("".equals(basePackageName)) {
            return -1;
        }

        String packageModuleName = basePackageName + "+" + moduleName;

        // The base package "com.huawei.connection" plus '+' takes 22 chars, so moduleName may be
        // at most 42 chars to stay within 64.
        if (packageModuleName.length() > 64) {
            Log.e(TAG, "connectDevice, packageModuleName overlength");
            return -4;
        }

        Log.d(TAG, "connectDevice() called with: packageModuleName = " + packageModuleName);

        int result;
        // -2 means no callback was registered for this module, and nothing is sent natively.
        if (moduleCallbacks.containsKey(packageModuleName)) {
            result = NearFieldManagerUtilsNative.nativeConnectDevice(deviceId, packageModuleName, frameworkId, data);

        } else {
            Log.e(TAG, "connectDevice() packageModuleName = " +
                    packageModuleName + " is not found.");
            result = -2;
        }

        return result;
    }

    /**
     * register Device Info to HwOneHop.
     * <p>
     * This is an extended method.
     *
     * @param deviceName Device name.
     * @param deviceId   Device Id.
     * @param eui        Additional device data.
     * @param ip         IP address populated during query.
     * @param type       Device type
     * @return result code, 0 on success
     */
    public synchronized int registerDevice2(String deviceName, String deviceId, String eui, String ip,
            int type) {
        Log.d(TAG, "registerDevice() is called.");
        // Synchronized, so receiver threads and API callers register devices one at a time.
        return NearFieldManagerUtilsNative.nativeRegisterDevice(deviceName, deviceId, eui, ip, type);
    }

    /**
     * startDeviceFind device.
     * <p>
     * This is an extended method.
     *
     * @param moduleName Module Name.
     * @param trust      Whether the support is trusted found reported.
     * @return result code, 0 on success
     */
    public int startDeviceFind2(String moduleName, boolean trust) {
        if (moduleName == null) {
            Log.e(TAG, "startDeviceFind, moduleName null");
            return -4;
        }

        String basePackageName = getBasePackage();
        if ("".equals(basePackageName)) {
            return -1;
        }

        String packageModuleName = basePackageName + "+" + moduleName;
        Log.d(TAG, "startDeviceFind() called with: packageModuleName = " + packageModuleName + ", trust = " + trust);

        return NearFieldManagerUtilsNative.nativeStartDeviceFind(packageModuleName, trust);
    }

    /**
     * Initializes with the given context and registers the connectivity receiver.
     *
     * @param context application context.
     */
    public void init(Context context) {
        // The context has to be stored before the receiver is registered, because registration and
        // the receiver both read sContext.
        sContext = context;

        NearbyNetworkHelper.getInstance().init();
        registerConnectivityReceiver();
    }

    /**
     * Set the device name to the local machine
     *
     * @param devName
     * @param type
     */
    public void setDeviceNameAndType(String devName, int type) {
        // A null name leaves both name and type unchanged.
        if (devName == null) {
            Log.e(TAG, "setDeviceInfo, deviceName is null");
            return;
        }

        if (!sDeviceName.equals(devName)) {
            Log.i(TAG, "setDeviceInfo, sDeviceName changes");
        }

        sDeviceName = devName;
        sDeviceType = type;
    }

    /**
     * set Network Priority related preference.
     *
     * @param networkPriorityList : array of port types.
     *     <p>
     * This is an extended method.
     */
    public void setNetworkPriority(List<String> networkPriorityList) {
        if (NearbyNetworkHelper.getInstance().isPrioritySetBySystem()) {
            Log.d(TAG, "setNetworkPriority: priority already set by system");
        } else {
            // Only an ArrayList is passed on. Other List types are ignored, and a priority already
            // set by the system always wins.
            if (networkPriorityList instanceof ArrayList<?>) {
                NearbyNetworkHelper.getInstance().setNetworkPriority((ArrayList<String>) networkPriorityList);
                notifyByPriority();
            }
        }
    }

    /**
     * Start listening to the service to be discovered
     *
     * @param moduleId
     * @param serviceFilter
     * @param callback
     * @return boolean
     */
    public boolean startListen(String moduleId, ServiceFilter serviceFilter, NearFieldCallback callback) {
        Log.d(TAG, "startListen: moduleId: " + moduleId);

        String tmpDeviceName = getDeviceName();
        String tmpDeviceId = getDeviceIdJson();
        String tmpInterfaceIpWifi = NearbyNetworkHelper.getInstance().getPreferredIpAddress();
        // Registration uses the preferred address, so the device is registered before any
        // capability or module is.
        String deviceAddtlnData = NearbyNetworkHelper.getEui();
        int tmpDeviceType = getDeviceType();
        int result = registerDevice2(tmpDeviceName, tmpDeviceId, deviceAddtlnData, tmpInterfaceIpWifi, tmpDeviceType);
        if (result != 0) {
            Log.d(TAG, "Register device failed.");
            return false;
        }
        Log.d(TAG, "Register device success.");

        String serviceName = serviceFilter.getServiceName();
        Log.i(TAG, "serviceName is " + serviceName);
        // Any other service name returns false. By then the device has already been registered,
        // and nothing is undone.
        switch (serviceName) {
            case "castPlus":
                listenServiceTypes.put(moduleId, 3);
                // Bit 3 (value 8) marks castPlus and bit 5 (value 32) marks dvKit. With both
                // listening the word is 40. The whole word is re-registered below, not only the
                // new bit.
                sCapabilityBitmap[0] |= getPowerOf2(3);
                break;
            case "dvKit":
                listenServiceTypes.put(moduleId, 5);
                sCapabilityBitmap[0] |= getPowerOf2(5);
                break;
            default:
                Log.e(TAG, "startListen, service:" + serviceName + " not supported");
                return false;
        }

        sModuleToServiceName.put(moduleId, serviceName);
        registerCapabilityAndLog(1, sCapabilityBitmap);

        // This sends whatever setServiceData has gathered so far. startListen adds nothing to it.
        result = registerServiceData2(sServiceData);
        if (result != 0) {
            Log.e(TAG, "startListen:registerServiceData failed.");
            return false;
        }

        // The callback is stored last, so listen callbacks reach this module only once device,
        // capability and service data have all registered.
        result = registerModule2(moduleId, callback);
        if (result != 0) {
            Log.e(TAG, "startListen:registerModule failed.");
            return false;
        }

        return true;
    }

    /**
     * bi Broadcast device
     *
     * @param moduleId
     * @param serviceInfo
     * @param callback
     * @return boolean
     */
    public boolean startBiBroadcast(String moduleId, ServiceInfo serviceInfo, NearFieldCallback callback) {
        Log.d(TAG, "StartBiBroadcast: moduleId: " + moduleId);
        int result = registerModule2(moduleId, callback);
        if (result != 0) {
            return false;
        }

        // false asks for discovery without the trusted-only restriction.
        result = startDeviceFind2(moduleId, false);
        return result == 0;
    }

    /**
     * register service data to HwOneHop.
     * <p>
     * This is an extended method.
     *
     * @param serviceData Service Data.
     * @return result code, 0 on success
     */
    public int registerServiceData2(String serviceData) {
        Log.d(TAG, "registerServiceData() called with: serviceData = " + serviceData);

        return NearFieldManagerUtilsNative.nativeRegisterServiceData(serviceData);
    }

    /**
     * disconnect from a device for the module.
     * <p>
     * This is an extended method.
     *
     * @param deviceId    Device id.
     * @param moduleName  Module name.
     * @param frameworkId Framework type, 1 or 2.
     * @param data        Additional information.
     * @return result code, 0 on success
     */
    public int disconnectDevice(String deviceId, String moduleName, int frameworkId, String data) {
        if (moduleName == null) {
            Log.e(TAG, "disConnectDevice, moduleName null");
            return -4;
        }

        if (deviceId == null) {
            Log.e(TAG, "disConnectDevice, deviceId null");
            return -4;
        }

        if (deviceId.length() > 96) {
            Log.e(TAG, "disConnectDevice, deviceId overlength");
            return -4;
        }

        if (frameworkId != 1 && frameworkId != 2) {
            Log.e(TAG, "disConnectDevice, type wrong");
            return -4;
        }

        if (data == null) {
            Log.e(TAG, "disConnectDevice, extInfo null");
            return -4;
        }

        if (data.length() > 1024) {
            Log.e(TAG, "disConnectDevice, extInfo overlength");
            return -4;
        }

        String basePackageName = getBasePackage();
        if ("".equals(basePackageName)) {
            return -1;
        }

        String packageModuleName = basePackageName + "+" + moduleName;

        // Same limits and codes as connectDevice2: -4 for a bad argument, -1 for an empty base
        // package, -2 for an unregistered module.
        if (packageModuleName.length() > 64) {
            Log.e(TAG, "disConnectDevice, packageModuleName overlength");
            return -4;
        }

        Log.d(TAG, "disConnectDevice() called with: packageModuleName = " + packageModuleName);
        int result;
        if (moduleCallbacks.containsKey(packageModuleName)) {
            result = NearFieldManagerUtilsNative.nativeDisconnectDevice(deviceId, packageModuleName, frameworkId, data);
        } else {
            Log.e(TAG, "disConnectDevice() packageModuleName = " +
                    packageModuleName + " is not found.");
            result = -2;
        }

        return result;
    }

    /**
     * Gets the specified device name.
     *
     * @return Device name string in HwOneHop.
     */
    public String getDeviceName() {
        return sDeviceName;
    }

    /**
     * Gets the specified device ID property.
     *
     * @param context
     * @return Device ID string of the current local device in HwOneHop.
     */
    public String getDeviceId(Context context) {
        // A set id wins. Otherwise the helper is asked using sContext, and the context argument is
        // not used.
        if (!"".equals(sDeviceId)) {
            return sDeviceId;
        }
        return NearbyNetworkHelper.getInstance().getDeviceId(sContext);
    }

    /**
     * Gets the device ip address.
     * <p>
     * This is an extended method.
     *
     * @return Legal values:
     * -A string of IP address:local device IP address acquired successfully;
     * -empty string:get local device IP address failed or no IP address.
     */
    public String getPreferredIpAddress() {
        Log.d(TAG, "getPreferredIpAddress exec");
        return NearbyNetworkHelper.getInstance().getPreferredIpAddress();
    }

    /**
     * Stops to discovery services.
     *
     * @param moduleId
     * @return boolean
     */
    public boolean stopListen(String moduleId) {
        Log.d(TAG, "stopListen: moduleId: " + moduleId);

        // A module that never started listening counts as already stopped and gets true.
        if (!listenServiceTypes.containsKey(moduleId)) {
            Log.d(TAG, "stopListen: moduleId(" + moduleId + ") did not call startListen");
            return true;
        }

        listenServiceTypes.remove(moduleId);

        String serviceName = sModuleToServiceName.get(moduleId);
        switch (serviceName) {
            case "castPlus":
                // The service's bit is cleared only when no other module still listens for it.
                if (!isServiceListenedByOther(moduleId, serviceName)) {
                    sCapabilityBitmap[0] &= ~getPowerOf2(3);
                }
                break;
            case "dvKit":
                if (!isServiceListenedByOther(moduleId, serviceName)) {
                    sCapabilityBitmap[0] &= ~getPowerOf2(5);
                }
                break;
            default:
                Log.e(TAG, "stopListen, service:" + serviceName + " did not call startListen");
                return false;
        }

        sModuleToServiceName.remove(moduleId);

        registerCapabilityAndLog(1, sCapabilityBitmap);
        return true;
    }

    private static boolean isServiceListenedByOther(String moduleId, String serviceName) {
        for (String key : sModuleToServiceName.keySet()) {
            if (!key.equals(moduleId) && serviceName.equals(sModuleToServiceName.get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the system device data used for device registration.
     *
     * @return eui
     */
    public String getSystemDeviceId() {
        return NearbyNetworkHelper.getEui();
    }

    /**
     * Whether unregister module is success.
     *
     * @param moduleName
     * @return boolean
     */
    public boolean isModuleUnregistered(String moduleName) {
        return unregisterModule2(moduleName) == 0;
    }

    /**
     * Set the device id to local machine
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        if (deviceId == null || "".equals(deviceId)) {
            Log.e(TAG, "setDeviceInfo, deviceId is invalid");
            return;
        }

        // Accepts ids of 1 to 64 chars. Any other id leaves the previous one in place.
        if (deviceId.length() > 64) {
            Log.e(TAG, "setDeviceInfo, deviceId is invalid");
            return;
        }

        if (!sDeviceId.equals(deviceId)) {
            Log.i(TAG, "setDeviceInfo, sDeviceId changes");
        }

        sDeviceId = deviceId;
    }
}
