// Stand-in for cling's UDN (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.types;

import java.util.UUID;

public class UDN extends org.jupnp.model.types.UDN {
    public UDN(UUID uuid) {
        super(uuid);
    }
}
