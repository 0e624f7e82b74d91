/*
 * Video decoder variant that schedules each output buffer for a nanosecond render time and gets
 * reports from the codec when frames are actually rendered. prepareVideoDecoder sets up the base
 * decoder, then registers an OnFrameRenderedListener on a dedicated render thread. Each render
 * report feeds A/V timestamp sync, the frame counter and a once-per-second rate log.
 * resetSyncState dequeues buffers while running is set, drops the frames computeWaitTime rejects,
 * and queues the rest with strictly increasing timestamps. stop runs the base stop first and
 * releases the render thread after it.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.hisight.hisight.HiSightContext;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.HiSightLog;

public class FastVideoDecoder extends VideoNormalDecoder {

    private final MediaCodec.OnFrameRenderedListener callback = new MediaCodec.OnFrameRenderedListener() {
        @Override
        public void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
            HiSightLog.trace("HiSight-M-DecoderFast", "onFrameRendered, Vcts : " + presentationTimeUs + ", FrameRenderTime(ns):" + nanoTime);
            notifyFirstFrameRendered();
            // The offset is render time minus now in microseconds, so a frame shown 2 ms ago
            // passes -2000 along with its presentation time.
            FastVideoDecoder.this.syncAvTimestamps((nanoTime - System.nanoTime()) / 1000L, presentationTimeUs);
            FastVideoDecoder.this.framesInTotal.incrementAndGet();
            FastVideoDecoder.this.onFrameRendered2(presentationTimeUs, nanoTime);
            FastVideoDecoder.this.calculateSpeed(nanoTime);
        }
    };

    public FastVideoDecoder(RecvQueue decodecRecvQueue, AvSyncData avSyncProc, AvSyncCallbackManager avSyncCallBack, int associatedServerId, HiSightContext context) {
        super(decodecRecvQueue, avSyncProc, avSyncCallBack, associatedServerId, context);
        HiSightLog.debug("HiSight-M-DecoderFast", "VideoFastDecoder out");
    }

    /**
     * Counts frames per window of at least one second. The first call seeds lastFrameTime; once a
     * frame lands 1,000,000,000 ns or more after it, the count is logged and restarts at 1 for
     * that frame.
     */
    private void calculateSpeed(long nanoTime) {
        if (this.lastFrameTime == -1L) {
            this.lastFrameTime = nanoTime;
        }
        if (nanoTime - this.lastFrameTime >= 1000000000L) {
            HiSightLog.debug("HiSight-M-DecoderFast", "We have rendered " + this.frameIndex + " frames to surface, nanoTime is " + nanoTime);
            this.frameIndex = 1;
            this.lastFrameTime = nanoTime;
        } else {
            this.frameIndex += 1;
        }
    }

    @Override
    public boolean prepareVideoDecoder(Surface surface, MediaFormats format, int index) {
        boolean result = super.prepareVideoDecoder(surface, format, index);

        int VideoFps = format.getVideoFps();

        if (!result) {
            return false;
        }

        // Sets the limit to two seconds' worth of frames, e.g. 30 fps gives 60.
        this.frameDropLimit = (VideoFps << 1);

        try {
            // The render thread is created once and reused; only the Handler bound to its looper
            // is new on each prepare.
            if (this.renderThread == null) {
                this.renderThread = new HandlerThread("HiSightRenderHandler");
                this.renderThread.start();
            }
            Handler handler = new Handler(this.renderThread.getLooper());

            // An IllegalStateException from a codec in the wrong state makes prepare report
            // failure.
            this.codec.setOnFrameRenderedListener(this.callback, handler);
            return true;
        } catch (IllegalThreadStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : prepareVideoDecoder, IllegalThreadStateException : " + e.toString());
        } catch (IllegalStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : prepareVideoDecoder, IllegalStateException : " + e.toString());
        }
        return false;
    }

    @Override
    public void stop() {
        super.stop();
        releaseRenderThread();
    }

    @Override
    protected void stopMediaCodec() {
        HiSightLog.debug("HiSight-M-DecoderFast", "stopMediaCodec in");
        try {
            if (this.codec != null) {
                // reset returns the codec to its uninitialized state rather than only stopping it,
                // so it must be configured again before reuse.
                this.codec.reset();
            } else {
                HiSightLog.error("HiSight-M-DecoderFast", "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : stopMediaCodec IllegalStateException : " + e.toString());
        }
    }

    @Override
    protected void resetSyncState() {
        HiSightLog.debug("HiSight-M-DecoderFast", "startRenderVideoFrame in");
        // A null codec ends the loop quietly; an IllegalStateException or CryptoException from the
        // codec breaks out of it.
        for (; this.running; ) {
            if (this.codec == null) {
                return;
            }
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = this.codec.dequeueOutputBuffer(info, 500000L);
                // When renderOutputBuffer returns true, the buffer is not released by this loop.
                if ((index < 0) || renderOutputBuffer(index, info)) {
                    // Negative indexes are codec status codes: a format change is forwarded, and
                    // others such as a timeout are only logged.
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        onOutputFormatChanged(this.codec.getOutputFormat());
                    } else {
                        HiSightLog.debug("HiSight-M-DecoderFast", "Notice : unable to dequeueOutputBuffer");
                    }
                } else {
                    long pts = info.presentationTimeUs;
                    long time = computeWaitTime(pts);

                    // A -1 from computeWaitTime skips the frame: it is released without rendering
                    // and its timing entry is removed.
                    if (time == -1L) {
                        this.codec.releaseOutputBuffer(index, false);
                        this.pendingFrames.remove(Long.valueOf(pts));
                    } else {
                        // time and renderTimeDiff are in microseconds and are scaled to ns. E.g.
                        // now 5,000,000,000 ns, time 8,000 and diff 2,000 give 5,010,000,000. If
                        // the previous frame already used that value, this one gets 5,010,000,001,
                        // so render times stay strictly increasing.
                        long ns = System.nanoTime() + time * 1000L + renderTimeDiff.get() * 1000L;
                        if (ns <= lastRenderTimeUs) {
                            ns = lastRenderTimeUs + 1L;
                        }
                        this.codec.releaseOutputBuffer(index, ns);

                        HiSightLog.trace("HiSight-M-DecoderFast",
                                "releaseOutputBuffer, index : " + index + ", timeStamp : " + info.presentationTimeUs + ", nanoTime(ns):" + System.nanoTime());

                        lastRenderTimeUs = ns;

                        // When an entry exists, it receives the decode and scheduled render times
                        // and is stored back under the same pts.
                        VideoDecoderBase.FrameTiming timing = this.pendingFrames.get(pts);
                        if (timing != null) {
                            timing.setDecodeAndRenderTimes(System.nanoTime(), ns);
                            this.pendingFrames.put(pts, timing);
                        }
                    }
                    countDecodedFrame();
                }
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                HiSightLog.error("HiSight-M-DecoderFast", "ERROR : startRenderVideoFrame mediaCodec Exception : " + e.toString());
                break;
            }
        }
    }
}
