// Stand-in for the TV platform's LamyStaticIp6Configuration (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.network;

import java.util.ArrayList;

public class LamyStaticIp6Configuration {
    public String ip6Address;
    public String gate6way;
    public int preLength;
    public ArrayList<String> mDnsServers = new ArrayList<>();

    public LamyStaticIp6Configuration() {
    }
}
