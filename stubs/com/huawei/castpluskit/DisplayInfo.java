// Stand-in for the Cast+ kit's DisplayInfo (phone-side SDK type): the sink's video size and rotation.
package com.huawei.castpluskit;

public class DisplayInfo {
    private final int videoWidth;
    private final int videoHeight;
    private final int deviceRotation;

    public DisplayInfo(int videoWidth, int videoHeight, int deviceRotation) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.deviceRotation = deviceRotation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getDeviceRotation() {
        return deviceRotation;
    }
}
