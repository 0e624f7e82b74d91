/*
 * Mutable holder for one audio frame's format fields, timestamp and payload bytes.
 */
package lamy.support.media;

public class AudioFrameData {
    public int mAudioCodec;
    public int mChannels;
    public byte[] mData;
    public int mSampleFreq;
    public long mTimeStamp;
}
