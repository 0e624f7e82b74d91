/*
 * Buffers timestamped audio or video frames between a thread calling put and a consumer calling
 * take, with the audio flag fixed at construction choosing which branch each method runs. Every
 * list access happens under one lock object. put calls notifyAll on it to wake a take blocked for
 * up to 500 ms. Video puts can sleep to pace arrivals against RTP timestamps, and on a key frame
 * they flush the queue when the buffered span exceeds cacheMaxUs. After requestCache, take holds
 * frames back until the span reaches a target and then stretches or shortens inter-frame waits. A
 * queue given a downstream forwards seeks and caching state to it, and audio reads its delay to
 * wait for video.
 */
package com.huawei.hisight.hisight.media.queue;

import android.annotation.SuppressLint;

import com.huawei.hisight.log.HiSightLog;

import java.util.ArrayList;

public class AvRecvQueue implements RecvQueue {
    private static final String TAG = "HiSight-M-AvRecvQueue";
    /**
     * Shared sentinel returned whenever take hands out no real frame; its payload is null and its
     * times are -1.
     */
    private static final AvFrame EMPTY_FRAME = new AvFrame(null, -1L, -1L, -1L, -1L, -1L);
    private final ArrayList<AvFrame> frames;
    private final boolean audio;
    private final long sampleRate;
    /**
     * Used as a divisor in getCacheTimeUs for video, so it must be positive once video frames are
     * buffered.
     */
    private long frameRate;
    private RecvQueue downstream;
    /**
     * Arrival clock (µs) and RTP timestamp of the previous put. Zero means there is no reference
     * yet, and clear sets both back to zero.
     */
    private long lastPutTimeUs = 0;
    private long lastRtpTimestamp = 0;
    /**
     * Total media span dropped by seekToKeyFrame; it is only logged.
     */
    private long latencyUs = 0;
    private final Object lock = new Object();
    /**
     * When true, paceFrame may sleep to spread bursts. It is recomputed about once a second and
     * can also be forced by enableReceiverSpeed.
     */
    private boolean receiverSpeed = false;
    private long statWindowStartUs = 0;
    private long frameCountInWindow = 0;
    private long avgDecoderTimeUs = 0;
    /**
     * Expected frame interval shortened by 10%: at 30 fps, 1,000,000 / 33 = 30,303 µs.
     */
    private long frameIntervalThresholdUs = 0;
    private boolean caching = false;
    private long requestCacheUs = 0;
    /**
     * Buffered span beyond which video flushes on its next key frame and audio drops everything.
     * It is 0.5 s for video and 1 s for audio, or 2.000001 s and 4 s while a cache is requested.
     */
    private long cacheMaxUs;
    private long lastCacheAdjustUs = 0;
    /**
     * Consumer clock when the previous take finished. sleepUntilFrame subtracts the time elapsed
     * since then from each wait.
     */
    private long lastTakeUs = 0;
    private boolean requestCache = false;
    private long lastVideoTimestamp = 0;
    private long lastTakenTimestamp = 0;
    private long avsyncOffsetUs = 0;
    /**
     * Flags of the audio frame last handed out; bit 1 means it was silent.
     */
    private int lastFlag = 0;
    private boolean lastAudioSilent = false;
    private boolean audioCacheStartPending = false;
    /**
     * Only scene 1 lets requestCacheUs grow in shouldRequestMoreCache and shrink in
     * decreaseRequestCache.
     */
    private int triggerScene = 0;

    public AvRecvQueue(boolean audio, int frameRate, int sampleRate) {
        HiSightLog.debug(TAG, "AvRecvQueue Constructor in");

        this.audio = audio;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
        if (this.frameRate > 0) {
            this.frameIntervalThresholdUs = (long) (1000000L / ((double) this.frameRate * 1.1));
        }
        frames = new ArrayList<>(200);
        // requestCache is always false at this point, so this picks 1 s for audio or 0.5 s for
        // video; requestCache recomputes the value later.
        this.cacheMaxUs = this.requestCache ? (this.audio ? 4000000L : 2000001L)
            : (this.audio ? 1000000L : 500000L);
    }

