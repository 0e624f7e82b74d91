// Stand-in for the TV platform's EncodeCfg (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.datasetting.bean;

import android.lamy.DeviceState;

public class EncodeCfg {

    public void setVideoEncodeResulotion(boolean p0, int p1, int p2, int p3) {
        DeviceState.put(DeviceState.key("EncodeCfg", "VideoEncodeResulotion", p0, p1, p2), p3);
    }

    public void setVideoEncodeFPS(boolean p0, int p1, int p2) {
        DeviceState.put(DeviceState.key("EncodeCfg", "VideoEncodeFPS", p0, p1), p2);
    }

    public void setVideoEncodeBitRate(boolean p0, int p1, int p2) {
        DeviceState.put(DeviceState.key("EncodeCfg", "VideoEncodeBitRate", p0, p1), p2);
    }
}
