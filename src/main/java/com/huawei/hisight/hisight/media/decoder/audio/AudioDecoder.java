/*
 * Plays an audio stream by taking frames from a RecvQueue on its own thread and passing them to a
 * NativeAudioDecoder, with one lock guarding every use of that native object. Callers are expected
 * to call prepare to create the native player, then start to launch the decode thread and
 * optionally request transient audio focus, then stop to end the loop and release the player.
 * setVideoLatency, flush, slowDown and getPosition forward to the player when one exists;
 * otherwise they do nothing, and getPosition returns -1.
 */
package com.huawei.hisight.hisight.media.decoder.audio;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.hisight.hisight.media.queue.AvFrame;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.HiSightLog;

public class AudioDecoder {

    private boolean running = false;

    /**
     * Identifies the one thread allowed to keep decoding. stop clears it and a new start replaces
     * it, so an older thread exits after its next take().
     */
    private volatile Thread decodeThread = null;

    /**
     * Timestamp of the first frame in this run with a positive timestamp. 0 means it is not yet
     * set, which makes getHasPlayedUs return -1.
     */
    private long baseTimestamp = 0;

    private NativeAudioDecoder nativeDecoder;

    private final RecvQueue frameQueue;

    private AudioManager audioManager = null;

    /**
     * Serializes creation, use and release of nativeDecoder between the decode thread and callers
     * of the public methods.
     */
    private final Object lock = new Object();

    /**
     * Constructor of audio decoder.
     * @param context instance of {@link Context}.
     * @param frameQueue audio frame queue
     */
    public AudioDecoder(Context context, RecvQueue frameQueue) {
        HiSightLog.debug("HiSight-M-DecoderAudio", "AudioDecoder Constructor in");
        this.frameQueue = frameQueue;
        Object audioManagerObj = context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManagerObj instanceof AudioManager) {
            audioManager = (AudioManager) audioManagerObj;
        }
    }

    /**
     * Returns false when no native player exists, which stops decodeLoop. The logged delay is the
     * current System.nanoTime in microseconds minus the frame's receive timestamp.
     */
    private boolean queueFrame(AvFrame frame) {
        long currentTime = System.nanoTime();
        long recvDelayUs = currentTime / 1000 - frame.getRecvTimestamp();
        HiSightLog.verboseLog("HiSight-M-DecoderAudio", "mNativeAudioDecoder queueInputBuffer timeUs = " + frame.getTimestamp() + ", net work delayUs = "
                    + frame.getNetDelayUs() + ", recv delayUs = " + recvDelayUs);
        if (baseTimestamp <= 0) {
            baseTimestamp = frame.getTimestamp();
        }
        synchronized (lock) {
            if (nativeDecoder != null) {
                nativeDecoder.decodeFrame(frame);
                return true;
            }
        }
        return false;
    }

    private void decodeLoop() {
        while (running) {
            AvFrame frame = frameQueue.take();
            // Checked after take() returns, because stop cannot interrupt a blocked take. A thread
            // that is no longer decodeThread drops the frame it just took and exits.
            if (Thread.currentThread() != decodeThread) {
                break;
            }
            if (frame == null || frame.getPayloads() == null) {
                continue;
            }
            // Ending here means prepare was not called, or stop has already released the player.
            if (!queueFrame(frame)) {
                break;
            }
        }
    }

    /**
     * Store video latency for audio timestamp.
     * @param videoLatency latency
     */
    public void setVideoLatency(long videoLatency) {
        synchronized (lock) {
            if (nativeDecoder != null) {
                nativeDecoder.setVideoLatency(videoLatency);
            }
        }
    }

    /**
     * Prepare audio decoder.
     * @return result
     */
    public boolean prepare() {
        boolean isSucc;
        synchronized (lock) {
            nativeDecoder = new NativeAudioDecoder();
            // Passes 48000 and 2 as the sample rate and channel config with a fixed codec config.
            // On failure the object is dropped, so later calls see no player.
            isSucc = nativeDecoder.createPlayer(48000, 2, new byte[]{17, -112});
            if (!isSucc) {
                nativeDecoder = null;
            }
        }
        HiSightLog.debug("HiSight-M-DecoderAudio", "prepare mNativeAudioDecoder createAudioDecoder isSucc = " + isSucc);
        return isSucc;
    }

    /**
     * Start to play audio.
     * @param isRequestAudioFocus true is request audio focus
     * @return result
     */
    public boolean start(boolean isRequestAudioFocus) {
        HiSightLog.info("HiSight-M-DecoderAudio", "start in, isRequestAudioFocus " + isRequestAudioFocus);
        // Reset so the first frame of this run becomes the new base.
        baseTimestamp = 0;
        running = true;
        Thread decoderThread = new Thread("AudioDecoder") {
            @Override
            public void run() {
                decodeLoop();
            }
        };
        decodeThread = decoderThread;
        decoderThread.start();
        if (audioManager != null && isRequestAudioFocus) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        return true;
    }

    /**
     * Stop to play audio.
     */
    public void stop() {
        HiSightLog.info("HiSight-M-DecoderAudio", "stop in");
        // Clearing decodeThread makes a loop blocked in take() exit once it wakes. Release happens
        // under the lock, so it cannot overlap a decodeFrame call.
        running = false;
        decodeThread = null;
        synchronized (lock) {
            if (nativeDecoder != null) {
                nativeDecoder.release();
                nativeDecoder = null;
            }
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Get audio position.
     * @return position
     */
    public long getPosition() {
        synchronized (lock) {
            if (nativeDecoder != null) {
                return nativeDecoder.getPosition();
            }
            return -1;
        }
    }

    /**
     * Get how long audio has played since the base frame, or -1 while there is no position.
     * @return played time in microseconds
     */
    public long getHasPlayedUs() {
        long position = getPosition();
        // For example, a position of 5,000,000 with a base of 3,000,000 gives 2,000,000. A missing
        // player or an unset base gives -1.
        return (position < 0 || baseTimestamp <= 0) ? -1 : position - baseTimestamp;
    }

    /**
     * Seek start.
     */
    public void flush() {
        synchronized (lock) {
            if (nativeDecoder != null) {
                nativeDecoder.seekStart();
            }
        }
    }

    /**
     * Slow down audio.
     */
    public void slowDown() {
        synchronized (lock) {
            if (nativeDecoder != null) {
                nativeDecoder.slowDown();
            }
        }
    }

    /**
     * Only logs focus changes; playback is neither paused nor lowered here.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            HiSightLog.info("HiSight-M-DecoderAudio", "onAudioFocusChange " + focusChange);
        }
    };

    /**
     * Get audio base timestamp.
     * @return audio base timestamp.
     */
    public long getBaseTimestamp() {
        return baseTimestamp;
    }
}
