/*
 * Decides for each decoded video buffer how to release it, by comparing its position against the
 * audio clock reported by an AudioDecoder. renderFrame computes how early the frame is, and
 * adjustReleaseTime refines that value through FrameReleaseTimeHelper. processOutputBuffer maps
 * the result to one of three render types, which renderOutputBuffer turns into a MediaCodec
 * release. Falling behind can slow audio and pause queueing on the listening VideoDecoderBase;
 * running far ahead flushes audio and resumes queueing. setAudioDecoder must run before
 * renderFrame, which reads the decoder without a null check.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;

import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.log.HiSightLog;

/**
 * 渲染视频
 *
 */
public class FrameRenderer {
    // 丢弃的帧数
    private long droppedFrames = 0L;

    // 渲染的帧数
    private long renderedFrames = 0L;
    private boolean started = false;
    /**
     * -1 marks that no frame has been rendered since start; the first frame stores currentPosition
     * here.
     */
    private long firstVideoTimeUs = -1L;
    private long lastEventTimeUs = 0L;
    private long audioOffset = 0L;
    private MediaCodec mediaCodec = null;
    /**
     * Default until renderFrame supplies a measured value: 16666 µs is one frame period at 60 per
     * second.
     */
    private long decoderIntervalUs = 16666L;
    private long decoderCostUs = 0L;

    // 表示连续丢帧次数
    private int consecutiveDrops = 0;
    private int refreshRate = 60;
    private VideoDecoderBase listener;
    private AudioDecoder audioDecoder;
    private final FrameReleaseTimeHelper releaseTimeHelper;

    public FrameRenderer(Context context) {
        this.releaseTimeHelper = new FrameReleaseTimeHelper(context);
    }

