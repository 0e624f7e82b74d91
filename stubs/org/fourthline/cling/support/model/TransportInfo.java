// Stand-in for cling's TransportInfo (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;

    public TransportInfo() {
        this(TransportState.NO_MEDIA_PRESENT);
    }

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public org.jupnp.support.model.TransportInfo toJupnp() {
        return new org.jupnp.support.model.TransportInfo(
                org.jupnp.support.model.TransportState.valueOf(currentTransportState.name()));
    }
}
