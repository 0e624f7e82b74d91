// Stand-in for the TV platform's LamyExternalDeviceUpdateManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.externaldeviceupdate;

import android.lamy.DeviceState;

public class LamyExternalDeviceUpdateManager {
    private static final LamyExternalDeviceUpdateManager INSTANCE = new LamyExternalDeviceUpdateManager();

    public static LamyExternalDeviceUpdateManager getService() {
        return INSTANCE;
    }

    public int getExternalDeviceProcess(String value) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "ExternalDeviceProcess", value), 0);
    }

    public String getExternalDeviceVersion(String value) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "ExternalDeviceVersion", value), "");
    }

    public int getInfraredFrameProgress() {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "InfraredFrameProgress"), 0);
    }

    public String getUpgradedDeviceVersion(String type, String value2) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "UpgradedDeviceVersion", type, value2), "");
    }

    public int updateExternalDevice(String type, String value2) {
        return 0;
    }

    public int updateInfraredFrame(String value) {
        return 0;
    }
}
