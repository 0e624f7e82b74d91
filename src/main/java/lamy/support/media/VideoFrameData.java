/*
 * Mutable holder for one video frame's format fields, timestamp and payload bytes.
 */
package lamy.support.media;

public class VideoFrameData {
    public byte[] mData;
    public int mFrameRate;
    public int mFrameType;
    public long mTimeStamp;
    public int mVideoCodec;
    public int mVideoHeight;
    public int mVideoWidth;
}
