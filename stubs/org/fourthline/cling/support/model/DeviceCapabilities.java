// Stand-in for cling's DeviceCapabilities (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public class DeviceCapabilities extends org.jupnp.support.model.DeviceCapabilities {
    public DeviceCapabilities(StorageMedium[] playMedia) {
        super(toJupnp(playMedia));
    }

    private static org.jupnp.support.model.StorageMedium[] toJupnp(StorageMedium[] media) {
        org.jupnp.support.model.StorageMedium[] out = new org.jupnp.support.model.StorageMedium[media.length];
        for (int i = 0; i < media.length; i++) {
            out[i] = org.jupnp.support.model.StorageMedium.valueOf(media[i].name());
        }
        return out;
    }
}
