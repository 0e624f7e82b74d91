// Stand-in for cling's RenderingControlLastChangeParser (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.renderingcontrol.lastchange;

public class RenderingControlLastChangeParser extends org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser {
}
