// Stand-in for cling's AndroidUpnpServiceConfiguration (cling is not served): org.jupnp's default
// configuration with the JDK-based stream server and client below, and the interfaces that
// AndroidNetworkAddressFactory allows.
package org.fourthline.cling.android;

import org.fourthline.cling.transport.impl.StreamClientImpl;
import org.fourthline.cling.transport.impl.StreamServerImpl;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {
    public AndroidUpnpServiceConfiguration() {
        // This is the Android configuration, so jupnp's check against Android runtimes is skipped.
        super(0, NetworkAddressFactoryImpl.DEFAULT_MULTICAST_RESPONSE_LISTEN_PORT, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new AndroidNetworkAddressFactory(streamListenPort, multicastResponsePort);
    }

    @Override
    public StreamClient createStreamClient() {
        return new StreamClientImpl(getSyncProtocolExecutorService());
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return new StreamServerImpl(networkAddressFactory.getStreamListenPort());
    }

    @Override
    public int getRegistryMaintenanceIntervalMillis() {
        return 3000;
    }
}
