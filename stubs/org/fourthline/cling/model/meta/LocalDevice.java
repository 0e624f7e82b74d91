// Stand-in for cling's LocalDevice (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.UDADeviceType;

/**
 * Holds the org.jupnp device that the registry publishes.
 */
public class LocalDevice {
    private final org.jupnp.model.meta.LocalDevice device;

    public LocalDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, LocalService[] services)
            throws ValidationException {
        try {
            device = new org.jupnp.model.meta.LocalDevice(identity, type, details, services);
        } catch (org.jupnp.model.ValidationException e) {
            throw new ValidationException(e.getMessage(), e);
        }
    }

    public org.jupnp.model.meta.DeviceIdentity getIdentity() {
        return device.getIdentity();
    }

    public org.jupnp.model.meta.LocalDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return device.toString();
    }
}
