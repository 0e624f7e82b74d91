/*
 * Runs only the last task of a burst. Each debounce call cancels the task still waiting and
 * schedules the new one after the interval, which defaults to 300 ms.
 */
package com.quatetor.common.utils;

import android.os.Handler;
import android.os.Looper;

public class DebounceUtils {
    private Handler handler;
    private long debounceInterval;
    private Runnable pendingTask;

    public DebounceUtils() {
        this(300); // 默认延时300ms
    }

    public DebounceUtils(long debounceInterval) {
        this.debounceInterval = debounceInterval;
        // Tasks always run on the main thread, whichever thread calls debounce.
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingTask = null;
    }

    public void debounce(final Runnable task) {
        // 取消之前的延时任务
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        // 创建新的延时任务
        pendingTask = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Cleared after running so the next call does not try to remove a task that has
                // already finished.
                pendingTask = null;
            }
        };
        // 发送延时任务
        handler.postDelayed(pendingTask, debounceInterval);
    }

    public void setDebounceInterval(long interval) {
        this.debounceInterval = interval;
    }
}
