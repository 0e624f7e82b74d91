/*
 * Abstract callback for Ethernet events keyed by interface name: a connect result flag and a
 * link-state integer.
 */
package lamy.support.network.bean;

/**
 * 以太网状态变化监听，连接状态
 */
public abstract class EthernetNetworkStateListener {


    /**
     * 网路状态,是否成功
     *
     * @param b true：连接成功
     */
    public abstract void onConnectStateChange(String iface, boolean b);

    public abstract void ethernetLinked(String iface, int linkstate);

    /**
     * Both overrides only defer to Object, so listeners compare by identity.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
