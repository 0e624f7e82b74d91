// Stand-in for cling's Channel (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public enum Channel {
    Master;
}
