package com.huawei.hisight.hisight.media.queue;

/**
 * One received audio or video frame with its timing: the presentation timestamp, the RTP
 * timestamp, the arrival time (microseconds on the System.nanoTime() clock), the network delay and
 * the time that decryption took.
 */
public class AvFrame {
    private final byte[] payloads;
    private final long timestamp;
    private final long rtpTimestamp;
    private final long recvTimestamp;
    private final long netDelayUs;
    private final long decryptTimeUs;
    private int flag = 0;
    private int bufferInfoFlag = 0;
    private boolean keyFrame = false;

    public AvFrame(byte[] payloads, long timestamp, long rtpTimestamp, long recvTimestamp, long netDelayUs,
                   long decryptTimeUs) {
        this.payloads = payloads;
        this.timestamp = timestamp;
        this.rtpTimestamp = rtpTimestamp;
        this.recvTimestamp = recvTimestamp;
        this.netDelayUs = netDelayUs;
        this.decryptTimeUs = decryptTimeUs;
    }

    public byte[] getPayloads() {
        return payloads;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRtpTimestamp() {
        return rtpTimestamp;
    }

    public long getRecvTimestamp() {
        return recvTimestamp;
    }

    public long getNetDelayUs() {
        return netDelayUs;
    }

    public long getDecryptTimeUs() {
        return decryptTimeUs;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getBufferInfoFlag() {
        return bufferInfoFlag;
    }

    public void setBufferInfoFlag(int bufferInfoFlag) {
        this.bufferInfoFlag = bufferInfoFlag;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }
}
