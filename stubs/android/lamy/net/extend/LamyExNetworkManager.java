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

    public void setFwEnabled(boolean p0) {
        DeviceState.put(DeviceState.key("LamyExNetworkManager", "Fw"), p0);
    }

    public void setFwInSourceDestPortRule(String p0, int p1, boolean p2) {
        String rule = p0 + ":" + p1;
        if (p2) {
            DeviceState.remove(DeviceState.key("LamyExNetworkManager", "Rules"), rule);
        } else {
            DeviceState.add(DeviceState.key("LamyExNetworkManager", "Rules"), rule);
        }
    }
}
