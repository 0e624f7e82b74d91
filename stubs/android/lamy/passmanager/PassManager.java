// Stand-in for the TV platform's PassManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.passmanager;

import android.lamy.DeviceState;

public class PassManager {
    private static final PassManager INSTANCE = new PassManager();

    public static PassManager getService() {
        return INSTANCE;
    }

    public String attachPaas(String p0, lamy.support.callback.IPassListener p1) {
        return "";
    }

    public boolean detachPaas(String p0, lamy.support.callback.IPassListener p1) {
        return true;
    }

    public boolean invoke(String p0) {
        return true;
    }

    public String getAutoRegisterState() {
        return DeviceState.get(DeviceState.key("PassManager", "AutoRegisterState"), "");
    }
}
