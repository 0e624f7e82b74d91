// Stand-in for cling's TransportState (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    RECORDING,
    NO_MEDIA_PRESENT,
    CUSTOM;

    public String getValue() {
        return org.jupnp.support.model.TransportState.valueOf(name()).getValue();
    }
}
