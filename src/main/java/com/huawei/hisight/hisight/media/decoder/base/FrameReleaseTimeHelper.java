/*
 * Smooths video frame release times and snaps them to the display's vsync grid. adjustReleaseTime
 * anchors a presentation position against a caller-supplied system time. Once six distinct frames
 * have passed since the anchor, it replaces each frame's time with one built from the average
 * frame spacing, and drops the anchor whenever the result drifts more than 20 ms from the caller's
 * time. The result is then rounded to the nearest vsync boundary, measured from the last sampled
 * Choreographer frame time, and moved earlier by 80% of one refresh interval. start, pause and
 * release drive two helper threads: one keeps the refresh interval current through display change
 * callbacks, the other samples vsync times on its own Choreographer.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hisight.log.HiSightLog;

final class FrameReleaseTimeHelper {
    private static final String TAG = "HiSight-M-VideoFrameReleaseTimeHelper";
    /**
     * Sentinel for a value not yet known, used for the refresh interval, its offset and the last
     * vsync time; adjustReleaseTime skips vsync snapping while the interval or the vsync time
     * holds it.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Adjusted time of the frame before the current one; the averaged spacing is added to it to
     * get the next candidate.
     */
    private long previousAdjustedTime;
    private WindowManager windowManager = null;
    /**
     * Holds the position-derived time (positionUs × 1000, in nanoseconds) at which the current
     * anchor was set.
     */
    private long anchorSystemTime;
    /**
     * Holds the caller's systemTimeNs at the moment the anchor was set; paired with
     * anchorSystemTime to measure drift.
     */
    private long anchorInputTime;
    private long lastAdjustedTime;
    /**
     * Last positionUs seen; a call with the same value does not count as a new frame.
     */
    private long lastFrameIndex;
    /**
     * Distinct positions seen since the anchor; smoothing starts once this reaches six.
     */
    private long frameCount;
    private boolean hasAnchor;
    private final DisplayListener displayListener;
    private final ChoreographerOwner choreographerOwner;
    /**
     * Written on the display listener thread under the object lock and read inside the
     * synchronized adjustReleaseTime.
     */
    private long frameIntervalNs;
    private long offsetNs;

    /**
     * If the window service is not a WindowManager, windowManager stays null, so start, pause and
     * release return early and times are never snapped to vsync; the ChoreographerOwner thread is
     * still started here.
     */
    FrameReleaseTimeHelper(Context context) {
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            windowManager = (WindowManager) service;
        }
        displayListener = createDisplayListener(context);
        choreographerOwner = new ChoreographerOwner();
        frameIntervalNs = TIME_UNSET;
        offsetNs = TIME_UNSET;
    }

    // Returns the interval boundary closest to timeNs.
    private static long alignToInterval(long timeNs, long intervalStart, long intervalNs) {
        // For timeNs before intervalStart, truncating division rounds toward zero and lands at or
        // after timeNs, which the first branch treats as the upper bound. Example: time 100, start
        // 0, interval 16 gives 96; since 100 > 96 the pair becomes 96 and 112, and 96 is returned
        // because 4 < 12.
        long afterTime = intervalStart + ((timeNs - intervalStart) / intervalNs * intervalNs);
        long beforeTime;
        if (timeNs <= afterTime) {
            beforeTime = afterTime - intervalNs;
        } else {
            beforeTime = afterTime;
            afterTime = afterTime + intervalNs;
        }
        // On an exact tie the earlier boundary wins.
        return afterTime - timeNs >= timeNs - beforeTime ? beforeTime : afterTime;
    }

    private DisplayListener createDisplayListener(Context context) {
        Object service = context.getSystemService(Context.DISPLAY_SERVICE);
        if (service instanceof DisplayManager) {
            return new DisplayListener((DisplayManager) service);
        }
        return null;
    }

    /**
     * Drift is how far the adjusted time has moved from its anchor compared with how far the
     * system time has moved from its anchor. Example: adjusted 100 ms after anchor but system 125
     * ms after gives 25 ms, above the 20,000,000 ns limit.
     */
    private boolean isOffsetOutOfRange(long adjustedTime, long inputTime) {
        long actualDelaySinceAnchorNs = adjustedTime - anchorSystemTime;
        long desiredDelaySinceAnchorNs = inputTime - anchorInputTime;
        long adjustedFrameOffsetNs = desiredDelaySinceAnchorNs - actualDelaySinceAnchorNs;
        return Math.abs(adjustedFrameOffsetNs) > 20000000L;
    }

    /**
     * Must run only when windowManager is non-null; start checks this, and the display listener is
     * registered only by start. Example: 60 Hz gives an interval of 16,666,666 ns and an offset of
     * 13,333,332 ns.
     */
    private void updateRefreshRate() {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (defaultDisplay != null) {
            double displayRefreshRate = defaultDisplay.getRefreshRate();
            synchronized (this) {
                frameIntervalNs = (long) (1E09 / displayRefreshRate);
                offsetNs = (long) (frameIntervalNs * 0.8);
            }
        }
    }

    synchronized long adjustReleaseTime(long positionUs, long systemTimeNs) {
        // Despite the name this is in nanoseconds, so it can be compared with anchorSystemTime and
        // the stored adjusted times.
        long outputTimeUs = positionUs * 1000L;
        if (hasAnchor) {
            // Repeated calls for the same position neither advance the count nor move the base
            // time.
            if (positionUs != lastFrameIndex) {
                frameCount++;
                previousAdjustedTime = lastAdjustedTime;
            }
            // diff is the average spacing since the anchor. Example: anchor at 0, frameCount 6,
            // positionUs 200,000 gives diff 33,333,333 ns; with a previous adjusted time of
            // 166,666,666 the candidate is 199,999,999.
            if (frameCount >= 6L) {
                long diff = (outputTimeUs - anchorSystemTime) / frameCount;
                long candidateAdjustedReleaseTimeNs = previousAdjustedTime + diff;
                boolean candidateTooOld = isOffsetOutOfRange(candidateAdjustedReleaseTimeNs, systemTimeNs);
                if (!candidateTooOld) {
                    // Maps the smoothed time back onto the caller's clock by keeping the same
                    // distance from the anchor.
                    systemTimeNs = anchorInputTime + (candidateAdjustedReleaseTimeNs - anchorSystemTime);
                    outputTimeUs = candidateAdjustedReleaseTimeNs;
                } else {
                    // Clearing the flag makes the block below re-anchor on this frame's raw times.
                    hasAnchor = false;
                }
            } else {
                boolean badOffset = isOffsetOutOfRange(outputTimeUs, systemTimeNs);
                if (badOffset) {
                    hasAnchor = false;
                }
            }
        }
        // Re-anchoring resets frameCount, so smoothing waits for another six distinct positions.
        if (!hasAnchor) {
            anchorSystemTime = outputTimeUs;
            anchorInputTime = systemTimeNs;
            frameCount = 0;
            hasAnchor = true;
        }
        lastFrameIndex = positionUs;
        lastAdjustedTime = outputTimeUs;

        // Without a known refresh interval or a sampled vsync, the possibly smoothed system time
        // is returned as is.
        if (choreographerOwner == null || frameIntervalNs == TIME_UNSET) {
            return systemTimeNs;
        }
        long lastVsyncTimeNs = choreographerOwner.lastFrameTimeNanos;
        if (lastVsyncTimeNs == TIME_UNSET) {
            return systemTimeNs;
        }
        // Snapping to a vsync boundary and then subtracting 80% of the interval requests the
        // release ahead of the vsync it targets.
        return alignToInterval(systemTimeNs, lastVsyncTimeNs, frameIntervalNs) - offsetNs;
    }

    /**
     * Clears the anchor so the next adjustReleaseTime call re-anchors, then starts vsync sampling
     * and display tracking and reads the current refresh rate.
     */
    void start() {
        hasAnchor = false;
        if (windowManager == null) {
            return;
        }
        if (choreographerOwner != null) {
            choreographerOwner.start();
        }
        if (displayListener != null) {
            displayListener.start();
        }
        updateRefreshRate();
    }

    /**
     * Each pause drops one frame-callback reference; when the count reaches zero the vsync sample
     * is reset and snapping stops, while frameIntervalNs keeps its last value.
     */
    void pause() {
        if (windowManager == null) {
            return;
        }
        if (displayListener != null) {
            displayListener.stop();
        }
        if (choreographerOwner != null) {
            choreographerOwner.pause();
        }
    }

    /**
     * Quits both helper threads; after this the loopers no longer handle messages sent by start or
     * pause.
     */
    void release() {
        if (windowManager == null) {
            return;
        }
        if (displayListener != null) {
            displayListener.release();
        }
        if (choreographerOwner != null) {
            choreographerOwner.release();
        }
    }

    /**
     * Display callbacks arrive on this class's own HandlerThread, so updateRefreshRate runs there,
     * which is why it writes the interval under the lock.
     */
    private final class DisplayListener implements DisplayManager.DisplayListener {

        private final DisplayManager displayManager;
        private final HandlerThread thread;
        private final Handler handler;

        DisplayListener(DisplayManager displayManager) {
            this.displayManager = displayManager;
            this.thread = new HandlerThread("DisplayListener:thread");
            thread.start();
            this.handler = new Handler(thread.getLooper());
        }

        void start() {
            displayManager.registerDisplayListener(this, handler);
        }

        void stop() {
            displayManager.unregisterDisplayListener(this);
        }

        void release() {
            HiSightLog.debug(TAG, "release in");
            HiSightLog.debug(TAG, "DisplayListener thread quit returns : " + thread.quit());
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                HiSightLog.error(TAG, "ERROR : release in, but DisplayListener thread is null");
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {
            HiSightLog.info(TAG, "onDisplayAdded");
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Only the default display matters, because the interval is read from the default
            // display.
            if (displayId == Display.DEFAULT_DISPLAY) {
                updateRefreshRate();
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            HiSightLog.info(TAG, "onDisplayRemoved");
        }
    }

    /**
     * All Choreographer work runs on this class's handler thread, because
     * Choreographer.getInstance returns the choreographer of the calling looper thread, and frame
     * callbacks are delivered there.
     */
    private static final class ChoreographerOwner implements Handler.Callback, Choreographer.FrameCallback {
        private static final int CHOREOGRAPHER_MESSAGE_INIT_CHOREOGRAPHER = 0;
        private static final int CHOREOGRAPHER_MESSAGE_REGISTER_FRAME_CALLBACK = 1;
        private static final int CHOREOGRAPHER_MESSAGE_UNREGISTER_FRAME_CALLBACK = 2;
        private static final long CHOREOGRAPHER_SAMPLE_DELAY_MILLIS = 500L;

        private final HandlerThread thread;
        private final Handler handler;
        private Choreographer choreographer;
        /**
         * Counts start calls not yet matched by pause; the frame callback is posted on the first
         * and removed when the count returns to zero.
         */
        private int callbackCount;
        /**
         * volatile because doFrame writes it on the handler thread and adjustReleaseTime reads it
         * on the caller's thread.
         */
        private volatile long lastFrameTimeNanos = TIME_UNSET;

        private ChoreographerOwner() {
            thread = new HandlerThread("ChoreographerOwner:Handler");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
            // Sent first, so the FIFO message queue initialises choreographer before any register
            // or unregister message is handled.
            handler.sendEmptyMessage(CHOREOGRAPHER_MESSAGE_INIT_CHOREOGRAPHER);
        }

        private void initChoreographer() {
            choreographer = Choreographer.getInstance();
        }

        private void registerFrame() {
            callbackCount++;
            if (callbackCount == 1) {
                choreographer.postFrameCallback(this);
            }
        }

        private void unregisterFrame() {
            callbackCount--;
            if (callbackCount == 0) {
                choreographer.removeFrameCallback(this);
                // Resetting prevents adjustReleaseTime from snapping to a stale vsync time.
                lastFrameTimeNanos = TIME_UNSET;
            }
        }

        void start() {
            handler.sendEmptyMessage(CHOREOGRAPHER_MESSAGE_REGISTER_FRAME_CALLBACK);
        }

        void pause() {
            handler.sendEmptyMessage(CHOREOGRAPHER_MESSAGE_UNREGISTER_FRAME_CALLBACK);
        }

        void release() {
            HiSightLog.debug(TAG, "release in");
            HiSightLog.debug(TAG, "ChoreographerOwner thread quit returns : " + thread.quit());
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                HiSightLog.error(TAG, "ERROR : release in, but ChoreographerOwner thread is null");
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            lastFrameTimeNanos = frameTimeNanos;
            // Re-posting with a 500 ms delay samples vsync about twice a second instead of every
            // frame; alignToInterval extends the grid from this sample.
            choreographer.postFrameCallbackDelayed(this, CHOREOGRAPHER_SAMPLE_DELAY_MILLIS);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            switch (msg.what) {
                case CHOREOGRAPHER_MESSAGE_INIT_CHOREOGRAPHER:
                    initChoreographer();
                    return true;
                case CHOREOGRAPHER_MESSAGE_REGISTER_FRAME_CALLBACK:
                    registerFrame();
                    return true;
                case CHOREOGRAPHER_MESSAGE_UNREGISTER_FRAME_CALLBACK:
                    unregisterFrame();
                    return true;
                default:
                    return false;
            }
        }
    }
}