    /**
     * Turns earlyUs into an absolute nanosecond deadline, lets the helper adjust it, and returns
     * the adjusted deadline relative to the same now in µs. E.g. earlyUs 20,000 becomes now +
     * 20,000,000 ns and comes back as 20,000 if the helper leaves it unchanged.
     */
    private long adjustReleaseTime(long videoTimeUs, long videoFrameReleaseTimeUs) {
        long exactTimeNs = System.nanoTime();
        long unadjustedFrameReleaseTimeNs = exactTimeNs + (videoFrameReleaseTimeUs * 1000);

        long startTime = System.nanoTime();
        long adjustedReleaseTimeNs = this.releaseTimeHelper.adjustReleaseTime(videoTimeUs, unadjustedFrameReleaseTimeNs);
        long costTime = System.nanoTime() - startTime;
        HiSightLog.verboseLog("MediaCodecVideoRender", "adjustReleaseTime cost time = " + costTime / 1000L + "Us");
        long adjustedReleaseTimeUs = (adjustedReleaseTimeNs - exactTimeNs) / 1000L;
        HiSightLog.verboseLog("MediaCodecVideoRender", "adjustedReleaseTimeNs = " + adjustedReleaseTimeNs + ","
                + "unadjustedFrameReleaseTimeNs = " + unadjustedFrameReleaseTimeNs + ", earlyUs = " + adjustedReleaseTimeUs);
        return adjustedReleaseTimeUs;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    private void renderOutputBuffer(int renderType, int bufferId) {
        HiSightLog.verboseLog("MediaCodecVideoRender", "render frames = " + renderedFrames + ", dropframe = " + droppedFrames);
        if (mediaCodec == null) {
            HiSightLog.error("MediaCodecVideoRender", "mMediaCodec is null");
            return;
        }

        // Type 1 always renders immediately. Otherwise the timestamp branch is taken by a type-2
        // frame with no drop streak, by any frame with no streak when the refresh rate is at least
        // 60 and the decoder interval is under 3333 µs, or when decoder cost is over 66664 µs with
        // fewer than 4 drops. E.g. with two type-2 frames in a row, the first takes the timestamp
        // branch and sets the streak to 1, and the second renders immediately and clears it.
        if (renderType == 1 || !((renderType == 2 && this.consecutiveDrops <= 0)
                || (this.refreshRate >= 60 && this.decoderIntervalUs < 3333L && this.consecutiveDrops <= 0)
                || (this.decoderCostUs > 66664L && this.consecutiveDrops < 4))) {
            this.consecutiveDrops = 0;
            this.renderedFrames =  this.renderedFrames + 1L;
            mediaCodec.releaseOutputBuffer(bufferId, true);
        } else {
            // Frames in this branch count as drops but are still released, with the current time
            // as their render timestamp.
            this.consecutiveDrops = this.consecutiveDrops + 1;
            this.droppedFrames = this.droppedFrames + 1L;
            HiSightLog.warn("MediaCodecVideoRender", "render by timestamp, decoder cost: " + this.decoderCostUs + ", decoder interval: " + this.decoderIntervalUs);
            mediaCodec.releaseOutputBuffer(bufferId, System.nanoTime());
        }
    }

    /**
     * 根据当前帧与音频情况选择不同处理措施
     * @param bufferId 输出缓冲区索引
     * @param videoPts 视频帧时间 单位us
     * @param earlyUs 单位us
     */
    private void processOutputBuffer(int bufferId, long videoPts, long earlyUs) {
        // A frame more than 500 ms late releases the listener's receive queue and is then passed
        // on as type 2.
        if (shouldDropBuffersToKeyframe(earlyUs)) {
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer shouldDropBuffersToKeyframe earlyUs = "
                    + earlyUs + ", videoFrameTimeUs = " + videoPts);
            if (listener != null) {
                listener.releaseRecvQueue();
            }
        } else {
            if (shouldDropOutputBuffer(earlyUs)) {
                // A frame more than 100 ms late, after over 100 rendered frames, slows audio and
                // stops queueing if the drop ratio is above 2%: e.g. 5 drops against 200 renders
                // is 0.025.
                if ((null != this.audioDecoder) && (this.renderedFrames > 100L)) {
                    double rate = 1.0D * this.droppedFrames / this.renderedFrames;
                    if (rate > 0.02F) {
                        this.audioDecoder.slowDown();
                        // 使用开关来切换是否把数据加入视频解码缓冲区
                        if (listener != null) {
                            listener.setRecvQueueEnabled(false);
                        }
                    }
                }
                HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer shouldDropOutputBuffer earlyUs = "
                        + earlyUs + ", videoFrameTimeUs = " + videoPts);
                renderOutputBuffer(2, bufferId);
                return;
            }
            // A frame from 100 ms late up to just under 100 ms early takes type 3.
            if (earlyUs < 100000L) {
                renderOutputBuffer(3, bufferId);
                HiSightLog.verboseLog("MediaCodecVideoRender", "processOutputBuffer earlyUs renderOutputBuffer videoFrameTimeUs = " + videoPts);
                return;
            }

            // A frame 100 ms or more early renders at once, flushes the audio decoder and
            // re-enables queueing.
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer should delay showing earlyUs = "
                    + earlyUs + ", videoFrameTimeUs = " + videoPts);
            renderOutputBuffer(1, bufferId);
            if (null != this.audioDecoder) {
                this.audioDecoder.flush();
            }

