/*
 * Shares one state integer through an eager singleton. Writes through setValue are serialized by a
 * lock, and the volatile field lets reads skip the lock, though assigning the public field
 * directly bypasses it.
 */
package com.android.torsavel.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class StateHolder {
    private static StateHolder instance;
    private Lock lock;
    public volatile int value;

    static {
        instance = new StateHolder();
    }

    public StateHolder() {
        lock = new ReentrantLock();
    }

    public static StateHolder getInstance() {
        return instance;
    }

    public void setValue(int v) {
        lock.lock();
        value = v;

        lock.unlock();
    }
}
