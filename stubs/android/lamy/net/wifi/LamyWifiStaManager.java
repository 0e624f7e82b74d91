// Stand-in for the TV platform's LamyWifiStaManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.net.wifi;

import android.lamy.DeviceState;

public class LamyWifiStaManager {
    public LamyWifiStaManager(android.content.Context context, int index) {
    }

    public void connect(int value) {
    }

    public void connect(android.net.wifi.WifiConfiguration value) {
    }

    public boolean disconnect() {
        return true;
    }

    public String getIpAddress() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "IpAddress"), "");
    }

    public String getMacAddress() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "MacAddress"), "");
    }

    public lamy.support.entity.EntityNetworkSettings getNetworkDetails() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "NetworkDetails"), (lamy.support.entity.EntityNetworkSettings) null);
    }

    public java.util.List<android.net.wifi.ScanResult> getScanResults() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyWifiStaManager", "ScanResults")));
    }

    public android.net.wifi.WifiConfiguration getWifiApConfiguration() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "WifiApConfiguration"), (android.net.wifi.WifiConfiguration) null);
    }

    public boolean getWifiEnabled() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "Wifi"), false);
    }

    public void setWifiApEnabled(boolean value) {
        DeviceState.put(DeviceState.key("LamyWifiStaManager", "WifiAp"), value);
    }

    public boolean isWifiSupport() {
        return DeviceState.get(DeviceState.key("LamyWifiStaManager", "WifiSupport"), false);
    }

    public boolean setNetworkSettings(lamy.support.entity.EntityNetworkSettings value) {
        DeviceState.put(DeviceState.key("LamyWifiStaManager", "NetworkSettings"), value);
        return true;
    }

    public boolean setWifiApConfiguration(android.net.wifi.WifiConfiguration value) {
        DeviceState.put(DeviceState.key("LamyWifiStaManager", "WifiApConfiguration"), value);
        return true;
    }

    public boolean setWifiEnabled(boolean value) {
        DeviceState.put(DeviceState.key("LamyWifiStaManager", "Wifi"), value);
        return true;
    }

    public boolean startScan() {
        DeviceState.put(DeviceState.key("LamyWifiStaManager", "Scan"), true);
        return true;
    }

    public int updateNetwork(android.net.wifi.WifiConfiguration value) {
        return 0;
    }
}
