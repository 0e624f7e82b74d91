package com.quatetor.extra.multiscreen.data;

/**
 * Process-wide holder of the local name and id that every control login sends. Both stay null
 * until set.
 */
public class DeviceManager {

    private static class SingletonHolder {
        static DeviceManager instance = new DeviceManager();
    }

    private String deviceId;

    private String deviceName;

    public static DeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getId() {
        return deviceId;
    }

    public String getName() {
        return deviceName;
    }

    public void setId(String id) {
        this.deviceId = id;
    }

    public void setName(String name) {
        this.deviceName = name;
    }
}
