// Stand-in for the TV platform's EncodeCfg (vendor framework android.lamy, not on this host): the encoder settings of one stream.
package android.lamy.datasetting.bean;

public class EncodeCfg {
    private int mHeight;
    private int mWidth;
    private int mFps;
    private int mBitRate;

    public void setVideoEncodeResulotion(boolean isSub, int channel, int height, int width) {
        mHeight = height;
        mWidth = width;
    }

    public void setVideoEncodeFPS(boolean isSub, int channel, int fps) {
        mFps = fps;
    }

    public void setVideoEncodeBitRate(boolean isSub, int channel, int bitRate) {
        mBitRate = bitRate;
    }
}
