// Stand-in for cling's PlayMode (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public enum PlayMode {
    NORMAL;
}
