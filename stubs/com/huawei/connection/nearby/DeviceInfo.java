// Stand-in for the nearby SDK's DeviceInfo: a device seen by the nearby service.
package com.huawei.connection.nearby;

public class DeviceInfo {
    private final String deviceId;
    private final int deviceType;
    private final byte[] data;

    public DeviceInfo(String deviceId, int deviceType, byte[] data) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public byte[] getData() {
        return data;
    }
}
