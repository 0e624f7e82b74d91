// Stand-in for the TV platform's PassManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.passmanager;

import android.lamy.DeviceState;

public class PassManager {
    private static final PassManager INSTANCE = new PassManager();

    public static PassManager getService() {
        return INSTANCE;
    }

    public String attachPaas(String value1, lamy.support.callback.IPassListener value2) {
        return "";
    }

    public boolean detachPaas(String value1, lamy.support.callback.IPassListener value2) {
        return true;
    }

    public boolean invoke(String passName) {
        return true;
    }

    public String getAutoRegisterState() {
        return DeviceState.get(DeviceState.key("PassManager", "AutoRegisterState"), "");
    }
}
