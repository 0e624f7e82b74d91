/*
 * Binds one Ethernet port, chosen by an index fixed at construction, to the platform
 * multi-Ethernet manager and forwards each query and setting to it with that index. The class
 * holds no network state of its own, so instances with different indexes can drive different ports
 * through the same platform manager. Results, nulls and failures come straight from the platform
 * calls.
 */
package lamy.support.network;

import android.content.Context;
import android.lamy.logmanager.LamyLogManager;
import android.lamy.net.multieth.LamyMultiEthernetManager;
import android.net.IpConfiguration;

import java.util.List;

import lamy.support.callback.IEthernetLinkedListener;
import lamy.support.entity.EntityNetworkSettings;

public class EthernetManager {

    private final static String TAG = "EthernetManager";

    private final Context mContext;

    private final LamyMultiEthernetManager mLamyEthernetManager;

    private LamyLogManager mLogManager;

    /**
     * Port number sent with every platform call; it cannot change after construction, so a
     * different port needs a new instance.
     */
    private final int index;

    public EthernetManager(Context context) {
        this(context, 0);
    }
    public EthernetManager(Context context, int index) {
        this.mContext = context;
        this.index = index;
        mLamyEthernetManager = LamyMultiEthernetManager.instance();
        mLogManager = new LamyLogManager();
    }

    /**
     * The platform methods disagree on where the index goes: enableIpv6, the IPv6 getters,
     * setEthernetMode6 and setIpv6DatabaseInfo take it first, while the listener calls,
     * setConfiguration, setEthernetEnable, setEthernetStatic, setMacAddress and setNetworkSettings
     * take it last, so keep each call's argument order when editing.
     */
    public void enableIpv6(boolean enable) {
        mLamyEthernetManager.enableIpv6(index, enable);
    }

    /**
     * IpConfiguration here is the Android framework type, not the lamy bean of the same name used
     * by EthernetManagerV2.
     */
    public IpConfiguration getConfiguration() {
        return mLamyEthernetManager.getConfiguration(index);
    }

    public String getDhcpv6Dns(int type) {
        return mLamyEthernetManager.getDhcpv6Dns(index, type);
    }

    public String getDhcpv6Gateway() {
        return mLamyEthernetManager.getDhcpv6Gateway(index);
    }

    public String getDhcpv6Ipaddress() {
        return mLamyEthernetManager.getDhcpv6Ipaddress(index);
    }

    public String getDhcpv6Prefixlen() {
        return mLamyEthernetManager.getDhcpv6Prefixlen(index);
    }

    public int getEthernetConnectionState() {
        return mLamyEthernetManager.getEthernetConnectionState(index);
    }

    public boolean getEthernetEnable() {
        return mLamyEthernetManager.getEthernetEnable(index);
    }

    public List<String> getEthernetInfo() {
        return mLamyEthernetManager.getEthernetInfo(index);
    }

    public String getEthernetMode() {
        return mLamyEthernetManager.getEthernetMode(index);
    }

    public String getEthernetMode6() {
        return mLamyEthernetManager.getEthernetMode6(index);
    }

    public int getEthernetPlugState() {
        return mLamyEthernetManager.getEthernetPlugState(index);
    }

    public String getIpAddress() {
        return mLamyEthernetManager.getIpAddress(index);
    }

    public String getIpv6DatabaseAddress() {
        return mLamyEthernetManager.getIpv6DatabaseAddress(index);
    }

    public String getIpv6DatabaseDns1() {
        return mLamyEthernetManager.getIpv6DatabaseDns1(index);
    }

    public String getIpv6DatabaseDns2() {
        return mLamyEthernetManager.getIpv6DatabaseDns2(index);
    }

    public String getIpv6DatabaseGateway() {
        return mLamyEthernetManager.getIpv6DatabaseGateway(index);
    }

    public int getIpv6DatabasePrefixlength() {
        return mLamyEthernetManager.getIpv6DatabasePrefixlength(index);
    }

    public boolean getIpv6Enable() {
        return mLamyEthernetManager.getIpv6Enable(index);
    }

    public String getMacAddress() {
        return mLamyEthernetManager.getMacAddress(index);
    }

    public EntityNetworkSettings getNetworkDetails() {
        return mLamyEthernetManager.getNetworkDetails(index);
    }

    /**
     * Registration is scoped to this instance's index, and unRegisterEthernetLinkedListener passes
     * that same index, so pair both calls on instances with the same index.
     */
    public void registerEthernetLinkedListener(IEthernetLinkedListener listener) {
        mLamyEthernetManager.registerEthernetLinkedListener(listener, index);
    }

    public void setConfiguration(IpConfiguration mIpConfiguration) {
        mLamyEthernetManager.setConfiguration(mIpConfiguration, index);
    }

    public void setEthernetDHCP() {
        mLamyEthernetManager.setEthernetDHCP(index);
    }

    public void setEthernetEnable(boolean enable) {
        mLamyEthernetManager.setEthernetEnable(enable, index);
    }

    public void setEthernetMode6(String mode) {
        mLamyEthernetManager.setEthernetMode6(index, mode);
    }

    /**
     * The five strings are forwarded without any checking here; how empty or null values are
     * treated is left to the platform.
     */
    public void setEthernetStatic(String ipAddress, String mask, String gateway, String dns1, String dns2) {
        mLamyEthernetManager.setEthernetStatic(ipAddress, mask, gateway, dns1, dns2, index);
    }

    /**
     * Unlike the IPv4 static setter, the prefix length is an int and the index is passed first.
     */
    public void setIpv6DatabaseInfo(String address, int preLength, String gateway, String dns1, String dns2) {
        mLamyEthernetManager.setIpv6DatabaseInfo(index, address, preLength, gateway, dns1, dns2);
    }

    public boolean setMacAddress(String macAddr) {
        return mLamyEthernetManager.setMacAddress(macAddr, index);
    }

    /**
     * ConnectivityManager routes ETHERNET settings here; the entity's own interface item is not
     * checked again before it is sent with this index.
     */
    public boolean setNetworkSettings(EntityNetworkSettings entity) {
        return mLamyEthernetManager.setNetworkSettings(entity, index);
    }

    public void unRegisterEthernetLinkedListener(IEthernetLinkedListener listener) {
        mLamyEthernetManager.unRegisterEthernetLinkedListener(listener, index);
    }

}
