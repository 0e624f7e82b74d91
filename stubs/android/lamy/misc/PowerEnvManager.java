// Stand-in for the TV platform's PowerEnvManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.misc;

import android.lamy.DeviceState;

public class PowerEnvManager {
    public PowerEnvManager() {
    }

    public int setWakeOnLanStatus(int value1, int value2) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "WakeOnLanStatus", value1), value2);
        return 0;
    }

    public int getWakeOnLanStatus(int value) {
        return DeviceState.get(DeviceState.key("PowerEnvManager", "WakeOnLanStatus", value), 0);
    }

    public int getWakeOnlanPowerMode() {
        return DeviceState.get(DeviceState.key("PowerEnvManager", "WakeOnlanPowerMode"), 0);
    }

    public boolean setWakeOnlanPowerMode(int value) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "WakeOnlanPowerMode"), value);
        return true;
    }

    public int setMcuPowerStandbyMode(int value1, int value2) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "McuPowerStandbyMode", value1), value2);
        return 0;
    }
}
