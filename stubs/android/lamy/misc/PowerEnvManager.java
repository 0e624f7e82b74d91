// Stand-in for the TV platform's PowerEnvManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.misc;

import android.lamy.DeviceState;

public class PowerEnvManager {
    public PowerEnvManager() {
    }

    public int setWakeOnLanStatus(int p0, int p1) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "WakeOnLanStatus", p0), p1);
        return 0;
    }

    public int getWakeOnLanStatus(int p0) {
        return DeviceState.get(DeviceState.key("PowerEnvManager", "WakeOnLanStatus", p0), 0);
    }

    public int getWakeOnlanPowerMode() {
        return DeviceState.get(DeviceState.key("PowerEnvManager", "WakeOnlanPowerMode"), 0);
    }

    public boolean setWakeOnlanPowerMode(int p0) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "WakeOnlanPowerMode"), p0);
        return true;
    }

    public int setMcuPowerStandbyMode(int p0, int p1) {
        DeviceState.put(DeviceState.key("PowerEnvManager", "McuPowerStandbyMode", p0), p1);
        return 0;
    }
}
