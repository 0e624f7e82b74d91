package com.android.torsavel.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the pool's threads "ThreadPoolManager2-1", "-2", ... */
class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    PoolThreadFactory(ThreadPoolManager2 manager) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ThreadPoolManager2-" + count.incrementAndGet());
    }
}
