// Stand-in for cling's MediaInfo (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public class MediaInfo extends org.jupnp.support.model.MediaInfo {
}
