/*
 * Blocks in call() until the wrapped process exits and returns its exit code, or returns -1 when
 * the waiting thread is interrupted, as happens when the caller cancels its future.
 */
package com.quatetor.miracast;

import java.util.concurrent.Callable;

class PingTask implements Callable<Integer> {
    final Process process;

    @Override
    public Integer call() {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    PingTask(MiracastIpMatcher miracastIpMatcher, Process pingProcess) {
        process = pingProcess;
    }
}
