// Stand-in for the TV platform's LamyNetworkManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.network;

import android.lamy.DeviceState;

public class LamyNetworkManager {
    private static final LamyNetworkManager INSTANCE = new LamyNetworkManager();

    public static LamyNetworkManager getInstance() {
        return INSTANCE;
    }

    public String[] getAvailableInterfaceName() {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "AvailableInterfaceName"), (String[]) null);
    }

    public android.lamy.network.LamyIp6Configuration getIp6Configuration(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Ip6Configuration", p0), (android.lamy.network.LamyIp6Configuration) null);
    }

    public android.lamy.network.LamyIpConfiguration getIpConfiguration(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "IpConfiguration", p0), (android.lamy.network.LamyIpConfiguration) null);
    }

    public String getMacAddress(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "MacAddress", p0), "");
    }

    public LamyNetworkInfo getNetworkInfo(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "NetworkInfo", p0), (LamyNetworkInfo) null);
    }

    public boolean isAvailable(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Available", p0), false);
    }

    public boolean isConnected(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Connected", p0), false);
    }

    public boolean isEnableEthernet() {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "EnableEthernet"), false);
    }

    public boolean isEnableIpv6(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "EnableIpv6", p0), false);
    }

    public boolean isPlugState(String p0) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "PlugState", p0), false);
    }

    public void registerEthernetLinkedListener(android.lamy.network.listener.EthernetLinkedListener p0) {
        DeviceState.add(DeviceState.key("LamyNetworkManager", "EthernetLinkedListener"), p0);
    }

    public void setEnableEthernet(boolean p0) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "EnableEthernet"), p0);
    }

    public void setEnableIPv6(boolean p0, String p1) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "EnableIPv6", p0), p1);
    }

    public void setIp6Configuration(String p0, android.lamy.network.LamyIp6Configuration p1) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "Ip6Configuration", p0), p1);
    }

    public void setIpConfiguration(String p0, android.lamy.network.LamyIpConfiguration p1) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "IpConfiguration", p0), p1);
    }

    public boolean syncCall(int p0, String[] p1) {
        return true;
    }

    public void unregisterEthernetLinkedListener(android.lamy.network.listener.EthernetLinkedListener p0) {
        DeviceState.remove(DeviceState.key("LamyNetworkManager", "EthernetLinkedListener"), p0);
    }
}
