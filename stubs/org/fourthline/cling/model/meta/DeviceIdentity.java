// Stand-in for cling's DeviceIdentity (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

public class DeviceIdentity extends org.jupnp.model.meta.DeviceIdentity {
    public DeviceIdentity(UDN udn) {
        super(udn);
    }
}
