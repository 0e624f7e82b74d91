// Stand-in for the Cast+ kit's TrackControl (phone-side SDK type): which tracks of which device to
// play or pause.
package com.huawei.castpluskit;

public class TrackControl {
    private final String targetDeviceId;
    private final int trackFlag;

    public TrackControl(String targetDeviceId, int trackFlag) {
        this.targetDeviceId = targetDeviceId;
        this.trackFlag = trackFlag;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public int getTrackFlag() {
        return trackFlag;
    }
}
