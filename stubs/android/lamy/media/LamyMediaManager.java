// Stand-in for the TV platform's LamyMediaManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.media;

import android.lamy.DeviceState;

public class LamyMediaManager {
    public LamyMediaManager() {
    }

    public void release() {
    }

    public void startEncoder(int p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMediaManager", "Encoder", p0, p1), true);
    }

    public void stopEncoder(int p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMediaManager", "Encoder", p0, p1), false);
    }
}
