// Stand-in for cling's Registry (cling is not served): it hands the work on to org.jupnp's registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;

public class Registry {
    private final org.jupnp.registry.Registry registry;

    public Registry(org.jupnp.registry.Registry registry) {
        this.registry = registry;
    }

    public void addDevice(LocalDevice device) {
        registry.addDevice(device.getDevice());
    }

    public boolean removeDevice(LocalDevice device) {
        return registry.removeDevice(device.getDevice());
    }

    public void removeAllRemoteDevices() {
        registry.removeAllRemoteDevices();
    }
}