            if (null != this.listener) {
                listener.setRecvQueueEnabled(true);
            }
            return;
        }
        renderOutputBuffer(2, bufferId);
    }

    private boolean shouldDropOutputBuffer(long earlyUs) {
        return isLateFrame(earlyUs);
    }

    private boolean shouldDropBuffersToKeyframe(long earlyUs) {
        return isVeryLateFrame(earlyUs);
    }

    private static boolean isLateFrame(long videoDelayedInLocalUs) {
        return videoDelayedInLocalUs < -100000L;
    }

    private static boolean isVeryLateFrame(long videoDelayedInLocalUs) {
        return videoDelayedInLocalUs < -500000L;
    }

    /**
     * Stop render.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        releaseTimeHelper.pause();
    }

    /**
     * 根据MediaCodec缓冲区信息，判断该帧画面的渲染时机
     */
    void renderFrame(int bufferId, long videoTimeUs, long currentPosition, long decoderIntervalUs, long decoderCostUs) {
        long firstAudioFrameTimeUs = this.audioDecoder.getPosition();
        long hasPlayedUs = this.audioDecoder.getHasPlayedUs();
        this.decoderIntervalUs = decoderIntervalUs;
        this.decoderCostUs = decoderCostUs;
        // A currentPosition of zero or below leaves firstVideoTimeUs unset, so the next frame
        // takes this branch again.
        if (this.firstVideoTimeUs <= 0L) {
            this.firstVideoTimeUs = currentPosition;
            HiSightLog.info("MediaCodecVideoRender", "render first video frame");
            renderOutputBuffer(1, bufferId);
            return;
        }
        // Until the audio decoder reports both a position and a played time, frames go out as type
        // 3 with no sync check.
        if ((firstAudioFrameTimeUs <= 0L) || (hasPlayedUs <= 0L)) {
            renderOutputBuffer(3, bufferId);
        } else {
            if ((currentPosition < hasPlayedUs) && (videoTimeUs < hasPlayedUs)) {
                HiSightLog.info("MediaCodecVideoRender", "firstVideoFrameTimeUs < firstAudioFrameTimeUs");
                renderOutputBuffer(3, bufferId);
                return;
            }
            if ((hasPlayedUs < currentPosition) && (firstAudioFrameTimeUs < currentPosition - hasPlayedUs)) {
                HiSightLog.info("MediaCodecVideoRender", "firstAudioFrameTimeUs < firstVideoFrameTimeUs");
                renderOutputBuffer(3, bufferId);
                return;
            }

            // 以视频为准，调整到和视频同步时间
            long audioPts = hasPlayedUs - currentPosition + firstAudioFrameTimeUs - audioOffset;
            long videoPts = videoTimeUs - this.firstVideoTimeUs;
            long earlyUs = videoPts - audioPts;
            HiSightLog.verboseLog("MediaCodecVideoRender", "videoPts = " + videoPts + ", audioPts = " + audioPts + ", earlyUs = " + earlyUs);
            processOutputBuffer(bufferId, videoTimeUs, adjustReleaseTime(videoTimeUs, earlyUs));
        }
    }

    /**
     * 设置外部传入的音视频差值
     *
     * @param offset
     */
    public void setAudioOffset(long offset) {
        this.audioOffset = offset;
    }

    /**
     * Called when start playing.
     */
    public void start(MediaCodec mediaCodec, int screenRefreshRate) {
        // The frame counters persist across restarts. Only the first-frame marker and the helper
        // are reset, and only when not already started; the codec and refresh rate are replaced on
        // every call.
        if (!started) {
            started = true;
            firstVideoTimeUs = -1L;
            releaseTimeHelper.start();
        }
        this.mediaCodec = mediaCodec;
        this.refreshRate = screenRefreshRate;
    }

    void setListener(VideoDecoderBase decoder) {
        this.listener = decoder;
    }

    public void setAudioDecoder(AudioDecoder audioDecoder) {
        this.audioDecoder = audioDecoder;
    }

    /**
     * Call this method when reset playing.
     */
    public void reset() {
        releaseTimeHelper.release();
    }

    /**
     * 更新延迟到音频去同步，音视频同步不是针对两个相邻帧，是针对整个系统所有帧
     */
    void updateAudioSync(long timeUs) {
        // Latency is pushed to the audio decoder at most once per 300,000 µs of System.nanoTime
        // time; calls in between are ignored.
        long hasJumpedUs = System.nanoTime() / 1000L;
        // 将延迟到音频解码器去同步，但是不要频繁更新延迟(300ms内不更新)
        if ((null != this.audioDecoder) && ((hasJumpedUs - lastEventTimeUs) > 300000L)) {
            lastEventTimeUs = hasJumpedUs;
            this.audioDecoder.setVideoLatency(timeUs);
        }
    }
}
