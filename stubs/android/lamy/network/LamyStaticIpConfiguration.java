// Stand-in for the TV platform's LamyStaticIpConfiguration (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.network;

import java.util.ArrayList;
import java.util.List;

public class LamyStaticIpConfiguration {
    public String ipAdress;
    public String gateway;
    public String maskAdress;
    public String domain;
    public List<String> dnsServers = new ArrayList<>();

    public LamyStaticIpConfiguration() {
    }
}
