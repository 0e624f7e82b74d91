// Stand-in for the TV platform's StatusLight (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display.light;

import android.lamy.DeviceState;

public class StatusLight {

    public static StatusLight getLight(int p0) {
        return new StatusLight();
    }

    public boolean setLightSettings(android.lamy.display.light.StatusLightSettings p0) {
        DeviceState.put(DeviceState.key("StatusLight", "LightSettings"), p0);
        return true;
    }

    public boolean enableLightControl(boolean p0) {
        DeviceState.put(DeviceState.key("StatusLight", "LightControl"), p0);
        return true;
    }

    public boolean setStatusLightEffect(boolean p0, int p1, int p2, int p3, int p4) {
        DeviceState.put(DeviceState.key("StatusLight", "StatusLightEffect", p0, p1, p2, p3), p4);
        return true;
    }
}
