package com.android.toofifi.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time on its own background thread, each once its delay in milliseconds has
 * passed. A task may block (the camera dialogs wait for preview results in one).
 */
public class DelayedTaskRunner {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "DelayedTaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    public void postDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
