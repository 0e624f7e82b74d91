// Stand-in for cling's TransportSettings (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public class TransportSettings extends org.jupnp.support.model.TransportSettings {
    public TransportSettings(PlayMode playMode) {
        super(org.jupnp.support.model.PlayMode.valueOf(playMode.name()));
    }
}