    /**
     * Runs with the lock held, so a sleep here also stalls take. First it counts frames over
     * windows of at least 1 s. For example, 30 frames in 1,000,000 µs gives 33,333 µs per frame,
     * which is above the 30,303 µs threshold, so receiverSpeed becomes false. It becomes true only
     * if frames arrive faster than the threshold and the decoder average is between 1 and 30,000
     * µs. Second, it compares the wall time since the previous put with the RTP timestamp
     * difference, subtracting them directly as microseconds.
     */
    private void paceFrame(long packetRecvTimestampUs, long rtpTimestamp) throws InterruptedException {
        HiSightLog.verboseLog(TAG, "putVideoFrame recv delayUs = " + (System.nanoTime() / 1000L
            - packetRecvTimestampUs));
        if (this.statWindowStartUs <= 0) {
            this.statWindowStartUs = System.nanoTime() / 1000L;
            ++this.frameCountInWindow;
        } else {
            ++this.frameCountInWindow;
            long diff = System.nanoTime() / 1000L - this.statWindowStartUs;
            if (diff >= 1000000L) {
                long perFrameUs = diff / this.frameCountInWindow;
                HiSightLog.verboseLog(TAG, "putVideoFrame perFrameUs = " + perFrameUs
                    + ", avgVideoDecoderTimeUs = " + this.avgDecoderTimeUs);
                this.receiverSpeed = (perFrameUs <= this.frameIntervalThresholdUs)
                    && this.avgDecoderTimeUs <= 30000L && this.avgDecoderTimeUs > 0;
                this.statWindowStartUs = System.nanoTime() / 1000L;
                this.frameCountInWindow = 0;
            }
        }
        // After clear both values are zero, so the first frame only records a fresh reference.
        if (this.lastPutTimeUs > 0 && this.lastRtpTimestamp > 0) {
            long diff = System.nanoTime() / 1000L - this.lastPutTimeUs - (rtpTimestamp
                - this.lastRtpTimestamp);
            this.lastRtpTimestamp = rtpTimestamp;
            this.lastPutTimeUs = System.nanoTime() / 1000L;
            if (!this.requestCache && this.receiverSpeed && diff < 0) {
                HiSightLog.verboseLog(TAG, "putVideoFrame diff = " + diff + " Us");
                // A negative diff means the frame came earlier than its timestamp spacing.
                // Example: diff -12,500 µs gives 12 + 1 = 13 ms, while -100,000 µs gives 101 ms,
                // capped to 30 ms.
                long sleepMs = -diff / 1000L + 1;
                Thread.sleep(sleepMs > 30L ? 30 : sleepMs);
            }
        } else {
            this.lastRtpTimestamp = rtpTimestamp;
            this.lastPutTimeUs = System.nanoTime() / 1000L;
        }
    }

