// Stand-in for the TV platform's LamyIpConfiguration (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.network;

public class LamyIpConfiguration {
    public enum LamyIpMode {
        DHCP,
        STATIC
    }

    public LamyIpMode mLamyIpMode = LamyIpMode.DHCP;
    public LamyStaticIpConfiguration lamyStaticIpConfiguration;

    public LamyIpConfiguration() {
    }

    public void setLamyStaticIpConfiguration(LamyStaticIpConfiguration configuration) {
        lamyStaticIpConfiguration = configuration;
    }
}
