/*
 * Wraps an Android MediaCodec video decoder that renders onto a Surface, and judges whether each
 * video frame is in sync with the audio. The expected call order follows the MStep labels.
 * createDecoderByType builds the codec, retrying if needed. prepareVideoDecoder configures it from
 * MediaFormats and needs that codec. startVideoDecode resets all statistics and starts the
 * FrameRenderer and the codec. stop, releaseMediaCodec and releaseRenderThread tear everything
 * down. computeWaitTime compares video delay with audio delay from AvSyncData, returning drop,
 * wait or go, and a sliding window switches sync off after too many drops or waits.
 * renderOutputBuffer and onFrameRendered2 share pendingFrames, FrameTiming records keyed by
 * presentation timestamp, to measure decode cost and count skipped frames.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.hisight.hisight.HiSightContext;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.HiSightLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Video decoder base class.
 */
public class VideoDecoderBase {
    private static final String TAG = "HiSight-M-DecoderBase";
    /**
     * Timeout unit for the one-unit offer and poll on recentSpeedQueue, so the sync window never
     * blocks a caller for long.
     */
    private static final TimeUnit QUEUE_TIMEOUT_UNIT = TimeUnit.MILLISECONDS;
    protected final int trackId;
    protected final HiSightContext context;
    protected HandlerThread renderThread;
    protected boolean running = false;
    protected MediaCodec codec = null;
    protected RecvQueue recvQueue = null;

    // Input and Output
    protected int pendingStartSignals = 2;
    /**
     * Adjusted in steps of 500 by onFrameRendered2 and clamped to 0..33333 there; startVideoDecode
     * resets it to 0, so the constructor value only holds before the first start.
     */
    protected final AtomicLong renderTimeDiff = new AtomicLong(8 * 1000);
    /**
     * lostFrameCount and noRenderCount are reported and zeroed by releaseRenderThread;
     * onFrameRendered2 and releaseRenderThread increment them.
     */
    protected final AtomicLong lostFrameCount = new AtomicLong(0);
    protected final AtomicLong noRenderCount = new AtomicLong(0);
    protected final AtomicLong framesInTotal = new AtomicLong(0);
    protected final AtomicLong renderCounter = new AtomicLong(0);
    /**
     * Sorted by presentation timestamp, so firstKey() is the oldest frame still waiting to be
     * rendered; entries are looked up by MediaCodec.BufferInfo.presentationTimeUs.
     */
    protected final ConcurrentSkipListMap<Long, FrameTiming> pendingFrames = new ConcurrentSkipListMap<>();
    protected long lastRenderTimeUs = -1; // us
    protected boolean isFirstFrame = true;
    protected long lastSendTs = -1;
    protected int sentFrameCount = 0;
    protected long lastFrameTime = -1;
    protected int frameIndex = 0;
    /**
     * Number of rendered frames after which onFrameRendered2 lowers renderTimeDiff by 500; it is
     * compared against renderCounter.
     */
    protected long frameDropLimit;
    protected int frameRate = 30;
    protected boolean needKeyFrame = false;
    /**
     * Mode 5 is the only value for which startVideoDecode leaves needKeyFrame unset.
     */
    protected int decodeMode = 4;
    protected boolean lowLatency = false;
    protected FrameRenderer renderer;
    protected long lastPresentationTs = -1;
    /**
     * Running sum and count behind the average decode cost in renderOutputBuffer; startVideoDecode
     * does not reset them.
     */
    protected long totalDecodeCostUs = 0;
    protected long decodeCount = 0;
    protected long slowFrameCount = 0;
    /**
     * Time of the previous decoder output, 0 until the first frame with a FrameTiming is rendered;
     * used to measure the output interval.
     */
    protected long lastOutputTimeUs = 0; // us
    private MediaListener listener = null;
    private final Object lock = new Object();

    // Audio/Video Sync control
    private boolean syncEnabled = true;
    /**
     * Number of drop verdicts in a row; any non-drop verdict from computeWaitTime sets it back to
     * 0.
     */
    private final AtomicInteger consecutiveDropCount = new AtomicInteger(0);
    /**
     * Number of drop verdicts (-1) currently in recentSpeedQueue; it goes down when such an entry
     * leaves the window.
     */
    private final AtomicInteger dropCount = new AtomicInteger(0);
    /**
     * Sum of positive wait times currently in recentSpeedQueue, added by calculateSpeed and
     * subtracted when the entry leaves the window.
     */
    private final AtomicLong totalWaitUs = new AtomicLong(0);
    /**
     * Window of recent verdicts from calculateSpeed; the capacity is 200, but updateSyncState
     * removes the oldest entry once it holds 100, so it stays near that size.
     */
    private final LinkedBlockingQueue<Long> recentSpeedQueue = new LinkedBlockingQueue<>(200);
    /**
     * Verdicts from the two calls before the current one; updateSyncState re-enables sync if any
     * of the last three is 0.
     */
    private long prevSpeedUs = -1;
    private long lastSpeedUs = -1;
    private long lastAudioCts = -1;
    private long lastAudioPts = -1;
    private long lastVideoCts = -1;
    private long lastVideoPts = -1;
    /**
     * Bounds on the video-minus-audio delay (spd) outside which a frame is dropped or delayed.
     * They are read from system properties, with defaults of -150000 and 150000.
     */
    protected final int minSpeedUs;
    protected final int maxSpeedUs;
    /**
     * Largest allowed gap between the current time and the audio play timestamp before the sync
     * check is skipped; the default is 500000.
     */
    protected final int illegalAptsThresholdUs;
    /**
     * Both may stay null if null is passed in, which is only logged; syncAvTimestamps dereferences
     * them without checking.
     */
    protected AvSyncData avSyncManager;
    protected AvSyncCallbackManager avSyncCallbackManager;

