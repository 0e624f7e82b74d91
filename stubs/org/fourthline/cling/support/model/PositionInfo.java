// Stand-in for cling's PositionInfo (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.model;

public class PositionInfo extends org.jupnp.support.model.PositionInfo {
    public PositionInfo() {
    }

    public PositionInfo(PositionInfo copy, long relativeTimeSeconds, long absoluteTimeSeconds) {
        super(copy, relativeTimeSeconds, absoluteTimeSeconds);
    }

    public PositionInfo(long track, String trackDuration, String trackMetaData, String trackURI, String relTime,
                        String absTime, int relCount, int absCount) {
        super(track, trackDuration, trackMetaData, trackURI, relTime, absTime, relCount, absCount);
    }
}
