// Stand-in for cling's DeviceDetails (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.meta;

public class DeviceDetails extends org.jupnp.model.meta.DeviceDetails {
    public DeviceDetails(String friendlyName) {
        super(friendlyName);
    }
}
