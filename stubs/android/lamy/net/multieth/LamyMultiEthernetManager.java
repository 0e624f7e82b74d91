// Stand-in for the TV platform's LamyMultiEthernetManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.net.multieth;

import android.lamy.DeviceState;

public class LamyMultiEthernetManager {
    private static final LamyMultiEthernetManager INSTANCE = new LamyMultiEthernetManager();

    public static android.lamy.net.multieth.LamyMultiEthernetManager instance() {
        return INSTANCE;
    }

    public void enableIpv6(int index, boolean enable) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ipv6", index), enable);
    }

    public android.net.IpConfiguration getConfiguration(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Configuration", value), (android.net.IpConfiguration) null);
    }

    public String getDhcpv6Dns(int index, int type) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Dns", index, type), "");
    }

    public String getDhcpv6Gateway(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Gateway", value), "");
    }

    public String getDhcpv6Ipaddress(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Ipaddress", value), "");
    }

    public String getDhcpv6Prefixlen(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Prefixlen", value), "");
    }

    public int getEthernetConnectionState(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetConnectionState", value), 0);
    }

    public boolean getEthernetEnable(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ethernet", value), false);
    }

    public java.util.List<String> getEthernetInfo(int value) {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyMultiEthernetManager", "EthernetInfo", value)));
    }

    public String getEthernetMode(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetMode", value), "");
    }

    public String getEthernetMode6(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetMode6", value), "");
    }

    public int getEthernetPlugState(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetPlugState", value), 0);
    }

    public String getIpAddress(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "IpAddress", value), "");
    }

    public String getIpv6DatabaseAddress(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseAddress", value), "");
    }

    public String getIpv6DatabaseDns1(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseDns1", value), "");
    }

    public String getIpv6DatabaseDns2(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseDns2", value), "");
    }

    public String getIpv6DatabaseGateway(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseGateway", value), "");
    }

    public int getIpv6DatabasePrefixlength(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabasePrefixlength", value), 0);
    }

    public boolean getIpv6Enable(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6", value), false);
    }

    public String getMacAddress(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "MacAddress", value), "");
    }

    public lamy.support.entity.EntityNetworkSettings getNetworkDetails(int value) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "NetworkDetails", value), (lamy.support.entity.EntityNetworkSettings) null);
    }

    public void registerEthernetLinkedListener(lamy.support.callback.IEthernetLinkedListener listener, int index) {
        DeviceState.add(DeviceState.key("LamyMultiEthernetManager", "EthernetLinkedListener"), index);
    }

    public void setConfiguration(android.net.IpConfiguration mIpConfiguration, int index) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Configuration", mIpConfiguration), index);
    }

    public void setEthernetDHCP(int value) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetDHCP"), value);
    }

    public void setEthernetEnable(boolean enable, int index) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ethernet", enable), index);
    }

    public void setEthernetMode6(int index, String mode) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetMode6", index), mode);
    }

    public void setEthernetStatic(String ipAddress, String mask, String gateway, String dns1, String dns2, int index) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetStatic", ipAddress, mask, gateway, dns1, dns2), index);
    }

    public void setIpv6DatabaseInfo(int index, String address, int preLength, String gateway, String dns1, String dns2) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseInfo", index, address, preLength, gateway, dns1), dns2);
    }

    public boolean setMacAddress(String macAddr, int index) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "MacAddress", macAddr), index);
        return true;
    }

    public boolean setNetworkSettings(lamy.support.entity.EntityNetworkSettings entity, int index) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "NetworkSettings", entity), index);
        return true;
    }

    public void unRegisterEthernetLinkedListener(lamy.support.callback.IEthernetLinkedListener listener, int index) {
    }
}
