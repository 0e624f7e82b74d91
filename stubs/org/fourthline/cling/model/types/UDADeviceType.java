// Stand-in for cling's UDADeviceType (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.types;

public class UDADeviceType extends org.jupnp.model.types.UDADeviceType {
    public UDADeviceType(String type, int version) {
        super(type, version);
    }
}
