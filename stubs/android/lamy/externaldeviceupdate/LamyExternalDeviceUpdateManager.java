// Stand-in for the TV platform's LamyExternalDeviceUpdateManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.externaldeviceupdate;

import android.lamy.DeviceState;

public class LamyExternalDeviceUpdateManager {
    private static final LamyExternalDeviceUpdateManager INSTANCE = new LamyExternalDeviceUpdateManager();

    public static LamyExternalDeviceUpdateManager getService() {
        return INSTANCE;
    }

    public int getExternalDeviceProcess(String p0) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "ExternalDeviceProcess", p0), 0);
    }

    public String getExternalDeviceVersion(String p0) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "ExternalDeviceVersion", p0), "");
    }

    public int getInfraredFrameProgress() {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "InfraredFrameProgress"), 0);
    }

    public String getUpgradedDeviceVersion(String p0, String p1) {
        return DeviceState.get(DeviceState.key("LamyExternalDeviceUpdateManager", "UpgradedDeviceVersion", p0, p1), "");
    }

    public int updateExternalDevice(String p0, String p1) {
        return 0;
    }

    public int updateInfraredFrame(String p0) {
        return 0;
    }
}
