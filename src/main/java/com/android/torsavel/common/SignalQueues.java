/*
 * Raises a signal on two single-slot queues with one call.
 */
package com.android.torsavel.common;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class SignalQueues {
    private static BlockingQueue<Integer> firstQueue;
    private static BlockingQueue<Integer> secondQueue;
    static {
        new ReentrantLock();
        new ReentrantLock();
        firstQueue = new ArrayBlockingQueue<>(1);
        secondQueue = new ArrayBlockingQueue<>(1);
    }

    /**
     * offer never blocks, and with a capacity of 1 a signal sent while one is already pending is
     * dropped, so repeated calls leave at most one pending signal per queue.
     */
    public static void signal() {
        if (firstQueue != null) {
            firstQueue.offer(1);
        }
        if (secondQueue != null) {
            secondQueue.offer(1);
        }
    }
}
