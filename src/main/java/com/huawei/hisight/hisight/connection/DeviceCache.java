package com.huawei.hisight.hisight.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Devices seen by discovery, by id with their advertised data, plus this device's id and the
 * authentication mode in use.
 */
public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, byte[]> devices = new HashMap<>();
    private String localDeviceId;
    private int authMode = 0;

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addDevice(String deviceId, byte[] data) {
        devices.put(deviceId, data);
    }

    public synchronized void removeDevice(String deviceId) {
        devices.remove(deviceId);
    }

    public synchronized void setLocalDeviceId(String deviceId) {
        localDeviceId = deviceId;
    }

    public synchronized int getAuthMode() {
        return authMode;
    }
}
