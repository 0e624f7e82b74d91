/*
 * Picture buffer with an atomic reference count, so several holders can share one bean; init
 * resets both the timestamp and the count to zero.
 */
package com.quatetor.common.bean;

import java.util.concurrent.atomic.AtomicInteger;

public class RefPicBean extends MemBean {
    public long pts;//时间戳
    private final AtomicInteger refCount = new AtomicInteger(0);

    public RefPicBean(int data_len) {
        super(data_len);
    }

    public int getRefCount() {
        return this.refCount.get();
    }

    @Override
    public void init() {
        super.init();
        this.pts = 0;
        this.refCount.set(0);
    }

    /**
     * Returns the count after decrementing; BeanMemMgr.freeRefPicBean returns the bean to its pool
     * once this reaches zero.
     */
    public int release() {
        return this.refCount.decrementAndGet();
    }

    public int retain() {
        return this.refCount.incrementAndGet();
    }
}
