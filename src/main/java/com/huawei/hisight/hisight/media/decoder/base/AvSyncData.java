/*
 * Holds the latest audio and video sync samples shared between threads, each guarded by its own
 * lock so audio and video access never wait on each other. Video samples are derived from two
 * consecutive writeVideoData calls; audio samples are stored as given, after a check of type and
 * length.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import com.huawei.hisight.log.HiSightLog;

public class AvSyncData {

    private long[] audioData;

    private long[] videoData;

    private final Object audioLock = new Object();

    private final Object videoLock = new Object();

    private long lastPts = -1L;

    private long lastTime = -1L;

    public void writeVideoData(long pts, long remoteTimestampMs, long timestamp, int frameTimeMs, int emulated) {
        synchronized (this.videoLock) {
            if ((this.lastPts != -1L) && (this.lastTime != -1L)) {
                // Needs a previous frame. E.g. last pts 1000 and last time 50, then pts 1040 and
                // remote 95, give syncTime 95-50-40 = 5. The last element is (emulated +
                // frameTimeMs) >> 1 because + binds tighter than >>, so 10 and 30 give 20.
                long syncTime = remoteTimestampMs - this.lastTime - (pts - this.lastPts);
                this.videoData = new long[]{pts, remoteTimestampMs, timestamp, syncTime, emulated + frameTimeMs >> 1};
            }
            this.lastPts = pts;
            this.lastTime = remoteTimestampMs;
        }
    }

    public boolean writeAudioData(int type, long[] buffers) {
        synchronized (this.audioLock) {
            String str;
            if (type == 0) {
                if (buffers.length == 3) {
                    this.audioData = buffers;
                    return true;
                }
                str = "ERROR : writeAudioData fail, because of illegal buffers length";
            } else {
                str = "ERROR : writeAudioData fail, because of illegal type";
            }
            HiSightLog.error("HiSight-M-MsdpAvSyncManager", str);
            return false;
        }
    }

    public long[] getAudioData() {
        synchronized (this.audioLock) {
            return this.audioData;
        }
    }

    public long[] getVideoData(int type) {
        synchronized (this.videoLock) {
            if (type == 1) {
                return this.videoData;
            }
            HiSightLog.error("HiSight-M-MsdpAvSyncManager", "ERROR : getVideoData fail, illegal type : " + type);
            return null;
        }
    }
}
