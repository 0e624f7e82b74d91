/*
 * Simulates pairing progress for one device on whatever thread runs it. A tick interval and a
 * total duration are chosen from the device level and papa type. Progress is reported to the main
 * service API each tick, up to 99, and then the device id is offered to the owning PairManager's
 * pairCompleteQueue. The loop reads the manager's isPairFailed flag each tick and stops early when
 * it is set; the queue offer happens either way.
 */
package app.usb.progress;

import android.os.SystemClock;

import app.text.LogMessages;

import com.quatetor.common.log.LogUtil;

class PairProgressRunnable implements Runnable {
    final int deviceId;
    final int deviceLevel;
    final int papaType;
    final PairManager pairTask;

    PairProgressRunnable(PairManager pairUsbTask, int deviceLevel, int papaType, int deviceId) {
        this.pairTask = pairUsbTask;
        this.deviceLevel = deviceLevel;
        this.papaType = papaType;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        float refreshTime = 33.0f;
        // Levels above 9 tick every 100 ms, others every 33 ms.
        if (this.deviceLevel > 9) {
            refreshTime = 100.0f;
        }
        // simulated pairing duration in seconds, by papa type and device level
        float moniSeconds = 1.7f;
        // Only levels 15, 13 and 11 change the duration, with values set per group of types. Any
        // other type or level keeps 1.7 seconds.
        if (this.papaType != 1209 && this.papaType != 1304 && this.papaType != 1305 && this.papaType != 13040 && this.papaType != 13050 && this.papaType != 1601 && this.papaType != 1602 && this.papaType != 1603) {
            if (this.papaType != 1216 && this.papaType != 1312 && this.papaType != 12161 && this.papaType != 13071 && this.papaType != 13081 && this.papaType != 13121 && this.papaType != 1307 && this.papaType != 1308) {
                if (this.papaType != 1206) {
                    if (this.papaType != 1205 && this.papaType != 12151) {
                        moniSeconds = 1.7f;
                    } else if (this.deviceLevel == 15) {
                        moniSeconds = 10.3f;
                    } else if (this.deviceLevel == 13) {
                        moniSeconds = 6.8f;
                    } else if (this.deviceLevel == 11) {
                        moniSeconds = 7.3f;
                    }
                } else if (this.deviceLevel == 15) {
                    moniSeconds = 8.4f;
                } else if (this.deviceLevel == 13) {
                    moniSeconds = 4.0f;
                } else if (this.deviceLevel == 11) {
                    moniSeconds = 6.4f;
                }
            } else if (this.deviceLevel == 15) {
                moniSeconds = 7.4f;
            } else if (this.deviceLevel == 13) {
                moniSeconds = 3.0f;
            } else if (this.deviceLevel == 11) {
                moniSeconds = 5.4f;
            }
        } else if (this.deviceLevel == 15) {
            moniSeconds = 15.8f;
        } else if (this.deviceLevel == 13) {
            moniSeconds = 8.0f;
        } else if (this.deviceLevel == 11) {
            moniSeconds = 8.1f;
        }
        float moniTime = moniSeconds * 1000.0f;
        // The percent added per tick, so that the full duration would span 100 percent. For
        // example, type 1206 at level 13 gives 4000 ms over 100 ms ticks, a step of 2.5.
        float progressStep = 100.0f / (moniTime / refreshTime);
        LogUtil.i("pair_task", "onPairProgress2() enter, refreshTime=" + refreshTime + ", moniTime=" + moniTime + ", moniProgressStep=" + progressStep + ", curProgress=" + 0.0f);
        SystemClock.sleep((long) refreshTime);
        // The first sleep is already deducted, so in that example 39 ticks are reported when
        // callbacks are fast, ending at 97.5.
        float remainingTime = moniTime - refreshTime;
        float progress = 0.0f;
        while (remainingTime > 0.0f) {
            if (this.pairTask.isPairFailed) {
                LogUtil.w("pair_task", "onPairProgress2() break by: isPairFailed=true, progress=" + progress);
                break;
            }
            long startTime = SystemClock.uptimeMillis();
            progress += progressStep;
            // Capped at 99 so this loop never reports completion itself.
            if (progress > 99.0f) {
                progress = 99.0f;
            }
            LogUtil.d("pair_task", "onPairProgress2() progress=" + progress);
            this.pairTask.moduleApi.mainServiceApi.onPairProgress(this.deviceId, (int) progress);
            long callEndTime = SystemClock.uptimeMillis();
            long callTime = callEndTime - startTime;
            float callTimeF = callTime;
            long refreshTemp;
            if (callTimeF > refreshTime) {
                refreshTemp = 0L;
            } else {
                refreshTemp = (long) (refreshTime - callTimeF);
            }
            // With 100 ms ticks, half the tick is spent sleeping. The busy-wait below measures
            // from callEndTime, so it only spins for whatever time the sleep left, or not at all.
            if (refreshTime > 50.0f) {
                SystemClock.sleep(50L);
            }
            // busy-wait for the rest of the refresh interval
            while (SystemClock.uptimeMillis() - callEndTime < refreshTemp) {
            }
            // Subtracts the nominal tick, or the callback time when that exceeded the tick, rather
            // than the measured elapsed time.
            remainingTime -= (float) (refreshTemp + callTime);
            LogUtil.v("pair_task", "onPairProgress2() progress=" + progress + ", refreshTime=" + refreshTime + ", time2=" + callTime + ", time3=" + (SystemClock.uptimeMillis() - callEndTime) + ", refreshTemp=" + refreshTemp);
        }
        LogMessages.logBuilderValue(LogMessages.newBuilderFrom("onPairProgress2() call pairCompleteWaitQueue.offer(), deviceId="), this.deviceId, "pair_task");
        // Reached after both normal completion and a break on isPairFailed.
        this.pairTask.pairCompleteQueue.offer(Integer.valueOf(this.deviceId));
        LogUtil.i("pair_task", "onPairProgress2() exit, moniTime=" + remainingTime);
    }
}
