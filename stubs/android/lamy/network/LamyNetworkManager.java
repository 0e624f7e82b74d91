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

    public android.lamy.network.LamyIp6Configuration getIp6Configuration(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Ip6Configuration", value), (android.lamy.network.LamyIp6Configuration) null);
    }

    public android.lamy.network.LamyIpConfiguration getIpConfiguration(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "IpConfiguration", value), (android.lamy.network.LamyIpConfiguration) null);
    }

    public String getMacAddress(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "MacAddress", value), "");
    }

    public LamyNetworkInfo getNetworkInfo(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "NetworkInfo", value), (LamyNetworkInfo) null);
    }

    public boolean isAvailable(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Available", value), false);
    }

    public boolean isConnected(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "Connected", value), false);
    }

    public boolean isEnableEthernet() {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "EnableEthernet"), false);
    }

    public boolean isEnableIpv6(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "EnableIpv6", value), false);
    }

    public boolean isPlugState(String value) {
        return DeviceState.get(DeviceState.key("LamyNetworkManager", "PlugState", value), false);
    }

    public void registerEthernetLinkedListener(android.lamy.network.listener.EthernetLinkedListener value) {
        DeviceState.add(DeviceState.key("LamyNetworkManager", "EthernetLinkedListener"), value);
    }

    public void setEnableEthernet(boolean value) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "EnableEthernet"), value);
    }

    public void setEnableIPv6(boolean value1, String value2) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "EnableIPv6", value1), value2);
    }

    public void setIp6Configuration(String value1, android.lamy.network.LamyIp6Configuration value2) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "Ip6Configuration", value1), value2);
    }

    public void setIpConfiguration(String value1, android.lamy.network.LamyIpConfiguration value2) {
        DeviceState.put(DeviceState.key("LamyNetworkManager", "IpConfiguration", value1), value2);
    }

    public boolean syncCall(int value1, String[] value2) {
        return true;
    }

    public void unregisterEthernetLinkedListener(android.lamy.network.listener.EthernetLinkedListener value) {
        DeviceState.remove(DeviceState.key("LamyNetworkManager", "EthernetLinkedListener"), value);
    }
}
