// Stand-in for the TV platform's LamyExNetworkManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.net.extend;

import android.lamy.DeviceState;

public class LamyExNetworkManager {

    private static final LamyExNetworkManager INSTANCE = new LamyExNetworkManager();

    public static LamyExNetworkManager instance() {
        return INSTANCE;
    }

    public boolean isFwEnabled() {
        return DeviceState.get(DeviceState.key("LamyExNetworkManager", "Fw"), false);
    }

    public java.util.List<String> readRuleList() {
        return new java.util.ArrayList<>(DeviceState.<String>list(DeviceState.key("LamyExNetworkManager", "Rules")));
    }

    public void setFwEnabled(boolean value) {
        DeviceState.put(DeviceState.key("LamyExNetworkManager", "Fw"), value);
    }

    public void setFwInSourceDestPortRule(String value1, int value2, boolean value3) {
        String rule = value1 + ":" + value2;
        if (value3) {
            DeviceState.remove(DeviceState.key("LamyExNetworkManager", "Rules"), rule);
        } else {
            DeviceState.add(DeviceState.key("LamyExNetworkManager", "Rules"), rule);
        }
    }
}
