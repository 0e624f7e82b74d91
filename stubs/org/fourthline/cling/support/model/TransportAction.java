// Stand-in for cling's TransportAction (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public enum TransportAction {
    Play,
    Stop,
    Pause,
    Seek,
    Next,
    Previous,
    Record;
}
