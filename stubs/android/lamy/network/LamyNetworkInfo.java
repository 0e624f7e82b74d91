// Stand-in for the TV platform's LamyNetworkInfo (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.network;

public class LamyNetworkInfo {

    public int type;

    public String ipAdress;

    public String netmask;

    public String gateway;

    public String ip6Adress;

    public int preIpv6Length;

    public String gate6way;

    public java.util.ArrayList<String> mDnsServer;

    public java.util.ArrayList<String> mDnsv6Server;
}
