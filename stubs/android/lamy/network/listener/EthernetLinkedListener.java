// Stand-in for the TV platform's EthernetLinkedListener (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.network.listener;

public class EthernetLinkedListener {
    public void ethernetLinked(String iface, int status) {
    }

    public void onConnectStateChange(String iface, boolean connected) {
    }
}
