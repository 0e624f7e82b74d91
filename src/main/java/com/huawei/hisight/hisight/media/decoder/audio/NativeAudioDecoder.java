package com.huawei.hisight.hisight.media.decoder.audio;

import com.huawei.hisight.hisight.media.queue.AvFrame;
import com.huawei.hisight.log.HiSightLog;

/**
 * Thin wrapper over the native_codec_jni library: each method forwards to one native call. If the
 * library failed to load, every call throws UnsatisfiedLinkError.
 */
class NativeAudioDecoder {

    public void release() {
        shutdown();
    }

    /**
     * Update video latency for audio timestamp.
     * @param videoLatency latency time
     */
    void setVideoLatency(long videoLatency) {
        updateVideoLatency(videoLatency);
    }

    /**
     * Constructor of NativeAudioDecoder.
     */
    NativeAudioDecoder() {
        // Native tracing is turned on by the system property debug.hisight.performance, which
        // defaults to false.
        setup(HiSightLog.getBooleanProperty("debug.hisight.performance", false));
    }

    /**
     * Decode a frame with the native decoder.
     * @param inputAvFrame frame to decode
     */
    void decodeFrame(AvFrame inputAvFrame) {
        decode(inputAvFrame);
    }

    /**
     * Create the native player.
     * @param aac16KSampleRate sample rate
     * @param aacChannelCfg channel config
     * @param abyte codec config
     * @return result
     */
    boolean createPlayer(int aac16KSampleRate, int aacChannelCfg, byte[] abyte) {
        return createStreamingMediaPlayer(aac16KSampleRate, aacChannelCfg, abyte);
    }

    /**
     * seek start.
     */
    void seekStart() {
        seek();
    }

    /**
     * slow down the audio play speed.
     */
    void slowDown() {
        slow();
    }

    /**
     * get position.
     * @return position
     */
    long getPosition() {
        return getPositionUs();
    }

    private native void setup(boolean debug);

    private native void updateVideoLatency(long videoLatency);

    private native void shutdown();

    private native void decode(AvFrame inputAvFrame);

    private native boolean createStreamingMediaPlayer(int aac16KSampleRate, int aacChannelCfg, byte[] abyte);

    private native void seek();

    private native void slow();

    private native long getPositionUs();

    static {
        // A load failure is only logged, so constructing this class still succeeds.
        try {
            System.loadLibrary("native_codec_jni");
        } catch (UnsatisfiedLinkError error) {
            HiSightLog.error("HiSight-M-NativeAudioDecoder", "ERROR : load native_codec_jni error  " + error.getMessage());
        }
    }
}
