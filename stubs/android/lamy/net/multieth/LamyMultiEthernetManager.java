// Stand-in for the TV platform's LamyMultiEthernetManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.net.multieth;

import android.lamy.DeviceState;

public class LamyMultiEthernetManager {
    private static final LamyMultiEthernetManager INSTANCE = new LamyMultiEthernetManager();

    public static android.lamy.net.multieth.LamyMultiEthernetManager instance() {
        return INSTANCE;
    }

    public void enableIpv6(int p0, boolean p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ipv6", p0), p1);
    }

    public android.net.IpConfiguration getConfiguration(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Configuration", p0), (android.net.IpConfiguration) null);
    }

    public String getDhcpv6Dns(int p0, int p1) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Dns", p0, p1), "");
    }

    public String getDhcpv6Gateway(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Gateway", p0), "");
    }

    public String getDhcpv6Ipaddress(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Ipaddress", p0), "");
    }

    public String getDhcpv6Prefixlen(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Dhcpv6Prefixlen", p0), "");
    }

    public int getEthernetConnectionState(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetConnectionState", p0), 0);
    }

    public boolean getEthernetEnable(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ethernet", p0), false);
    }

    public java.util.List<String> getEthernetInfo(int p0) {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyMultiEthernetManager", "EthernetInfo", p0)));
    }

    public String getEthernetMode(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetMode", p0), "");
    }

    public String getEthernetMode6(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetMode6", p0), "");
    }

    public int getEthernetPlugState(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "EthernetPlugState", p0), 0);
    }

    public String getIpAddress(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "IpAddress", p0), "");
    }

    public String getIpv6DatabaseAddress(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseAddress", p0), "");
    }

    public String getIpv6DatabaseDns1(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseDns1", p0), "");
    }

    public String getIpv6DatabaseDns2(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseDns2", p0), "");
    }

    public String getIpv6DatabaseGateway(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseGateway", p0), "");
    }

    public int getIpv6DatabasePrefixlength(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabasePrefixlength", p0), 0);
    }

    public boolean getIpv6Enable(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "Ipv6", p0), false);
    }

    public String getMacAddress(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "MacAddress", p0), "");
    }

    public lamy.support.entity.EntityNetworkSettings getNetworkDetails(int p0) {
        return DeviceState.get(DeviceState.key("LamyMultiEthernetManager", "NetworkDetails", p0), (lamy.support.entity.EntityNetworkSettings) null);
    }

    public void registerEthernetLinkedListener(lamy.support.callback.IEthernetLinkedListener p0, int p1) {
        DeviceState.add(DeviceState.key("LamyMultiEthernetManager", "EthernetLinkedListener"), p1);
    }

    public void setConfiguration(android.net.IpConfiguration p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Configuration", p0), p1);
    }

    public void setEthernetDHCP(int p0) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetDHCP"), p0);
    }

    public void setEthernetEnable(boolean p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ethernet", p0), p1);
    }

    public void setEthernetMode6(int p0, String p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetMode6", p0), p1);
    }

    public void setEthernetStatic(String p0, String p1, String p2, String p3, String p4, int p5) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "EthernetStatic", p0, p1, p2, p3, p4), p5);
    }

    public void setIpv6DatabaseInfo(int p0, String p1, int p2, String p3, String p4, String p5) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "Ipv6DatabaseInfo", p0, p1, p2, p3, p4), p5);
    }

    public boolean setMacAddress(String p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "MacAddress", p0), p1);
        return true;
    }

    public boolean setNetworkSettings(lamy.support.entity.EntityNetworkSettings p0, int p1) {
        DeviceState.put(DeviceState.key("LamyMultiEthernetManager", "NetworkSettings", p0), p1);
        return true;
    }

    public void unRegisterEthernetLinkedListener(lamy.support.callback.IEthernetLinkedListener p0, int p1) {
    }
}
