// Stand-in for the TV platform's LamyRemoteInitManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

import android.lamy.DeviceState;

public class LamyRemoteInitManager {
    private static final LamyRemoteInitManager INSTANCE = new LamyRemoteInitManager();

    public static LamyRemoteInitManager getService() {
        return INSTANCE;
    }

    public boolean login(lamy.support.entity.EntitySmartLoginParams value) {
        return true;
    }

    public boolean logout() {
        return true;
    }

    public boolean resetSystem(int value) {
        return true;
    }

    public boolean setMotorMode(int value) {
        DeviceState.put(DeviceState.key("LamyRemoteInitManager", "MotorMode"), value);
        return true;
    }
}
