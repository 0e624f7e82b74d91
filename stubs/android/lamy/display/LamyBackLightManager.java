// Stand-in for the TV platform's LamyBackLightManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display;

import android.lamy.DeviceState;

public class LamyBackLightManager {
    public LamyBackLightManager(android.content.Context context) {
    }

    public int enableBacklight(boolean value) {
        DeviceState.put(DeviceState.key("LamyBackLightManager", "BackLightOn"), value);
        return 0;
    }

    public int getBrightness() {
        return DeviceState.get(DeviceState.key("LamyBackLightManager", "Brightness"), 0);
    }

    public boolean isAutoLight() {
        return DeviceState.get(DeviceState.key("LamyBackLightManager", "AutoLight"), false);
    }

    public boolean isBackLightOn() {
        return DeviceState.get(DeviceState.key("LamyBackLightManager", "BackLightOn"), false);
    }

    public boolean isLightSensorSupport() {
        return DeviceState.get(DeviceState.key("LamyBackLightManager", "LightSensorSupport"), false);
    }

    public boolean setAutoLightEnabled(boolean value) {
        DeviceState.put(DeviceState.key("LamyBackLightManager", "AutoLight"), value);
        return true;
    }

    public boolean setBrightness(int value) {
        DeviceState.put(DeviceState.key("LamyBackLightManager", "Brightness"), value);
        return true;
    }
}
