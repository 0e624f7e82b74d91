package com.huawei.hisight.device;

import com.huawei.castpluskit.ProjectionDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The projecting devices that the sink has been asked to connect, by device id.
 */
public class DeviceRegistry {
    private final Map<String, ProjectionDevice> devices = new HashMap<>();

    public synchronized void addDevice(ProjectionDevice device) {
        devices.put(device.getDeviceId(), device);
    }

    public synchronized ProjectionDevice getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized void removeDevice(String deviceId) {
        devices.remove(deviceId);
    }

    public synchronized void release() {
        devices.clear();
    }
}
