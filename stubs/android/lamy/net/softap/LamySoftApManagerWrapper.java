// Stand-in for the TV platform's LamySoftApManagerWrapper (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.net.softap;

import android.lamy.DeviceState;

public class LamySoftApManagerWrapper {
    public LamySoftApManagerWrapper(android.content.Context context, int index) {
    }

    public boolean addBlackStaMac(String value) {
        DeviceState.add(DeviceState.key("LamySoftApManagerWrapper", "BlackStaMac"), value);
        return true;
    }

    public boolean collectMacAddress(boolean value) {
        return true;
    }

    public boolean deleteBlackStaMac(String value) {
        return true;
    }

    public java.util.List<String> getBlackList() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamySoftApManagerWrapper", "BlackList")));
    }

    public java.util.List<String> getConnectedStaMac() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamySoftApManagerWrapper", "ConnectedStaMac")));
    }

    public String getIpAddress() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "IpAddress"), "");
    }

    public String getMacAddress() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "MacAddress"), "");
    }

    public lamy.support.entity.EntityWifiAPSettings getWifiAPDetails() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "WifiAPDetails"), (lamy.support.entity.EntityWifiAPSettings) null);
    }

    public boolean getWifiAPEnabled() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "WifiAP"), false);
    }

    public boolean isCollectMacAddress() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "CollectMacAddress"), false);
    }

    public boolean isWifiAPSupport() {
        return DeviceState.get(DeviceState.key("LamySoftApManagerWrapper", "WifiAPSupport"), false);
    }

    public boolean setWifiAPEnabled(boolean value) {
        DeviceState.put(DeviceState.key("LamySoftApManagerWrapper", "WifiAP"), value);
        return true;
    }

    public boolean setWifiAPSettings(lamy.support.entity.EntityWifiAPSettings value) {
        DeviceState.put(DeviceState.key("LamySoftApManagerWrapper", "WifiAPSettings"), value);
        return true;
    }
}
