/*
 * Carries one network's addressing: IPv4 address, netmask and gateway, IPv6 address with prefix
 * length and gateway, both DNS lists, and a type code. The empty constructor fills placeholders
 * through resetInfos, while the LamyNetworkInfo constructor copies each field and shares that
 * object's DNS lists.
 */
package lamy.support.network.bean;

import android.lamy.network.LamyNetworkInfo;

import java.util.ArrayList;

public class NetworkInfo
        implements Cloneable {
    public ArrayList<String> mDnsServer;
    public ArrayList<String> mDnsv6Server;
    public String gate6way;
    public String gateway;
    public String ip6Adress;
    public String ipAdress;
    public String netmask;
    public int preIpv6Length;
    public int type;

    private static final String RESET_DATA = "0.0.0.0";
    private static final String RESET_DATA_IPV6 = "::/0";

    public NetworkInfo() {
        this.mDnsServer = new ArrayList();
        this.mDnsv6Server = new ArrayList();
        // Both lists must exist before resetInfos, which clears them in place.
        resetInfos();
    }

    public NetworkInfo(LamyNetworkInfo lamyNetworkInfo) {
        this.mDnsServer = new ArrayList();
        this.mDnsv6Server = new ArrayList();
        // With a null source resetInfos is not called, so type stays 0 and the address strings
        // stay null instead of taking the placeholders.
        if (lamyNetworkInfo != null) {
            this.type = lamyNetworkInfo.type;
            this.ipAdress = lamyNetworkInfo.ipAdress;
            this.netmask = lamyNetworkInfo.netmask;
            this.gateway = lamyNetworkInfo.gateway;
            this.ip6Adress = lamyNetworkInfo.ip6Adress;
            this.preIpv6Length = lamyNetworkInfo.preIpv6Length;
            this.gate6way = lamyNetworkInfo.gate6way;
            this.mDnsServer = lamyNetworkInfo.mDnsServer;
            this.mDnsv6Server = lamyNetworkInfo.mDnsv6Server;
        }
    }

    public NetworkInfo clone() {
        try {
            // Object.clone is shallow: the clone shares both DNS lists, so resetInfos on either
            // copy empties the other's lists too; the class implements Cloneable, so the catch is
            // not expected to run.
            return (NetworkInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public void resetInfos() {
        this.type = -1;
        this.ipAdress = RESET_DATA;
        this.netmask = RESET_DATA;
        this.gateway = RESET_DATA;
        this.ip6Adress = RESET_DATA_IPV6;
        this.preIpv6Length = 0;
        this.gate6way = RESET_DATA_IPV6;
        this.mDnsServer.clear();
        this.mDnsv6Server.clear();

    }

    public String toString() {
        return "NetworkInfo{type=" + this.type + ", ipAdress='" + this.ipAdress + '\''
                + ", netmask='" + this.netmask + '\''
                + ", gateway='" + this.gateway + '\''
                + ", ip6Adress='" + this.ip6Adress + '\''
                + ", preIpv6Length=" + this.preIpv6Length
                + ", gate6way='" + this.gate6way + '\''
                + ", mDnsServer=" + this.mDnsServer
                + ", mDnsv6Server=" + this.mDnsv6Server + '}';
    }
}
