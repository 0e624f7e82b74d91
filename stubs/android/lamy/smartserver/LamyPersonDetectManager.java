// Stand-in for the TV platform's LamyPersonDetectManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

import android.lamy.DeviceState;

public class LamyPersonDetectManager {
    private static final LamyPersonDetectManager INSTANCE = new LamyPersonDetectManager();

    public static LamyPersonDetectManager getService() {
        return INSTANCE;
    }

    public boolean changeAutoFrameConfig(int value) {
        return true;
    }

    public boolean changeAutoFrameType(int value) {
        return true;
    }

    public boolean isOpen() {
        return DeviceState.get(DeviceState.key("LamyPersonDetectManager", "Open"), false);
    }

    public int queryAutoFrameConfig() {
        return 0;
    }

    public android.lamy.smartserver.ISmartResponse start(lamy.support.entity.EntityPersonDetectParams value1, lamy.support.callback.IPersonDetectCallback value2) {
        return Unavailable.INSTANCE;
    }

    public boolean stop() {
        return true;
    }
}
