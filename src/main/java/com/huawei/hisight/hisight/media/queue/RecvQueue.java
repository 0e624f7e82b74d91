package com.huawei.hisight.hisight.media.queue;

/**
 * Queue between a receiver and a decoder: the depacketizer puts frames, the decoder takes them.
 */
public interface RecvQueue {
    int put(AvFrame frame);

    AvFrame take();

    void stop();

    void clear();

    void setFrameRate(int frameRate);

    void setAvgDecoderTimeUs(long decoderTimeUs);

    void setDownstream(RecvQueue downstream);

    void enableReceiverSpeed(boolean enabled);

    void setCaching(boolean isCaching, long cacheTimeUs);

    void requestCache(boolean request, long cacheTimeUs, int triggerScene, long avsyncOffset);

    long getCacheDelayUs(long timestamp);

    void seekToKeyFrame();
}
