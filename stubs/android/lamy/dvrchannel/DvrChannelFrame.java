// Stand-in for the TV platform's DvrChannelFrame (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.dvrchannel;

public class DvrChannelFrame {

    public int mAudioCodec;

    public int mChannels;

    public long mTimeStamp;

    public int mSampleFreq;

    public byte[] mData;

    public int mFrameType;

    public int mFrameRate;

    public int mVideoCodec;

    public int mVideoWidth;

    public int mVideoHeight;
}