    /**
     * construction method of VideoDecoderBase
     *
     * @param recvQueue msdp receive queue
     * @param msdpAvSyncManager av sync data manager
     * @param msdpAvSyncCallbackManager av sync data callback manager
     * @param trackId track id
     * @param context HiSight context
     */
    VideoDecoderBase(RecvQueue recvQueue, AvSyncData msdpAvSyncManager,
        AvSyncCallbackManager msdpAvSyncCallbackManager, int trackId, HiSightContext context) {
        HiSightLog.debug(TAG, "MStep0 VideoDecoder Constructor in");
        // A null queue is only logged, so recvQueue keeps its null default and
        // setRecvQueueEnabled, releaseRecvQueue and renderOutputBuffer would use it as is.
        if (recvQueue != null) {
            this.recvQueue = recvQueue;
        } else {
            HiSightLog.error(TAG, "ERROR : VideoDecoder in, but recvQueue is null");
        }
        // Read once per instance, so a changed system property only takes effect for decoders
        // built afterwards.
        minSpeedUs = getSystemPropertyInt("HiSight.minspd", -150000);
        maxSpeedUs = getSystemPropertyInt("HiSight.maxspd", 150000);
        illegalAptsThresholdUs = getSystemPropertyInt("HiSight.illegalApts", 500000);
        HiSightLog.debug(TAG, "VideoAsyncDecoder Constructor, minspd : " + minSpeedUs + ", maxspd : " + maxSpeedUs
            + ", illegalApts : " + illegalAptsThresholdUs);
        if (msdpAvSyncManager != null) {
            avSyncManager = msdpAvSyncManager;
        } else {
            HiSightLog.error(TAG, "ERROR : VideoDecoder in, but MsdpAvSyncManager is null");
        }
        if (msdpAvSyncCallbackManager != null) {
            avSyncCallbackManager = msdpAvSyncCallbackManager;
        } else {
            HiSightLog.error(TAG, "ERROR : VideoDecoder in, but msdpAvSyncCallbackManager is null");
        }
        this.trackId = trackId;
        this.context = context;
        HiSightLog.debug(TAG, "VideoDecoder Constructor out");
    }

    /**
     * static tool method, acquire system property
     *
     * @param property key value whose value needs to be acquired
     * @param defaultValue default variable value
     * @return acquired variable
     */
    @SuppressLint("PrivateApi")
    private static int getSystemPropertyInt(String property, int defaultValue) {
        int retValue = defaultValue;
        try {
            // Loads the platform's hidden SystemProperties class by reflection. If the class or
            // its getInt(String, int) is missing or not accessible, one of the catches below logs
            // it and the default is returned.
            Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("getInt", new Class<?>[] {String.class, int.class});
            // getInt is static, so the receiver passed to invoke is ignored; the boxed Integer
            // result is unboxed by the cast.
            retValue = (int) getMethod.invoke(classType, new Object[] {property, defaultValue});
        } catch (IllegalArgumentException e) {
            HiSightLog.error(TAG, "ERROR : getProperty IllegalArgumentException : " + e.toString());
        } catch (InvocationTargetException e) {
            HiSightLog.error(TAG, "ERROR : getProperty InvocationTargetException : " + e.toString());
        } catch (ClassNotFoundException e) {
            HiSightLog.error(TAG, "ERROR : getProperty ClassNotFoundException : " + e.toString());
        } catch (NoSuchMethodException e) {
            HiSightLog.error(TAG, "ERROR : getProperty NoSuchMethodException : " + e.toString());
        } catch (IllegalAccessException e) {
            HiSightLog.error(TAG, "ERROR : getProperty IllegalAccessException : " + e.toString());
        } catch (SecurityException e) {
            HiSightLog.error(TAG, "ERROR : getProperty SecurityException : " + e.toString());
        } catch (ExceptionInInitializerError e) {
            HiSightLog.error(TAG, "ERROR : getProperty ExceptionInInitializerError : " + e.toString());
        }
        return retValue;
    }

