// Stand-in for the native nearby engine (a device library, not rebuilt): it accepts the device,
// capability, service data and module registrations and keeps them in memory; it sends nothing on
// the network, so peers are found only when the engine's callbacks in NearFieldManagerImpl are
// driven (onDeviceListChanged and the others).
package com.huawei.connection.implement;

import com.huawei.connection.nearby.SendDataPara;

import java.util.HashSet;
import java.util.Set;

public class NearFieldManagerUtilsNative {
    private static final Set<String> MODULES = new HashSet<>();

    public static synchronized void nativeNotifyNetworkStateChanged(String ip, int type, boolean connected,
                                                                    String interfaceName) {
    }

    public static synchronized int nativeRegisterDevice(String name, String deviceId, String eui, String ip, int type) {
        return 0;
    }

    public static synchronized int nativeRegisterCapability(int count, int[] bitmap) {
        return 0;
    }

    public static synchronized int nativeRegisterServiceData(String data) {
        return 0;
    }

    public static synchronized int nativeRegisterModule(String module) {
        MODULES.add(module);
        return 0;
    }

    public static synchronized int nativeUnregisterModule(String module) {
        return MODULES.remove(module) ? 0 : -1;
    }

    public static synchronized int nativeStartDeviceFind(String module, boolean trust) {
        return MODULES.contains(module) ? 0 : -1;
    }

    public static synchronized int nativeConnectDevice(String deviceId, String module, int frameworkId, String data) {
        return MODULES.contains(module) ? 0 : -1;
    }

    public static synchronized int nativeDisconnectDevice(String deviceId, String module, int frameworkId, String data) {
        return MODULES.contains(module) ? 0 : -1;
    }

    public static synchronized int nativeSendData(SendDataPara para) {
        return MODULES.contains(para.moduleName) ? 0 : -1;
    }
}
