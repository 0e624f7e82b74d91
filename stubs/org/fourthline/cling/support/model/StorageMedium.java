// Stand-in for cling's StorageMedium (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public enum StorageMedium {
    NETWORK;
}
