/*
 * Video decoder variant whose output loop schedules each dequeued buffer for a nanosecond render
 * time and reports it through onOutputFrame. resetSyncState runs while running is set: it forwards
 * format changes, drops the frames computeWaitTime rejects, keeps render times strictly increasing
 * and removes the pendingFrames entry of each handled frame. stopMediaCodec resets the codec
 * instead of stopping it.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.media.MediaCodec;

import com.huawei.hisight.hisight.HiSightContext;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.HiSightLog;

public class LollipopVideoDecoder
        extends VideoNormalDecoder {
    public LollipopVideoDecoder(RecvQueue decodecRecvQueue, AvSyncData avSyncProc, AvSyncCallbackManager avSyncCallBack, int associatedServerId, HiSightContext context) {
        super(decodecRecvQueue, avSyncProc, avSyncCallBack, associatedServerId, context);
        HiSightLog.debug("HiSight-M-VideoDecoderForL", "VideoFastDecoderForLollipop out");
    }

    @Override
    protected void stopMediaCodec() {
        HiSightLog.debug("HiSight-M-VideoDecoderForL", "stopMediaCodec in");
        try {
            if (this.codec != null) {
                // reset returns the codec to its uninitialized state, so it must be configured
                // again before reuse; an IllegalStateException is logged, not thrown.
                this.codec.reset();
            } else {
                HiSightLog.error("HiSight-M-VideoDecoderForL", "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error("HiSight-M-VideoDecoderForL", "ERROR : stopMediaCodec IllegalStateException : " + e.toString());
        }
    }

    @Override
    protected void resetSyncState() {
        HiSightLog.debug("HiSight-M-VideoDecoderForL", "startRenderVideoFrame in");
        // A null codec ends the loop quietly; an IllegalStateException or CryptoException from the
        // codec breaks out of it.
        for (; this.running; ) {
            if (this.codec == null) {
                return;
            }
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // The 500 ms timeout lets running be rechecked.
                int index = this.codec.dequeueOutputBuffer(info, 500000L);

                if ((index < 0) || renderOutputBuffer(index, info)) {
                    // Negative indexes are codec status codes, and only a format change is acted
                    // on.
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        onOutputFormatChanged(this.codec.getOutputFormat());
                    } else {
                        HiSightLog.debug("HiSight-M-VideoDecoderForL", "Notice : unable to dequeueOutputBuffer");
                    }
                } else {
                    long pts = info.presentationTimeUs;
                    long time = computeWaitTime(pts);
                    // A -1 from computeWaitTime drops the frame, which is released without
                    // rendering.
                    if (time == -1L) {
                        this.codec.releaseOutputBuffer(index, false);
                        this.pendingFrames.remove(Long.valueOf(pts));
                    } else {
                        // E.g. now 7,000,000,000 ns, time 4,000 µs and renderTimeDiff 1,000 µs
                        // give 7,005,000,000. If the previous frame already used that value, this
                        // one gets 7,005,000,001.
                        long ns = System.nanoTime() + time * 1000L + renderTimeDiff.get() * 1000L;
                        if (ns <= this.lastRenderTimeUs) {
                            ns = this.lastRenderTimeUs + 1L;
                        }
                        this.codec.releaseOutputBuffer(index, ns);

                        HiSightLog.trace("HiSight-M-VideoDecoderForL",
                                "releaseOutputBuffer, index : " + index + ", timeStamp : " + info.presentationTimeUs + ", nanoTime(ns):" + System.nanoTime());

                        this.lastRenderTimeUs = ns;

                        // The buffer info, wait time and pts go to onOutputFrame after the release
                        // has been queued.
                        onOutputFrame(info, time, pts);
                    }
                    countDecodedFrame();
                }
                // This runs on every pass where a buffer was dequeued, so
                // timing entries never remain for frames this loop has handled.
                if (index >= 0) {
                    this.pendingFrames.remove(Long.valueOf(info.presentationTimeUs));
                }
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                HiSightLog.error("HiSight-M-VideoDecoderForL", "ERROR : startRenderVideoFrame mediaCodec Exception : " + e.toString());
                break;
            }
        }
    }
}
