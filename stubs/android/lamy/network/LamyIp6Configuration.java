// Stand-in for the TV platform's LamyIp6Configuration (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.network;

public class LamyIp6Configuration {
    public enum LamyIpMode {
        DHCP,
        STATIC
    }

    public LamyIpMode mLamyIpMode = LamyIpMode.DHCP;
    public LamyStaticIp6Configuration lamyStaticIp6Configuration;

    public LamyIp6Configuration() {
    }

    public void setLamyStaticIpConfiguration(LamyStaticIp6Configuration configuration) {
        lamyStaticIp6Configuration = configuration;
    }
}
