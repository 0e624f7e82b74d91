// Stand-in for cling's AndroidNetworkAddressFactory (cling is not served): org.jupnp's factory, which
// also takes the loopback interface when the setting org.jupnp.network.useInterfaces names it.
package org.fourthline.cling.android;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.jupnp.transport.impl.NetworkAddressFactoryImpl;

public class AndroidNetworkAddressFactory extends NetworkAddressFactoryImpl {
    public AndroidNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        super(streamListenPort, multicastResponsePort);
    }

    @Override
    protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
        if (iface.isLoopback()) {
            return iface.isUp() && useInterfaces.contains(iface.getName());
        }
        return super.isUsableNetworkInterface(iface);
    }

    @Override
    protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
        if (address.isLoopbackAddress()) {
            return address instanceof Inet4Address && useInterfaces.contains(iface.getName());
        }
        return super.isUsableAddress(iface, address);
    }
}