    /**
     * Build the media format
     *
     * @param mediaFormats mediaFormats whose value needs to be acquired
     * @return mediaFormat created
     */
    private MediaFormat buildMediaFormat(MediaFormats mediaFormats) {
        // Starts from the codec type and size, then copies every typed parameter map onto the
        // format. Entries with a null key or value are skipped rather than failing the whole
        // configure step.
        MediaFormat mediaFormat =
            MediaFormat.createVideoFormat(mediaFormats.getVideoCodecType(), mediaFormats.getVideoWidth(),
                mediaFormats.getVideoHeight());
        Map<String, Integer> intParams = mediaFormats.getIntParams();
        for (Map.Entry<String, Integer> entry : intParams.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if (key != null && value != null) {
                HiSightLog.debug(TAG, "MediaFormat.setInteger, key is " + key + ", IntegerValue is " + value);
                mediaFormat.setInteger(key, value.intValue());
            }
        }
        Map<String, Float> floatParams = mediaFormats.getFloatParams();
        for (Map.Entry<String, Float> entry : floatParams.entrySet()) {
            String key = entry.getKey();
            Float value = entry.getValue();
            if (key != null && value != null) {
                HiSightLog.debug(TAG, "MediaFormat.setFloat, key is " + key + ", FloatValue is " + value);
                mediaFormat.setFloat(key, value.floatValue());
            }
        }
        Map<String, Long> longParams = mediaFormats.getLongParams();
        for (Map.Entry<String, Long> entry : longParams.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            if (key != null && value != null) {
                HiSightLog.debug(TAG, "MediaFormat.setLong, key is " + key + ", LongValue is " + value);
                mediaFormat.setLong(key, value.longValue());
            }
        }
        Map<String, String> stringParams = mediaFormats.getStringParams();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                HiSightLog.debug(TAG, "MediaFormat.setString, key is " + key + ", StringValue is " + value);
                mediaFormat.setString(key, value);
            }
        }

        // set low latency mode support, only for huawei devices
        if (MediaManager.isOemDevice && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            // request low latency decoding
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            // low latency ready flag
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
        }
        return mediaFormat;
    }

    /**
     * Acts: audio capture ts; Apts: audio play ts; Vcts: video capture ts; Vpts: video render ts
     *
     * @param Vcts video capture ts, util timestamp
     * @return synchronize speed
     */
    private long calculateSpeed(long Vcts) {
        // -1 marks the audio times as unknown when there is no AvSyncData or its array does not
        // hold exactly three values; Apts == -1 then makes the method return 0.
        long Acts = -1;
        long Apts = -1;
        if (avSyncManager != null) {
            final long[] audioData = avSyncManager.getAudioData();
            if (audioData != null && audioData.length == 3) {
                Acts = audioData[0];
                Apts = audioData[1];
            }
        }
        // Uptime in milliseconds scaled to microseconds, so the video play time has only
        // millisecond resolution.
        long Vpts = SystemClock.uptimeMillis() * 1000; // us
        long deltaAudio = Apts - Acts;
        long deltaVideo = Vpts - Vcts;
        // spd is how much longer video spends from capture to play than audio does. For example,
        // Acts 1000000, Apts 1100000, Vcts 900000 and Vpts 1200000 give a deltaAudio of 100000, a
        // deltaVideo of 300000 and an spd of 200000.
        long spd = deltaVideo - deltaAudio;
        HiSightLog.performanceLog(TAG, "Acts : " + Acts + "\t, Apts : " + Apts + "\t, Vcts : " + Vcts + ",\t Vpts : "
            + Vpts + ",\tSPD:" + spd + "\t, deltaActs :   " + (Acts - lastAudioCts) + "\t, deltaApts :   "
            + (Apts - lastAudioPts) + "\t, deltaAudio :   " + (Apts - lastAudioPts - (Acts - lastAudioCts))
            + "\t, deltaVcts : " + (Vcts - lastVideoCts) + "\t, deltaVpts : " + (Vpts - lastVideoPts)
            + "\t, deltaVideo : " + (Vpts - lastVideoPts - (Vcts - lastVideoCts)));
        // Kept only so the next call can log per-frame deltas; they do not affect the result.
        lastAudioCts = Acts;
        lastAudioPts = Apts;
        lastVideoCts = Vcts;
        lastVideoPts = Vpts;
        // A missing audio play time, or one too far from now, returns 0 before any verdict, so the
        // frame is neither dropped nor delayed. In the example above, Vpts - Apts = 100000, which
        // is within the default 500000.
        if (Apts == -1 || Math.abs(Vpts - Apts) > illegalAptsThresholdUs) {
            return 0;
        }
        // Values of spd between minSpeedUs and maxSpeedUs fall through to return 0. So the result
        // is -1 for drop, a positive wait in microseconds, or 0 to render as usual.
        if (Apts > 0 && Vcts > 0) {
            if (spd > maxSpeedUs) {
                // Past 250 ms the gap is treated as bad data and ignored. In the example, spd
                // 200000 is above maxSpeedUs 150000 but not above 250000, so the frame gets -1.
                if (spd > 250 * 1000) { // 250ms
                    HiSightLog.debug(TAG, "video is very slow, something might wrong, ignore!!!!!!");
                    return 0;
                }
                return -1; // too slow, drop it!
            }
            if (spd < minSpeedUs) {
                if (spd < -250 * 1000) {
                    HiSightLog.debug(TAG, "video is very fast, something might wrong, ignore!!!!!!");
                    return 0;
                }
                // The wait is how far spd lies below the lower bound; for example, spd -200000
                // with the default -150000 gives a wait of 50000. It is also added to totalWaitUs
                // here, even if sync is currently off.
                spd = minSpeedUs - spd;
                totalWaitUs.getAndAdd(spd); // too fast, wait for a moment
                return spd;
            }
        } else {
            HiSightLog.debug(TAG, "Acts Vcts format is illegal, do nothing !");
        }
        return 0;
    }

    /**
     * Use mime to create decoder.
     *
     * @param mime video codec type
     * @return created decoder, or null
     */
    private MediaCodec createDecoder(String mime) {
        HiSightLog.debug(TAG, "createDecoder called with: mime = [" + mime + "]");
        MediaCodec codec = null;
        // Up to 30 attempts; the sleep runs only after a failed attempt, because a success breaks
        // out first. If every attempt fails, the method returns null.
        for (int i = 1; i <= 30; i++) {
            try {
                codec = MediaCodec.createDecoderByType(mime);
                if (codec != null) {
                    HiSightLog.debug(TAG, "createDecoder success, try times:" + i);
                    break;
                }
            } catch (final IOException | IllegalStateException | IllegalArgumentException e) {
                HiSightLog.error(TAG, "MStep1 ERROR : createDecoder Exception : " + e.toString());
            }

            try {
                Thread.sleep(0x64);
            } catch (final InterruptedException e) {
                HiSightLog.error(TAG, "MStep1 ERROR : InterruptedException Exception : " + e.toString());
            }
        }
        return codec;
    }

    /**
     * Update Audio/Video Sync State, use fifo algorithes.
     *
     * @param speedUs value returned by calculateSpeed
     */
    private void updateSyncState(long speedUs) {
        try {
            // The queue is trimmed at 100 entries, long before its 200 capacity, so this offer
            // does not wait in normal use.
            recentSpeedQueue.offer(speedUs, 1, QUEUE_TIMEOUT_UNIT);
        } catch (InterruptedException e) {
            HiSightLog.error(TAG, "ERROR : ArrayBlockingQueue offer InterruptedException : " + e.toString());
        }
        // Once the window is full, each new verdict pushes out the oldest one. The counters for
        // the entry that leaves are undone: a -1 lowers dropCount and a positive value is taken
        // off totalWaitUs.
        if (recentSpeedQueue.size() >= 100) {
            try {
                Long removeSpeedUs = recentSpeedQueue.poll(1, QUEUE_TIMEOUT_UNIT);
                if (removeSpeedUs != null) {
                    if (removeSpeedUs == -1) {
                        dropCount.getAndDecrement();
                    } else if (removeSpeedUs > 0) {
                        totalWaitUs.getAndAdd(-removeSpeedUs);
                    }
                }
            } catch (InterruptedException e) {
                HiSightLog.error(TAG, "ERROR : ArrayBlockingQueue poll InterruptedException : " + e.toString());
            }
            // Sync is turned back on only from inside this branch. Since resetSyncState empties
            // the queue, about 100 more verdicts must arrive before a 0 among the last three can
            // restart it.
            if (!syncEnabled && (speedUs == 0 || lastSpeedUs == 0 || prevSpeedUs == 0)) {
                HiSightLog.debug(TAG, "NOTICE : restart Audio/Video Sync");
                syncEnabled = true;
            }
            // The wait budget scales with the window. With 99 entries, a total wait of 495000 or
            // more turns sync off and clears the window.
            if (totalWaitUs.get() >= recentSpeedQueue.size() * 5000) {
                if (syncEnabled) {
                    HiSightLog.debug(TAG, "NOTICE : we have wait total " + totalWaitUs.get() + " us, in total "
                        + recentSpeedQueue.size() + " frames, temporarily stop Audio/Video Sync");
                }
                resetSyncState();
            }
        }
        // Three drops in a row, or five drops within the window, also turn sync off. Each check
        // runs even if sync is already off, which just resets the counters again.
        if (consecutiveDropCount.get() >= 3) {
            if (syncEnabled) {
                HiSightLog.debug(TAG, "NOTICE : Continuous Drop " + consecutiveDropCount.get() + " frames, "
                    + "temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
        if (dropCount.get() >= 5) {
            if (syncEnabled) {
                HiSightLog.debug(TAG, "NOTICE : Drop " + dropCount.get() + " frames in total "
                    + recentSpeedQueue.size() + " frames, temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
    }

    /**
     * Clears every window counter and disables sync. stop calls it, while startVideoDecode repeats
     * the same resets but sets syncEnabled back to true.
     */
    private void resetSyncState() {
        consecutiveDropCount.set(0);
        dropCount.set(0);
        totalWaitUs.set(0);
        recentSpeedQueue.clear();
        syncEnabled = false;
    }

    /**
     * Get synchronized speed value.
     *
     * @param Vcts video capture ts
     * @return synchronized speed value
     */
    long computeWaitTime(long Vcts) {
        // Counters are updated from the raw verdict even when sync is off, so the window keeps
        // tracking and can decide later to turn sync back on.
        long speedUs = calculateSpeed(Vcts);
        if (speedUs == -1) {
            consecutiveDropCount.incrementAndGet();
            dropCount.incrementAndGet();
        } else {
            consecutiveDropCount.set(0);
        }
        updateSyncState(speedUs);
        // The history shifts after updateSyncState, so the re-enable check above sees the current
        // verdict plus the previous two.
        prevSpeedUs = lastSpeedUs;
        lastSpeedUs = speedUs;
        // While sync is on, the verdict itself is returned: -1 means drop, a positive value means
        // wait that many microseconds, and 0 means render now. While sync is off, the result is
        // always 0.
        if (syncEnabled) {
            if (speedUs == -1) {
                HiSightLog.debug(TAG, "video is too slow (spd > " + maxSpeedUs + " us), drop it!");
            } else if (speedUs > 0) {
                HiSightLog.debug(TAG, "video is too fast" + "(spd < " + minSpeedUs + " us), wait for " + speedUs
                    + " us");
            } else {
                return speedUs;
            }
            return speedUs;
        }
        return 0;
    }

    /**
     * Update audio/video sync data.
     *
     * @param waitTimeUs time offset added to the current time
     * @param videoCts video capture ts
     */
    void syncAvTimestamps(long waitTimeUs, long videoCts) {
        long currentTimeUs = SystemClock.uptimeMillis() * 1000; // us
        // Records the video capture time, the planned play time (now plus the wait) and now, along
        // with the speed bounds, in the shared AvSyncData.
        avSyncManager.writeVideoData(videoCts, currentTimeUs + waitTimeUs, currentTimeUs, minSpeedUs, maxSpeedUs);

        // Notifies the callback manager only when the counter is exactly 1, then lowers it to 0.
        // So after startVideoDecode sets it to 2, the notification goes out at most once, and only
        // after something else has lowered it to 1.
        if (pendingStartSignals == 1) {
            avSyncCallbackManager.onEventUpdate(1, avSyncManager.getVideoData(1));
            --pendingStartSignals;
        }
    }

    /**
     * Listener of media codec deal res when format changed, use to deal res when res cropped
     *
     * @param newFormat input res
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    void onOutputFormatChanged(MediaFormat newFormat) {
        if (newFormat == null) {
            HiSightLog.error(TAG, "ERROR : mediaCodecOutputFormatChanged, but newFormat is null");
            return;
        }
        HiSightLog.debug(TAG, "onOutputFormatChanged : " + newFormat.toString());
        try {
            // The crop rectangle is inclusive, so the visible size is right + 1 - left. For
            // example, crop-left 0 and crop-right 1919 give a width of 1920, whatever the padded
            // KEY_WIDTH is.
            int width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
            if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                width = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
            }
            int height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                height = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
            }
            HiSightLog.debug(TAG, "onOutputFormatChanged real width : " + width + ", real height : " + height);
            // The listener gets the cropped size. With no listener set, the size change is only
            // logged.
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        } catch (ClassCastException e) {
            HiSightLog.error(TAG, "ERROR : onOutputFormatChanged ClassCastException " + e.toString());
        }
    }

    /**
     * Add a listener, listens whether resolution is changed.
     *
     * @param listener add a listener to listen for resolution changes
     */
    public void setMediaListener(MediaListener listener) {
        // A null listener is ignored, so an earlier listener stays registered and cannot be
        // cleared through this method.
        if (listener != null) {
            this.listener = listener;
        } else {
            HiSightLog.error(TAG, "ERROR : MediaListener is null");
        }
    }

    /**
     * set render thread.
     *
     * @param renderer render
     */
    public void setFrameRenderer(FrameRenderer renderer) {
        HiSightLog.error(TAG, "setMediaCodecVideoRender " + renderer);
        this.renderer = renderer;
        // Registers this decoder with the renderer, so both sides hold a reference to each other
        // from here on.
        renderer.setListener(this);
    }

    /**
     * MStep1, Create a decoder based on the input coding format.
     *
     * @param videoCodecType input coding format
     */
    public void createDecoderByType(String videoCodecType) {
        HiSightLog.info(TAG, "MStep1 createDecoderByType in, videoCodecType is " + videoCodecType);
        // Shares its lock with the null check in prepareVideoDecoder, so that check sees the codec
        // assigned here.
        synchronized (lock) {
            codec = createDecoder(videoCodecType);
        }
        HiSightLog.debug(TAG, "MStep1 createDecoderByType out");
    }

    public void setRecvQueueEnabled(boolean enable) {
        recvQueue.enableReceiverSpeed(enable);
    }

    public boolean startVideoDecode() {
        HiSightLog.debug(TAG, "MStep3 startVideoDecode in");
        running = true;
        // Resets every sync and frame statistic, so a restarted decoder does not inherit drops,
        // waits or pending frames from a previous session.
        pendingStartSignals = 2;
        consecutiveDropCount.set(0);
        dropCount.set(0);
        totalWaitUs.set(0);
        recentSpeedQueue.clear();
        syncEnabled = true;
        isFirstFrame = true;
        pendingFrames.clear();
        renderTimeDiff.set(0);
        lostFrameCount.set(0);
        framesInTotal.set(0);
        noRenderCount.set(0);
        renderCounter.set(0);

        lastSendTs = -1;
        sentFrameCount = 0;
        lastFrameTime = -1;
        frameIndex = 0;
        lastPresentationTs = -1;
        // In every mode except 5, decoding restarts by asking for a key frame.
        if (decodeMode != 5) {
            HiSightLog.debug(TAG, "set isNeedKeyFrame true");
            needKeyFrame = true;
        }
        try {
            // The renderer is started with the codec before codec.start(), and it is started even
            // if the codec is null; in that case the method still returns false.
            if (renderer != null) {
                renderer.start(codec, frameRate);
            }
            if (codec != null) {
                codec.start();
                HiSightLog.debug(TAG, "MStep3 startVideoDecode out, return with true");
                return true;
            } else {
                HiSightLog.error(TAG, "MStep3 ERROR : startVideoDecode, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error(TAG, "MStep3 ERROR : startVideoDecode with IllegalStateException " + e.toString());
        }
        return false;
    }

    boolean renderOutputBuffer(int offset, MediaCodec.BufferInfo info) {
        if (renderer == null) {
            return false;
        }
        // default output interval: one frame at the current frame rate
        long diff = 1000000L / frameRate;
        // Frames with no FrameTiming entry skip all statistics and are rendered with the default
        // interval of 1000000 / frameRate (33333 at 30 fps) and a decode cost of 0.
        FrameTiming frameTiming = pendingFrames.get(info.presentationTimeUs);
        long decoderCustTimeUs = 0;
        if (frameTiming != null) {
            // Both times are filled from the same System.nanoTime() reading, so the decode and
            // render times of this record are equal here.
            frameTiming.setDecodeAndRenderTimes(System.nanoTime(), System.nanoTime());
            totalDecodeCostUs += frameTiming.getDecodeTimeUs() - frameTiming.getSendTimeUs();
            ++decodeCount;
            // Cumulative average of decode time minus send time over every timed frame, divided by
            // 1000 like the per-frame value below. It is passed to the receive queue and to the
            // renderer for audio sync.
            final long avgDecoderCustTimeUs = totalDecodeCostUs / decodeCount / 1000;
            decoderCustTimeUs = (frameTiming.getDecodeTimeUs() - frameTiming.getSendTimeUs()) / 1000;
            if ((avgDecoderCustTimeUs > 30000L)
                || (decoderCustTimeUs > 30000L)) {
                // The counter grows only on slow frames, so the error is logged once it has passed
                // frameRate * 60 (1800 at 30 fps) slow frames, and then restarts from 0.
                if (slowFrameCount++ > frameRate * 60L) { // print error log once per minute
                    HiSightLog.error(TAG, "avg video decoder cost TimeUs = " + avgDecoderCustTimeUs
                        + ", Decoder cost TimeUs = " + decoderCustTimeUs);
                    slowFrameCount = 0; //reset to 0 to print log
                }
            }
            recvQueue.setAvgDecoderTimeUs(avgDecoderCustTimeUs);
            renderer.updateAudioSync(avgDecoderCustTimeUs);
            long delay = (System.nanoTime() / 1000 - frameTiming.getProcessStartUs());
            // From the second timed frame on, diff becomes the measured gap since the previous
            // decoder output instead of the nominal frame interval.
            if (lastOutputTimeUs > 0L) {
                diff = System.nanoTime() / 1000 - lastOutputTimeUs;
            }
            lastOutputTimeUs = System.nanoTime() / 1000;
            HiSightLog.performanceLog(TAG, "mMediaCodecVideoRender cost timeUs = " + decoderCustTimeUs
                + ", process delayUs = " + delay + ", net delayUs = " + frameTiming.getNetDelayUs()
                + ", avg video decoder cost timeUs = " + avgDecoderCustTimeUs
                + ", decoder out interval timeUs = " + diff + ", Vcts = " + info.presentationTimeUs);
        }
        // Every frame is handed to the renderer, timed or not; false is returned only when no
        // renderer is set.
        renderer.renderFrame(offset, info.presentationTimeUs, lastPresentationTs, diff, decoderCustTimeUs);
        return true;
    }

    /**
     * Configure MediaCodec with the given media formats.
     *
     * @param surface input surface
     * @param mediaFormats supported audio/video mediaFormats set
     * @param decodeMode decode mode
     * @return Preparation status
     */
    public boolean prepareVideoDecoder(Surface surface, MediaFormats mediaFormats, int decodeMode) {
        // Frame rate, low-latency flag and decode mode are stored before the codec check, so they
        // change even when preparation fails.
        frameRate = mediaFormats.getVideoFps();
        lowLatency = mediaFormats.usesSliceNumbering();
        this.decodeMode = decodeMode;
        HiSightLog.debug(TAG, "MStep2 prepareVideoDecoder in, fps is " + frameRate);
        try {
            // Fails early unless createDecoderByType has produced a codec; codec is then used
            // outside the lock.
            synchronized (lock) {
                HiSightLog.debug(TAG, "prepareVideoDecoder in, createDecoderByType finish");
                if (codec == null) {
                    HiSightLog.error(TAG, "MStep2 ERROR : createDecoderByType fail!");
                    return false;
                }
            }
            MediaFormat mediaFormat = buildMediaFormat(mediaFormats);
            HiSightLog.debug(TAG, "MediaFormat : " + mediaFormat.toString());
            // A null or released surface makes preparation fail without touching the codec, since
            // the decoder output must go to a valid surface.
            if (surface != null && surface.isValid()) {
                // A decoder is configured without any MediaCodec configure flags.
                int flags = 0;
                HiSightLog.debug(TAG, "MediaCodec.configure FLag is : " + flags);

                codec.configure(mediaFormat, surface, null, flags);
                HiSightLog.debug(TAG, "MStep2 prepareVideoDecoder out, return with true");
                return true;
            } else {
                HiSightLog.error(TAG, "MStep2 ERROR : create MediaCodec fail, because invalid surface");
                return false;
            }
        } catch (IllegalStateException e) {
            HiSightLog.error(TAG, "MStep2 ERROR : prepareVideoDecoder IllegalStateException : " + e.toString());
        } catch (IllegalArgumentException e) {
            HiSightLog.error(TAG, "MStep2 ERROR : prepareVideoDecoder IllegalArgumentException : " + e.toString());
        } catch (MediaCodec.CryptoException e) {
            HiSightLog.error(TAG, "MStep2 ERROR : prepareVideoDecoder MediaCodec.CryptoException : " + e.toString());
        }
        return false;
    }

    public void stop() {
        HiSightLog.debug(TAG, "stop in");
        running = false;
        // Sync state is cleared first, then the codec is stopped, then the renderer; the codec is
        // stopped but not released, which is left to releaseMediaCodec.
        resetSyncState();
        stopMediaCodec();
        if (renderer != null) {
            renderer.stop();
        }
    }

    void onFrameRendered2(long presentationTimeUs, long surfaceRenderTimeNs) {
        try {
            // Frames that are unknown, or were already removed as skipped, are ignored. This also
            // keeps the map non-empty for the firstKey() call below.
            FrameTiming frameTiming = pendingFrames.get(presentationTimeUs);
            if (frameTiming == null) {
                return;
            }
            // Every frameDropLimit rendered frames, renderTimeDiff goes down by 500, with a floor
            // of 0. Each frame counted as lost below raises it by 500, up to 33333.
            if (renderCounter.incrementAndGet() >= frameDropLimit) {
                renderCounter.set(0);
                if (renderTimeDiff.addAndGet(-500) < 0) {
                    renderTimeDiff.set(0);
                }
            }

            HiSightLog.performanceLog(TAG, "Decoder cost : "
                + (frameTiming.getDecodeTimeUs() - frameTiming.getSendTimeUs()) / 1000000
                + " ms, Surface Rendering cost : " + (surfaceRenderTimeNs - frameTiming.getDecodeTimeUs()) / 1000000
                + " ms, Surface Rendering diff : " + (surfaceRenderTimeNs - frameTiming.getRenderTimeUs()) / 1000000
                + " ms, Vcts: " + presentationTimeUs);

            // The oldest pending key is read before the rendered frame is removed. If it differs,
            // an older frame was never reported as rendered.
            long key = pendingFrames.firstKey();
            pendingFrames.remove(presentationTimeUs);
            // Only one skipped frame, the oldest, is removed per callback; the difference check
            // keeps keys that are far apart from being treated as skips.
            if (presentationTimeUs != key && (presentationTimeUs - key) < Integer.MAX_VALUE) {
                FrameTiming oldestFrame = pendingFrames.get(key);
                if (oldestFrame == null) {
                    return;
                }
                // A skipped frame is counted as lost, restarting the render counter, only when
                // this gap exceeds the threshold. Every skipped frame is counted in noRenderCount
                // either way.
                if (surfaceRenderTimeNs - lastRenderTimeUs > 16666666L) {
                    HiSightLog.debug(TAG,
                        "NOTICE : We have lost Frame, Vcts : " + key + ", send to decoder : "
                            + oldestFrame.getSendTimeUs() + ", get from decoder : " + oldestFrame.getDecodeTimeUs()
                            + ", should rendering to Surface : " + oldestFrame.getRenderTimeUs() + ", currentTime : "
                            + System.nanoTime() + ", RenderTimeDiff : " + renderTimeDiff.get());
                    renderCounter.set(0);
                    lostFrameCount.getAndIncrement();
                    if (renderTimeDiff.addAndGet(500) > 33333L) {
                        renderTimeDiff.set(33333L);
                    }
                }
                pendingFrames.remove(key);
                noRenderCount.getAndIncrement();
            }
        } catch (ClassCastException | NoSuchElementException e) {
            HiSightLog.error(TAG, "ERROR : onFrameRendered Exception : " + e.toString());
        }
    }

    public void releaseMediaCodec() {
        HiSightLog.debug(TAG, "MStep6 releaseMediaCodec in");
        try {
            if (codec != null) {
                // Releasing does not stop the codec first; stop() or stopMediaCodec is expected to
                // have run before it.
                codec.release();
            } else {
                HiSightLog.error(TAG, "MStep6 ERROR : releaseMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error(TAG, "MStep6 ERROR : releaseMediaCodec IllegalStateException : " + e.toString());
        }

        HiSightLog.debug(TAG, "MStep6 releaseMediaCodec out");
    }

    public void releaseRecvQueue() {
        // Unlike the other release methods, this has no null check for recvQueue.
        recvQueue.stop();
    }

    void stopMediaCodec() {
        HiSightLog.debug(TAG, "stopMediaCodec in");
        try {
            if (codec != null) {
                codec.stop();
            } else {
                HiSightLog.error(TAG, "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error(TAG, "ERROR : stopMediaCodec IllegalStateException : " + e.toString());
        }
    }

    void releaseRenderThread() {
        HiSightLog.debug(TAG, "stopMsgThread in");
        if (renderThread != null) {
            // Quits the handler thread and drops the reference, so a second call only logs an
            // error.
            boolean ret = renderThread.quit();
            renderThread = null;
            HiSightLog.debug(TAG, "releaseDecoder RenderThread, quit returns : " + ret);
        } else {
            HiSightLog.error(TAG, "ERROR : releaseDecoder, but RenderThread is null");
        }

        // statistics of lost frames
        for (Map.Entry<Long, FrameTiming> entry : pendingFrames.entrySet()) {
            // Frames still pending that already have decode and render times were output but never
            // reported as rendered, so they are added to the lost count before the totals are
            // logged and cleared.
            if (entry.getValue().getDecodeTimeUs() != -1 && entry.getValue().getRenderTimeUs() != -1) {
                lostFrameCount.getAndIncrement();
            }
        }
        HiSightLog.debug(TAG, "NOTICE : " + lostFrameCount.get() + " frames are lost, " + noRenderCount.get()
            + " frames no rendering in total " + framesInTotal.get() + " frames!");
        // Clears pending frames and every frame statistic, so the log above is the last place
        // these totals appear.
        pendingFrames.clear();
        renderTimeDiff.set(0);
        lostFrameCount.set(0);
        framesInTotal.set(0);
        noRenderCount.set(0);
        renderCounter.set(0);
    }

    /**
     * Frame time measurement structure
     */
    static class FrameTiming {
        /**
         * Send, processing-start and network-delay times are fixed when a frame is registered;
         * decode and render times stay -1 until renderOutputBuffer fills them.
         */
        private final long sendTimeUs;
        private final long processStartUs;
        private final long netDelayUs;
        private long decodeTimeUs = -1;
        private long renderTimeUs = -1;

        FrameTiming(long sendTimeUs, long processStartUs, long netDelayUs) {
            this.sendTimeUs = sendTimeUs;
            this.processStartUs = processStartUs;
            this.netDelayUs = netDelayUs;
        }

        long getSendTimeUs() {
            return sendTimeUs;
        }

        /**
         * Sets both times together. releaseRenderThread treats a record with both times set as
         * output but not rendered.
         */
        void setDecodeAndRenderTimes(long decodeTimeUs, long renderTimeUs) {
            this.decodeTimeUs = decodeTimeUs;
            this.renderTimeUs = renderTimeUs;
        }

        long getDecodeTimeUs() {
            return decodeTimeUs;
        }

        long getRenderTimeUs() {
            return renderTimeUs;
        }

        long getProcessStartUs() {
            return processStartUs;
        }

        long getNetDelayUs() {
            return netDelayUs;
        }
    }
}
