// Stand-in for the TV platform's LamyMediaManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.media;

import android.lamy.DeviceState;

public class LamyMediaManager {
    public LamyMediaManager() {
    }

    public void release() {
    }

    public void startEncoder(int value1, int value2) {
        DeviceState.put(DeviceState.key("LamyMediaManager", "Encoder", value1, value2), true);
    }

    public void stopEncoder(int value1, int value2) {
        DeviceState.put(DeviceState.key("LamyMediaManager", "Encoder", value1, value2), false);
    }
}