    /**
     * The codec is not passed in, so the byte is read both as an H.264 header (low four bits) and
     * an H.265 header (bits 1 to 6). Either reading equal to 1 means a non-key slice and returns
     * false first. Example: 0x41 gives 1 and returns false; 0x65 gives 5 and returns true; 0x40
     * gives H.265 type 32 and returns true. Key types are H.264 5 and 7 and H.265 16 to 21 and 32
     * to 34.
     */
    private boolean isKeyFrame(byte payload) {
        int naluType = payload & 0x0F;
        int h265NaluType = (payload & 0x7E) >> 1;
        if (naluType == 1 || h265NaluType == 1) {
            return false;
        }
        if (naluType == 5 || naluType == 7) {
            return true;
        }
        switch (h265NaluType) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return true;
            case 32:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * Always returns 1. The NAL header is read at index 4, after the first four payload bytes, so
     * payloads of four bytes or fewer are rejected.
     */
    private int putVideoFrame(AvFrame frame) {
        long delayUS = frame.getNetDelayUs();
        if (delayUS > 50000L) {
            HiSightLog.warn(TAG, "putVideoFrame net delayUs = " + delayUS);
        }
        synchronized (this.lock) {
            byte[] data = frame.getPayloads();
            if (data == null || data.length <= 4) {
                HiSightLog.error(TAG, "ERROR : putVideoFrame with illegal byte array");
                return 1;
            }
            byte naluType = data[4];
            boolean isKeyFrame = isKeyFrame(naluType);
            if (isKeyFrame) {
                int frameSize = this.frames.size();
                long cacheTimeUs = getCacheTimeUs();
                HiSightLog.debug(TAG, "put in Key Frame, current RecvQueueSize is : " + frameSize
                    + ", CacheTimeUs is : " + cacheTimeUs);
                // Flushing only when a key frame arrives means the emptied queue restarts at a key
                // frame. The frame gets flag bit 1, and the downstream is asked to drop to its own
                // next key frame.
                if (cacheTimeUs > this.cacheMaxUs) {
                    HiSightLog.warn(TAG, "clear video queue");
                    clear();
                    // mark the frame as the first one after the queue was flushed
                    frame.setFlag(frame.getFlag() | 1);
                    if (this.downstream != null) {
                        this.downstream.seekToKeyFrame();
                    }
                }
            }
            // lastVideoTimestamp is zero after clear, so the first frame after a flush is never
            // flagged. Example: timestamps 0 then 150,000 give an interval of 150,000, which is
            // over 100,000 and sets bit 2.
            if (this.lastVideoTimestamp > 0) {
                long interval = frame.getTimestamp() - this.lastVideoTimestamp;
                if (interval > 100000L) {
                    // low frame rate flag
                    frame.setFlag(frame.getFlag() | 2);
                    HiSightLog.info(TAG, "set low frame rate flag, frame interval: " + interval);
                }
            }
            this.lastVideoTimestamp = frame.getTimestamp();
            try {
                // If this sleep is interrupted, the frame is neither marked nor added, yet waiters
                // are still notified and 1 is returned.
                paceFrame(frame.getRecvTimestamp(), frame.getRtpTimestamp());
                frame.setKeyFrame(isKeyFrame);
                this.frames.add(frame);
                HiSightLog.verboseLog(TAG, "putVideoFrame done" + ", timestamp = "
                    + frame.getTimestamp() + ", size = "
                    + frame.getPayloads().length + ", net delayUs = "
                    + delayUS + ", decrypt timeUs = " + frame.getDecryptTimeUs()
                    + ", MediaCodecBufferInfoFlag = "
                    + frame.getBufferInfoFlag()
                    + ", RecvQueueSize = " + this.frames.size()
                    + ", CacheTimeUs = " + getCacheTimeUs());
            } catch (InterruptedException e) {
                HiSightLog.error(TAG, "ERROR : putVideoFrame InterruptedException : " + e.toString());
                Thread.currentThread().interrupt();
            }

            this.lock.notifyAll();
            return 1;
        }
    }

    /**
     * Uses the same arrival-versus-RTP comparison as paceFrame but only logs it and never sleeps.
     */
    private void recordAudioTiming(long packetRecvTimestampUs, long rtpTimestamp) {
        HiSightLog.verboseLog(TAG, "putAudioFrame recv delayUs = " + (System.nanoTime() / 1000L
            - packetRecvTimestampUs));
        if (this.lastPutTimeUs > 0 && this.lastRtpTimestamp > 0) {
            long diff = System.nanoTime() / 1000L - this.lastPutTimeUs - (rtpTimestamp
                - this.lastRtpTimestamp);
            this.lastRtpTimestamp = rtpTimestamp;
            this.lastPutTimeUs = System.nanoTime() / 1000L;
            HiSightLog.verboseLog(TAG, "putAudioFrame diff = " + diff + " Us");
        } else {
            this.lastRtpTimestamp = rtpTimestamp;
            this.lastPutTimeUs = System.nanoTime() / 1000L;
        }
    }

    private int putAudioFrame(AvFrame frame) {
        long delayUS = frame.getNetDelayUs();
        if (delayUS > 50000L) {
            HiSightLog.error(TAG, "putAudioFrame net delayUs = " + delayUS);
        }
        synchronized (this.lock) {
            recordAudioTiming(frame.getRecvTimestamp(), frame.getRtpTimestamp());
            // flag bit 1 marks a silent audio frame
            if (lastAudioSilent && (frame.getFlag() & 1) == 0) {
                HiSightLog.verboseLog(TAG, "ignore silent audio frame");
                lastAudioSilent = false;
                return 0;
            }
            lastAudioSilent = (frame.getFlag() & 1) != 0;
            this.frames.add(frame);
            HiSightLog.verboseLog(TAG, "putAudioFrame done" + ", timestamp = "
                + frame.getTimestamp() + ", size = "
                + frame.getPayloads().length + ", net delayUs = "
                + delayUS + ", decrypt timeUs = " + frame.getDecryptTimeUs()
                + ", RecvQueueSize = " + this.frames.size()
                + ", CacheTimeUs = " + getCacheTimeUs());
            this.lock.notifyAll();
        }
        return 0;
    }

    /**
     * Called after take waited on an empty queue. It reports true only when a cache is requested
     * and the wait lasted at least 120 ms, and take then returns the sentinel. If frames arrived
     * and caching was off, caching starts. In scene 1, unless the head frame has low-frame-rate
     * bit 2, the target grows by 400 ms up to 1 s, for example 700,000 to 1,000,000. That also
     * records lastCacheAdjustUs, which enables decreaseRequestCache.
     */
    private boolean shouldRequestMoreCache(long elapsedUs) {
        if (this.requestCache && elapsedUs >= 120000L) {
            String detail;
            if (!this.frames.isEmpty() && !this.caching) {
                this.caching = true;
                if (this.triggerScene == 1) {
                    AvFrame firstFrame = this.frames.get(0);
                    if ((firstFrame.getFlag() & 2) == 0) {
                        this.lastCacheAdjustUs = System.nanoTime() / 1000L;
                        this.requestCacheUs += 400000L;
                        if (this.requestCacheUs > 1000000L) {
                            this.requestCacheUs = 1000000L;
                        }
                    }
                }
                detail = "increase request cache size: " + this.requestCacheUs;
            } else {
                detail = "long time no video frame or is caching";
            }
            HiSightLog.info(TAG, detail);
            return true;
        }
        return false;
    }

    /**
     * Sleeps only the part of waitTimeUs not already spent since the last take. Example: a wait of
     * 40,000 µs with 15,000 µs elapsed sleeps 25 ms. An interrupt is logged and ends the wait
     * early.
     */
    private void sleepUntilFrame(long waitTimeUs) {
        try {
            long nowUs = System.nanoTime() / 1000L;
            long sleepMs = (waitTimeUs - (nowUs - this.lastTakeUs)) / 1000L;
            if (sleepMs > 0) {
                Thread.sleep(sleepMs);
            }
            HiSightLog.verboseLog(TAG, "take " + (this.audio ? "audio" : "video")
                + " wait time: " + (sleepMs * 1000L));
        } catch (InterruptedException e) {
            HiSightLog.error(TAG, (this.audio ? "audio" : "video") + " wait error");
        }
    }

    private AvFrame takeVideoFrame() {
        AvFrame frame = EMPTY_FRAME;
        long waitTimeUs = 0;
        synchronized (this.lock) {
            try {
                // While caching holds frames back, the sentinel is returned without touching the
                // queue.
                if (handleCaching()) {
                    return frame;
                }
                if (this.frames.isEmpty()) {
                    long startUs = System.nanoTime() / 1000L;
                    this.lock.wait(500L);
                    long elapsedUs = System.nanoTime() / 1000L - startUs;
                    if (shouldRequestMoreCache(elapsedUs)) {
                        return EMPTY_FRAME;
                    }
                }
                if (this.frames.isEmpty()) {
                    return EMPTY_FRAME;
                }
                // May shrink the target before the span is measured for this take's pacing.
                decreaseRequestCache();
                long cacheTimeUs = getCacheTimeUs();
                HiSightLog.verboseLog(TAG, "takeVideoFrame in, RecvQueueSize is " + this.frames.size()
                    + ", CacheTimeUs is " + cacheTimeUs);
                frame = this.frames.remove(0);
                // no pacing for flushed or low frame rate frames
                if (this.requestCache && this.lastTakenTimestamp > 0 && (frame.getFlag() & 3) == 0) {
                    waitTimeUs = frame.getTimestamp() - this.lastTakenTimestamp;
                    long adjustedUs;
                    // Below the target the gap is stretched so the buffer refills. With interval w
                    // = 33,333 and cache c = 0 the result is 4w = 133,332, clipped to 80,000
                    // because w is under 80,000. As c nears the target R, the result falls toward
                    // w.
                    if (cacheTimeUs < this.requestCacheUs) {
                        adjustedUs = 4 * waitTimeUs - 3 * cacheTimeUs * waitTimeUs / this.requestCacheUs;
                        if (adjustedUs > 80000L && waitTimeUs < 80000L) {
                            adjustedUs = 80000L;
                        }
                    } else {
                        // At or above the target the wait shrinks so the buffer drains. c = R
                        // gives w, c = 1.5R gives 0.5w, and c ≥ 2R gives zero or less, which skips
                        // the sleep.
                        adjustedUs = 2 * waitTimeUs - cacheTimeUs * waitTimeUs / this.requestCacheUs;
                    }
                    HiSightLog.verboseLog(TAG, "adjust wait time: " + adjustedUs + ", frame interval: "
                        + waitTimeUs + ", request cache size: " + this.requestCacheUs);
                    waitTimeUs = adjustedUs;
                }
                this.lastTakenTimestamp = frame.getTimestamp();
            } catch (InterruptedException e) {
                HiSightLog.error(TAG, "ERROR : takeVideoFrame InterruptedException : " + e.toString());
            }
        }
        // Sleeping after leaving the synchronized block lets put keep adding frames meanwhile. The
        // early returns above skip this and the lastTakeUs update.
        if (waitTimeUs > 0) {
            sleepUntilFrame(waitTimeUs);
        }
        this.lastTakeUs = System.nanoTime() / 1000L;
        return frame;
    }

    private AvFrame takeAudioFrame() {
        AvFrame frame;
        long pendingAudioUs = 0;
        long waitTimeUs = 0;
        synchronized (this.lock) {
            if (isAudioCaching()) {
                return EMPTY_FRAME;
            }
            if (this.frames.isEmpty()) {
                try {
                    this.lock.wait(500L);
                } catch (InterruptedException e) {
                    HiSightLog.error(TAG, "ERROR : AudioFrameBuffer InterruptedException : " + e.toString());
                    return EMPTY_FRAME;
                }
            }
            if (this.frames.isEmpty()) {
                return EMPTY_FRAME;
            }
            long cacheTimeUs = getCacheTimeUs();
            // Too much buffered audio triggers seekToKeyFrame, which for audio drops every frame,
            // and this take returns nothing.
            if (cacheTimeUs > this.cacheMaxUs) {
                seekToKeyFrame();
                return EMPTY_FRAME;
            }
            HiSightLog.verboseLog(TAG, "takeAudioFrame in, RecvQueueSize is " + this.frames.size()
                + ", CacheTimeUs is " + cacheTimeUs);
            frame = this.frames.remove(0);
            if (this.downstream != null && this.requestCache) {
                // Headroom left before cacheMaxUs, which caps how long this frame may be delayed.
                waitTimeUs = getAudioWaitTime();
            }
        }
        // The downstream is queried outside this queue's lock, so both queues' locks are not held
        // together here. The result is how far its head lags this frame's timestamp, minus the A/V
        // sync offset.
        if (this.downstream != null && this.requestCache) {
            long videoCacheUs = this.downstream.getCacheDelayUs(frame.getTimestamp())
                - this.avsyncOffsetUs;
            pendingAudioUs = videoCacheUs;
        }
        // Example: cacheMaxUs 4,000,000 with 1,000,000 µs buffered gives 3,000,000 headroom. A lag
        // of 200,000 minus an offset of 50,000 gives 150,000, which is over 30,000, so the thread
        // waits up to 150 ms and sets bit 2.
        if (pendingAudioUs > 30000L && pendingAudioUs < waitTimeUs) {
            // After a silent frame the clock restarts, so the idle silent period does not shorten
            // the wait.
            if ((this.lastFlag & 1) != 0) {
                HiSightLog.info(TAG, "exit silent mode, audio wait time: " + pendingAudioUs);
                this.lastTakeUs = System.nanoTime() / 1000L;
            }
            sleepUntilFrame(pendingAudioUs);
            frame.setFlag(frame.getFlag() | 2);
        }
        this.lastTakeUs = System.nanoTime() / 1000L;
        this.lastFlag = frame.getFlag();
        return frame;
    }

    /**
     * Returns true while holding frames back. Video also reports the caching state to its
     * downstream before waiting up to 500 ms, during which put can proceed. Once the span reaches
     * the target, caching ends, the downstream is told, and false is returned.
     */
    private boolean handleCaching() {
        if (!this.requestCache) {
            return false;
        }
        if (this.caching) {
            long cacheTimeUs = getCacheTimeUs();
            if (cacheTimeUs < this.requestCacheUs) {
                try {
                    if (!this.audio && this.downstream != null) {
                        this.downstream.setCaching(true, this.requestCacheUs);
                    }
                    this.lock.wait(500L);
                } catch (InterruptedException e) {
                    // ignore
                }
                return true;
            }
            HiSightLog.info(TAG, "set mIsCaching false");
            this.caching = false;
            if (!this.audio && this.downstream != null) {
                this.downstream.setCaching(false, this.requestCacheUs);
            }
        }
        return false;
    }

    /**
     * Scene 1 only, and only after a growth step has set lastCacheAdjustUs. Every 300,000,000 µs
     * (300 s) the target drops by 400 ms, with a floor of 300 ms. Example: 1,000,000 becomes
     * 600,000 and then 300,000.
     */
    private void decreaseRequestCache() {
        if (this.requestCache && this.triggerScene == 1) {
            long nowUs = System.nanoTime() / 1000L;
            if (nowUs - this.lastCacheAdjustUs > 300000000L && this.lastCacheAdjustUs > 0) {
                this.lastCacheAdjustUs = nowUs;
                this.requestCacheUs -= 400000L;
                if (this.requestCacheUs < 300000L) {
                    this.requestCacheUs = 300000L;
                }
                HiSightLog.info(TAG, "decrease request cache size: " + this.requestCacheUs);
            }
        }
    }

    private boolean hasSilentAudio() {
        for (AvFrame buffered : this.frames) {
            if ((buffered.getFlag() & 1) != 0) {
                HiSightLog.info(TAG, "have audio silent");
                return true;
            }
        }
        return false;
    }

    /**
     * Holds audio back only while caching, with no silent frame buffered and the span below the
     * target. It never clears caching itself. The first time it holds after caching starts, it
     * marks the head frame with bit 2.
     */
    private boolean isAudioCaching() {
        if (!this.requestCache) {
            return false;
        }
        if (!this.caching || hasSilentAudio() || getCacheTimeUs() >= this.requestCacheUs) {
            return false;
        }
        if (this.audioCacheStartPending && !this.frames.isEmpty()) {
            this.audioCacheStartPending = false;
            AvFrame firstFrame = this.frames.get(0);
            firstFrame.setFlag(firstFrame.getFlag() | 2);
            HiSightLog.info(TAG, "audio set flag AUDIO_CACHE_START_FLAG");
        }
        return true;
    }

    private long getAudioWaitTime() {
        long audioCacheUs = getCacheTimeUs();
        // Returns 0 when the sample rate is unknown or the buffer is already at or above
        // cacheMaxUs.
        if (audioCacheUs < this.cacheMaxUs && this.sampleRate > 0) {
            return this.cacheMaxUs - audioCacheUs;
        }
        return 0;
    }

    /**
     * Span from the oldest to the newest timestamp plus one frame's duration, so a single frame
     * counts as one duration. Audio assumes 1024 samples per frame: at 48,000 Hz that is 21,333
     * µs. Example: 10 video frames 33,333 µs apart at 30 fps give 299,997 + 33,333 = 333,330.
     */
    private long getCacheTimeUs() {
        synchronized (this.lock) {
            if (this.frames.isEmpty()) {
                return 0;
            }
            long frameSpanUs = this.frames.get(this.frames.size() - 1).getTimestamp()
                - this.frames.get(0).getTimestamp();
            long durationUs;
            if (this.audio) {
                durationUs = 1000000L * 1024L / this.sampleRate;
            } else {
                durationUs = 1000000L / this.frameRate;
            }
            return frameSpanUs + durationUs;
        }
    }

    @Override
    public int put(AvFrame frame) {
        return this.audio ? putAudioFrame(frame) : putVideoFrame(frame);
    }

    @Override
    public void stop() {
        // Drops frames but keeps the timing references that clear would reset.
        synchronized (this.lock) {
            HiSightLog.debug(TAG, "stop in");
            this.frames.clear();
        }
    }

    @Override
    public void setFrameRate(int frameRate) {
        // A rate of zero or less leaves the previous threshold in place.
        this.frameRate = frameRate;
        if (this.frameRate > 0) {
            this.frameIntervalThresholdUs = (long) (1000000L / ((double) this.frameRate * 1.1));
        }
    }

    @Override
    public void setAvgDecoderTimeUs(long decoderTimeUs) {
        synchronized (this.lock) {
            this.avgDecoderTimeUs = decoderTimeUs;
        }
    }

    @Override
    public void setDownstream(RecvQueue downstream) {
        this.downstream = downstream;
    }

    @Override
    public void enableReceiverSpeed(boolean enabled) {
        synchronized (this.lock) {
            HiSightLog.verboseLog(TAG, "enableReceiverSpeed " + enabled);
            this.receiverSpeed = enabled;
        }
    }

    /**
     * Called by another queue's handleCaching. The target is stored minus the A/V sync offset, and
     * a new audio hold will flag its head frame.
     */
    @Override
    public void setCaching(boolean isCaching, long cacheTimeUs) {
        synchronized (this.lock) {
            HiSightLog.debug(TAG, "mIsCaching = " + isCaching);
            this.caching = isCaching;
            this.audioCacheStartPending = isCaching;
            this.requestCacheUs = cacheTimeUs - this.avsyncOffsetUs;
        }
    }

    /**
     * Caching and the pending flag change only when the caching state differs from the request. A
     * new request therefore starts holding frames until the span reaches cacheTimeUs, and a
     * cancelled one stops at once.
     */
    @Override
    public void requestCache(boolean request, long cacheTimeUs, int triggerScene, long avsyncOffset) {
        synchronized (this.lock) {
            HiSightLog.info(TAG, "isRequestCache = " + request + ", cacheTimeUs = " + cacheTimeUs
                + ", triggerScene = " + triggerScene + ", avsyncOffset = " + avsyncOffset);
            this.requestCache = request;
            this.requestCacheUs = cacheTimeUs;
            this.triggerScene = triggerScene;
            this.avsyncOffsetUs = avsyncOffset;
            this.cacheMaxUs = this.requestCache ? (this.audio ? 4000000L : 2000001L)
                : (this.audio ? 1000000L : 500000L);
            if (this.caching != request) {
                this.audioCacheStartPending = request;
                this.caching = request;
            }
        }
    }

    /**
     * How far the given timestamp is ahead of this queue's head. Example: head 1,000,000 and
     * timestamp 1,250,000 give 250,000. The result is 0 when empty or not ahead.
     */
    @Override
    public long getCacheDelayUs(long timestamp) {
        synchronized (this.lock) {
            if (!this.frames.isEmpty()) {
                AvFrame audioFrame = this.frames.get(0);
                return timestamp > audioFrame.getTimestamp() ? timestamp - audioFrame.getTimestamp() : 0;
            }
        }
        return 0;
    }

    @Override
    public void clear() {
        synchronized (this.lock) {
            HiSightLog.debug(TAG, "clear in");
            if (!this.frames.isEmpty()) {
                this.frames.clear();
            }
            // Resetting these restarts arrival pacing, low-frame-rate detection, take pacing and
            // target shrinking from a fresh reference.
            this.lastRtpTimestamp = 0;
            this.lastPutTimeUs = 0;
            this.lastTakenTimestamp = 0;
            this.lastVideoTimestamp = 0;
            this.lastCacheAdjustUs = 0;
        }
    }

    @Override
    public AvFrame take() {
        return this.audio ? takeAudioFrame() : takeVideoFrame();
    }

    /**
     * Video searches from index 1 for the next key frame, drops everything before it, adds the
     * skipped span to latencyUs and marks the new head with bit 1. With no later key frame nothing
     * is dropped.
     */
    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void seekToKeyFrame() {
        synchronized (this.lock) {
            if (!this.frames.isEmpty()) {
                int frameSize = this.frames.size();
                if (!this.audio) {
                    int keyFrameIdx = 0;
                    long keyFrameTs = -1;
                    long firstTs = -1;
                    for (int i = 0; i < frameSize; i++) {
                        AvFrame buffered = this.frames.get(i);
                        byte[] data = buffered.getPayloads();
                        if (firstTs < 0) {
                            firstTs = buffered.getTimestamp();
                        }
                        if (i > 0 && data != null && isKeyFrame(data[4])) {
                            keyFrameTs = buffered.getTimestamp();
                            keyFrameIdx = i;
                            break;
                        }
                    }
                    if (keyFrameIdx > 0) {
                        if (firstTs > 0 && keyFrameTs > 0) {
                            this.latencyUs += keyFrameTs - firstTs;
                        }
                        for (int i = 0; i < keyFrameIdx; i++) {
                            this.frames.remove(0);
                        }
                        // mark the first frame after discarding frames
                        AvFrame firstBuffered = this.frames.get(0);
                        firstBuffered.setFlag(firstBuffered.getFlag() | 1);
                        HiSightLog.verboseLog(TAG, "seekToKeyFrame keyFrameIndex =" + keyFrameIdx);
                    }
                } else {
                    this.frames.clear();
                    // Audio drops every frame and counts 1024 samples each. Example: 50 frames at
                    // 48,000 Hz add 1,066,666 µs.
                    this.latencyUs += frameSize * 1024L * 1000000L / this.sampleRate;
                }
                HiSightLog.verboseLog(TAG, "seekToKeyFrame " + (this.audio ? "Audio" : "video")
                    + " latencyUs = " + this.latencyUs);
            }
        }
    }
}
