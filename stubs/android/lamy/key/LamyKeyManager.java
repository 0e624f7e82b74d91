// Stand-in for the TV platform's LamyKeyManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.key;

import android.lamy.DeviceState;

public class LamyKeyManager {
    private static final LamyKeyManager INSTANCE = new LamyKeyManager();

    public static android.lamy.key.LamyKeyManager init() {
        return INSTANCE;
    }

    public boolean setInterceptKeyCode(int value1, boolean value2) {
        DeviceState.put(DeviceState.key("LamyKeyManager", "InterceptKeyCode", value1), value2);
        return true;
    }
}
