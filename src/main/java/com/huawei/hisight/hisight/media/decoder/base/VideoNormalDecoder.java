/*
 * Feeds received video frames into a MediaCodec and renders its output, using one thread for each
 * direction. startVideoDecode starts a feeder thread that takes frames from the receive queue.
 * While needKeyFrame is set, it drops frames that are not key frames; otherwise it copies each
 * payload into a codec input buffer and records its timing in pendingFrames under its presentation
 * time. A second thread dequeues output buffers and, unless renderOutputBuffer handles one, uses
 * computeWaitTime to drop it, show it now or sleep first. Both loops run while running is set and
 * codec is non-null, and end on an IllegalStateException or CryptoException.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.castpluskit.Event;
import com.huawei.hisight.hisight.HiSightContext;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.queue.AvFrame;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.HiSightLog;

import java.nio.ByteBuffer;

public class VideoNormalDecoder extends VideoDecoderBase {
    private static final String TAG = "HiSight-M-DecoderNormal";

    public VideoNormalDecoder(RecvQueue recvQueue,
                              AvSyncData avSyncData,
                              AvSyncCallbackManager syncCallbackManager,
                              int track,
                              HiSightContext context) {
        super(recvQueue, avSyncData, syncCallbackManager, track, context);
        HiSightLog.debug(TAG, "VideoNormalDecoder out");
    }

    /**
     * The delay is the current System.nanoTime in microseconds minus the frame's receive
     * timestamp, so it is meaningful only if that timestamp uses the same clock in microseconds;
     * lastPresentationTs takes the first queued timestamp while it is still zero or below.
     */
    private void logQueueInput(AvFrame frame) {
        long delayTimeUs = System.nanoTime() / 1000 - frame.getRecvTimestamp();
        HiSightLog.performanceLog(TAG, "queueInputBuffer before, timeStamp: " + frame.getTimestamp() +
                ", process delayUs" + " = " + delayTimeUs + ", net delayUs = " + frame.getNetDelayUs());
        if (lastPresentationTs <= 0) {
            lastPresentationTs = frame.getTimestamp();
        }
    }

    /**
     * videoFrame and videoFrameBuffer persist across iterations, so a frame that could not get an
     * input buffer is retried rather than lost; both are cleared only once the frame is queued or
     * dropped.
     */
    private void decodeVideoFrames() {
        AvFrame videoFrame = null;
        byte[] videoFrameBuffer = null;
        while (running) {
            if (codec == null) {
                break;
            }

            // 1. get frame from buffer queue.
            if (videoFrame == null) {
                videoFrame = recvQueue.take();
            }
            if (videoFrame != null) {
                // 2. get VideoBuffer.
                if (videoFrameBuffer == null) {
                    videoFrameBuffer = videoFrame.getPayloads();
                }
            }
            // Covers both a null result from take and a frame without payload; either way the next
            // frame is taken.
            if (videoFrameBuffer == null) {
                videoFrame = null;
                continue;
            }

            // 3. copy data to VideoBuffer.
            try {
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                // Waits up to 500,000 µs (0.5 s); on timeout the loop comes back here with the
                // same frame.
                int inputBufferIndex = codec.dequeueInputBuffer(500000L);
                if (inputBufferIndex < 0) {
                    HiSightLog.debug(TAG, "Notice : unable to dequeueInputBuffer");
                    continue;
                }
                // Fill frame data.
                int copyFrameLen = videoFrameBuffer.length;
                ByteBuffer byteBuffer = inputBuffers[inputBufferIndex];
                // A dropped frame still returns the dequeued input buffer with zero length so the
                // codec gets it back; the first key frame clears the flag.
                if (needKeyFrame) {
                    if (!videoFrame.isKeyFrame()) {
                        HiSightLog.error(TAG, "Notice : drop H264 P-frame!");
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                        videoFrame = null;
                        videoFrameBuffer = null;
                        continue;
                    } else {
                        HiSightLog.error(TAG, "Notice : we find first H264 IDR-frame!");
                        needKeyFrame = false;
                    }
                }
                // Here the frame is kept and retried with the next input buffer.
                if (byteBuffer == null) {
                    HiSightLog.error(TAG, "ERROR : decodeVideoFrame, but inputBuffer is null");
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                    continue;
                }
                // Fill frame buffer.
                byteBuffer.clear();
                // The payload must fit the input buffer; a larger frame is dropped and the buffer
                // is handed back empty.
                if (copyFrameLen > byteBuffer.remaining()) {
                    HiSightLog.error(TAG, "ERROR : frame length " + copyFrameLen + " exceeds input buffer capacity "
                            + byteBuffer.remaining());
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                    videoFrame = null;
                    videoFrameBuffer = null;
                    continue;
                }
                // The capacity check above guarantees the whole payload fits.
                byteBuffer.put(videoFrameBuffer, 0, copyFrameLen);
                HiSightLog.performanceLog(TAG, "queueInputBuffer before, index : " + inputBufferIndex + ", Vcts : " + videoFrame.getTimestamp() +
                        ", currentTime(ns):" + System.nanoTime() + ", Video Frame Length is " + copyFrameLen);
                logQueueInput(videoFrame);
                // The frame timestamp becomes the codec presentation time and is also the
                // pendingFrames key; the frame's buffer flags are passed only in low-latency mode,
                // otherwise 0.
                codec.queueInputBuffer(inputBufferIndex, 0, copyFrameLen, videoFrame.getTimestamp(),
                        lowLatency ? videoFrame.getBufferInfoFlag() : 0);
                // Save timing info keyed by pts
                pendingFrames.put(videoFrame.getTimestamp(), new FrameTiming(
                        System.nanoTime(),
                        videoFrame.getRecvTimestamp(),
                        videoFrame.getNetDelayUs()));
                // Keep at most 100 entries
                if (pendingFrames.size() > 100) {
                    // Evicts the smallest key, which is the oldest frame while timestamps
                    // increase; for example the 101st entry pushes out the lowest presentation
                    // time.
                    Long firstKey = pendingFrames.firstKey();
                    pendingFrames.remove(firstKey);
                }
                videoFrame = null;
                videoFrameBuffer = null;
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                // Only the feeder thread ends here; running is left unchanged, so the render
                // thread keeps going.
                HiSightLog.error(TAG, "ERROR : decodeVideoFrame Exception : " + e.toString());
                break;
            }
        }

    }

    /**
     * Called only for frames released to the surface; the wait time arrives as percentComplete and
     * goes to syncAvTimestamps with the output presentation time. Decode and render times are both
     * set to the same instant because the buffer has already been released.
     */
    void onOutputFrame(MediaCodec.BufferInfo bufferInfo, long percentComplete, long outputPts) {
        notifyFirstFrameRendered();
        syncAvTimestamps(percentComplete, bufferInfo.presentationTimeUs);
        // Update timing tracking with actual values
        FrameTiming timing = pendingFrames.get(outputPts);
        if (timing != null) {
            long now = System.nanoTime();
            timing.setDecodeAndRenderTimes(now, now);
            pendingFrames.put(outputPts, timing);
        }
    }

    /**
     * Returns true once both threads are started; the base setup must succeed and leave codec
     * non-null first.
     */
    @Override
    public boolean startVideoDecode() {
        HiSightLog.debug(TAG, "startVideoDecode");
        if (!super.startVideoDecode()) {
            return false;
        }
        if (codec == null) {
            HiSightLog.error(TAG, "ERROR : startVideoDecode, but MediaCodec is null");
            return false;
        }
        // Start the thread that feeds input buffers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A negative value is a higher priority than the default 0 on Android's Linux
                    // nice scale; if it cannot be set the thread runs at its existing priority.
                    Process.setThreadPriority(-14);
                } catch (IllegalArgumentException | SecurityException e) {
                    HiSightLog.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                }
                HiSightLog.debug(TAG, "decodeVideoFrame in");
                decodeVideoFrames();
                HiSightLog.debug(TAG, "decodeVideoFrame out");
            }
        }, "DecodeVideoFrameThread").start();

        // Start the thread that renders output buffers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(-14);
                } catch (IllegalArgumentException | SecurityException e) {
                    HiSightLog.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                }
                HiSightLog.debug(TAG, "startRenderVideoFrame in");
                // Runs the output render loop, blocking this thread until that loop ends.
                resetSyncState();
                HiSightLog.debug(TAG, "startRenderVideoFrame out");
            }
        }, "StartRenderVideoFrame").start();

        return true;
    }

    @Override
    public boolean prepareVideoDecoder(Surface videoSurface, MediaFormats videoMediaFormat, int trackIndex) {
        return super.prepareVideoDecoder(videoSurface, videoMediaFormat, trackIndex);
    }

    /**
     * Render loop: each pass dequeues one output buffer or a format change and then clears that
     * presentation time from pendingFrames.
     */
    void resetSyncState() {
        HiSightLog.debug(TAG, "startRenderVideoFrame in");
        while (running) {
            if (codec == null) {
                break;
            }
            try {
                MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = codec.dequeueOutputBuffer(
                        videoBufferInfo,
                        500000L
                );
                // When renderOutputBuffer returns true, the buffer is left to it, and this loop
                // neither releases nor counts it.
                if (outputBufferIndex >= 0 && !renderOutputBuffer(outputBufferIndex, videoBufferInfo)) {
                    long nowPtsUs = videoBufferInfo.presentationTimeUs;
                    long waitTimeUs = computeWaitTime(nowPtsUs);
                    // -1 drops the frame without rendering, 0 renders it now, and any other value
                    // sleeps waitTimeUs / 1000 ms first; for example 12,500 µs sleeps 12 ms
                    // because of truncation.
                    if (waitTimeUs == -1) {
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        pendingFrames.remove(nowPtsUs);
                    } else {
                        if (waitTimeUs == 0) {
                            codec.releaseOutputBuffer(outputBufferIndex, true);
                            HiSightLog.performanceLog(TAG, "releaseOutputBuffer, index : " + outputBufferIndex +
                                    ", timeStamp : " + videoBufferInfo.presentationTimeUs + ", nanoTime(ns):" + System.nanoTime());
                        } else {
                            try {
                                // Thread.sleep throws IllegalArgumentException for a negative
                                // argument, for example -5,000 µs giving -5 ms; the exception is
                                // logged and the frame is rendered at once.
                                Thread.sleep(waitTimeUs / 1000);
                            } catch (InterruptedException | IllegalArgumentException e) {
                                HiSightLog.error(TAG, "ERROR : startRenderVideoFrame sleep Exception : " + e.toString());
                            }
                            codec.releaseOutputBuffer(outputBufferIndex, true);
                            HiSightLog.performanceLog(TAG, "releaseOutputBuffer, after sleep " + (waitTimeUs / 1000) +
                                    " ms, index : " + outputBufferIndex + ", timeStamp : " + videoBufferInfo.presentationTimeUs +
                                    ", nanoTime(ns):" + System.nanoTime());
                        }
                        onOutputFrame(videoBufferInfo, waitTimeUs, nowPtsUs);
                    }
                    // Dropped frames are counted too, because this call sits outside the -1
                    // branch.
                    countDecodedFrame();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    onOutputFormatChanged(outputFormat);
                } else {
                    HiSightLog.debug(TAG, "Notice : unable to dequeueOutputBuffer");
                }
                // Clean up pendingFrames for this PTS
                pendingFrames.remove(videoBufferInfo.presentationTimeUs);
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                HiSightLog.error(TAG, "ERROR : startRenderVideoFrame MediaCodec Exception : " + e.toString());
                break;
            }
        }
    }

    /**
     * lastSendTs of -1 means no window has started yet. When a frame arrives at least 1,000 ms
     * after the window start, the count gathered before it is logged and the count restarts at 1
     * for this frame; for example windows opened at 0 ms close with the frame at 1,010 ms.
     */
    void countDecodedFrame() {
        long currTime = SystemClock.uptimeMillis();
        if (lastSendTs == -1) {
            lastSendTs = currTime;
        }
        if (currTime - lastSendTs >= 1000) {
            HiSightLog.debug(TAG, "We have Decoded " + sentFrameCount + " frames, currTime is " + currTime);
            sentFrameCount = 1;
            lastSendTs = currTime;
        } else {
            sentFrameCount++;
        }
    }

    /**
     * The flag is cleared only when a context exists, so with a null context the event is tried
     * again on the next rendered frame.
     */
    void notifyFirstFrameRendered() {
        if (isFirstFrame) {
            HiSightContext context = this.context;
            if (context != null) {
                context.notifyEvent(trackId, new Event(4009));
                isFirstFrame = false;
                HiSightLog.error(TAG, "onFirstFrameRendered");
            }
        }
    }
}
