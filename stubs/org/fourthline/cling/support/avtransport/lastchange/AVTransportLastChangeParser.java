// Stand-in for cling's AVTransportLastChangeParser (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.avtransport.lastchange;

public class AVTransportLastChangeParser extends org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser {
}
