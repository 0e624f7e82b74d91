/*
 * Shares one progress integer through an eager singleton. setValue writes the value under a lock,
 * and the volatile field lets readers see the newest value without locking.
 */
package com.android.torsavel.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ProgressHolder {
    private static ProgressHolder instance;
    public volatile int value;
    private Lock lock;

    static {
        instance = new ProgressHolder();
    }

    public ProgressHolder() {
        lock = new ReentrantLock();
    }

    public static ProgressHolder getInstance() {
        return instance;
    }

    public void setValue(int v) {
        lock.lock();
        value = v;

        lock.unlock();
    }
}
