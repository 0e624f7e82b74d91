// Stand-in for the TV platform's StatusLight (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display.light;

import android.lamy.DeviceState;

public class StatusLight {

    public static StatusLight getLight(int value) {
        return new StatusLight();
    }

    public boolean setLightSettings(android.lamy.display.light.StatusLightSettings mStatusLightSettings) {
        DeviceState.put(DeviceState.key("StatusLight", "LightSettings"), mStatusLightSettings);
        return true;
    }

    public boolean enableLightControl(boolean value) {
        DeviceState.put(DeviceState.key("StatusLight", "LightControl"), value);
        return true;
    }

    public boolean setStatusLightEffect(boolean value1, int value2, int value3, int value4, int value5) {
        DeviceState.put(DeviceState.key("StatusLight", "StatusLightEffect", value1, value2, value3, value4), value5);
        return true;
    }
}
