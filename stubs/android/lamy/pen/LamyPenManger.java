// Stand-in for the TV platform's LamyPenManger (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.pen;

import android.lamy.DeviceState;

public class LamyPenManger {
    private static final LamyPenManger INSTANCE = new LamyPenManger();

    public static LamyPenManger getInstance() {
        return INSTANCE;
    }

    public lamy.support.enums.EnumPenStatus getPenStatus(lamy.support.enums.EnumPenItem value) {
        return DeviceState.get(DeviceState.key("LamyPenManger", "PenStatus", value), lamy.support.enums.EnumPenStatus.values()[0]);
    }

    public void registerPenChangeListener(lamy.support.callback.IPenChangeListener listener) {
        DeviceState.add(DeviceState.key("LamyPenManger", "PenChangeListener"), listener);
    }

    public void unregisterPenChangeListener(lamy.support.callback.IPenChangeListener listener) {
        DeviceState.remove(DeviceState.key("LamyPenManger", "PenChangeListener"), listener);
    }
}
