// Stand-in for the TV platform's LamyKeyManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.key;

import android.lamy.DeviceState;

public class LamyKeyManager {
    private static final LamyKeyManager INSTANCE = new LamyKeyManager();

    public static android.lamy.key.LamyKeyManager init() {
        return INSTANCE;
    }

    public boolean setInterceptKeyCode(int p0, boolean p1) {
        DeviceState.put(DeviceState.key("LamyKeyManager", "InterceptKeyCode", p0), p1);
        return true;
    }
}
