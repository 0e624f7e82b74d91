/*
 * Pairs a recycling pool of beans with a bounded work queue. Producers get a fresh bean from
 * allocateObj, fill it and hand it over with offerObj or putObj; a consumer such as QueueThread
 * takes it and returns it with freeObj. Both queues hold at most maxCount beans, and curCount
 * tracks how many beans have been created. Pool changes and the drain routines run under one
 * reentrant lock, while plain queue calls rely on the blocking queue's own thread safety.
 */
package com.quatetor.common.common;

import com.quatetor.common.bean.Bean;
import com.quatetor.common.log.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectManager<T extends Bean> {
    private int maxCount = 0;
    private int curCount = 0;
    /**
     * Counts failed allocations; when it reaches 10 it triggers a reset.
     */
    private int outCount = 0;
    private Class<T> objClass;
    private BlockingQueue<T> objPool;
    private BlockingQueue<T> objQueue;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Default capacity of 512 for both the pool and the queue.
     */
    public ObjectManager(Class<T> clazz) {
        this.maxCount = 512;
        this.curCount = 0;
        this.objPool = new ArrayBlockingQueue(this.maxCount);
        this.objQueue = new ArrayBlockingQueue(this.maxCount);
        this.objClass = clazz;
    }

    public ObjectManager(Class<T> clazz, int max_count) {
        this.maxCount = max_count;
        this.curCount = 0;
        this.objPool = new ArrayBlockingQueue(this.maxCount);
        this.objQueue = new ArrayBlockingQueue(this.maxCount);
        this.objClass = clazz;
    }

    public static void gc() {
        System.gc();
        System.runFinalization();
    }

    public T allocateObj() {
        this.lock.lock();
        // A returned bean is reused first; a new one is created only while fewer than maxCount
        // exist.
        Bean obj = (Bean)this.objPool.poll();
        if (obj == null && this.curCount < this.maxCount) {
            try {
                // Requires the bean class to have an accessible no-argument constructor.
                obj = (Bean)this.objClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }

            ++this.curCount;
            LogUtil.v("ObjectManager", "allocateObj() ok, max_count=" + this.maxCount + ", cur_count=" + this.curCount + ", at=" + LogUtil.at(2));
        }

        if (null != obj) {
            // Every handed-out bean is re-initialised, so a clear_queue flag left from a previous
            // use is cleared.
            obj.init();
        } else {
            ++this.outCount;
            if (this.outCount >= 10) {
                LogUtil.w("ObjectManager", "allocateObj() failed, cause by: (obj == null), max_count=" + this.maxCount + ", cur_count=" + this.curCount + ", at=" + LogUtil.at(2) + ", to call reset() out_count=" + this.outCount);
                this.outCount = 0;
                // On the tenth failure since the last reset, the pool and the creation count are
                // dropped so new beans can be created again.
                this.reset();
            } else {
                LogUtil.w("ObjectManager", "allocateObj() failed, cause by: (obj == null), max_count=" + this.maxCount + ", cur_count=" + this.curCount + ", at=" + LogUtil.at(2));
            }
        }

        this.lock.unlock();
        return (T) obj;
    }

    public void clear() {
        this.lock.lock();

        T obj;
        // The lock is reentrant, so freeObj and allocateObj below can take it again from this
        // thread.
        while(this.objQueue.size() > 0) {
            obj = this.objQueue.poll();
            this.freeObj(obj);
        }

        obj = this.allocateObj();
        if (null != obj) {
            // Marker bean: a consumer that takes it stops instead of processing it.
            obj.clear_queue = 1;
            this.objQueue.offer(obj);
        }

        this.lock.unlock();
    }

    /**
     * Same drain as clear, but with no stop marker, so a consumer keeps running.
     */
    public void freeAll() {
        this.lock.lock();

        T obj;
        while(this.objQueue.size() > 0) {
            obj = this.objQueue.poll();
            this.freeObj(obj);
        }

        this.lock.unlock();
    }

    public void freeObj(T obj) {
        if (obj == null) {
            return;
        }
        this.lock.lock();
        // The offer fails only when the pool already holds maxCount beans.
        if (!this.objPool.offer(obj)) {
            LogUtil.e("ObjectManager", "freeObj() failed, cause by: objPool.offer(obj) is false, max_count=" + this.maxCount + ", objPool.size()=" + this.objPool.size() + ", obj.name=" + obj.getClass().getName());
        }
        this.lock.unlock();
    }

    public Class<T> getObjClass() {
        return this.objClass;
    }

    public BlockingQueue<T> getObjQueue() {
        return objQueue;
    }

    /**
     * Returns 1 for null, 0 when queued, and -1 when the queue is full; in the -1 case the bean
     * goes back to the pool.
     */
    public int offerObj(T obj) {
        if (obj == null)
            return 1;
        if (!this.objQueue.offer(obj)) {
            LogUtil.w("ObjectManager", "offerObj() failure, because: objQueue.offer(obj) is false, objQueue.size()=" + this.objQueue.size() + ", clazz=" + this.objClass.getName());
            this.freeObj(obj);
            return -1;
        }

        return 0;
    }

    /**
     * Waits up to the timeout for room; returns 2 if interrupted, after recycling the bean.
     */
    public int offerObj(T obj, long timeout, TimeUnit unit) {
        if (obj == null) return 1;

        try {
            int result;
            if (!this.objQueue.offer(obj, timeout, unit)) {
                LogUtil.w("ObjectManager", "offerObj() failure, because: objQueue.offer(obj, timeout, unit) is false, objQueue.size()=" + this.objQueue.size() + ", clazz=" + this.objClass.getName());
                this.freeObj(obj);
                result = -1;
            } else {
                result = 0;
            }

            return result;
        } catch (InterruptedException e) {
            LogUtil.w("ObjectManager", "offerObj() failure, because: objQueue.offer(obj, timeout, unit) exception e=" + e.toString() + ", clazz=" + this.objClass.getName());
            this.freeObj(obj);
            return 2;
        }
    }

    public T pollObj() {
        return this.objQueue.poll();
    }

    /**
     * Returns null on timeout or interruption.
     */
    public T pollObj(long timeout, TimeUnit unit) {
        Bean bean = null;

        try {
            bean =  this.objQueue.poll(timeout, unit);
        } catch (InterruptedException e) {
            LogUtil.w("ObjectManager", "pollObj() failure, because: objQueue.poll(timeout, unit) exception, e=" + e.toString() + ", clazz=" + this.objClass.getName());
        }
        return (T) bean;
    }

    /**
     * Blocks until the queue has room; only a null bean returns 1.
     */
    public int putObj(T obj) {
        if (null == obj) {
            return 1;
        }else {

            try {
                this.objQueue.put(obj);
            } catch (InterruptedException e) {
                LogUtil.e("ObjectManager", "putObj() failed, cause by: objQueue.put(obj) exception, e=" + e.toString() + ", objQueue.size()=" + this.objQueue.size() + ", clazz=" + this.objClass.getName());
                this.freeObj(obj);
            }

            return 0;
        }
    }

    /**
     * Forgets pooled beans and restarts the creation count; beans already in use or queued are not
     * touched.
     */
    public void reset() {
        this.lock.lock();
        this.objPool.clear();
        this.curCount = 0;
        this.lock.unlock();
    }

    /**
     * Blocks until a bean arrives; returns null if interrupted.
     */
    public T takeObj() {
        T obj = null;

        try {
            obj = this.objQueue.take();
        } catch (InterruptedException e) {
            LogUtil.e("ObjectManager", "takeObj() failed, cause by: objQueue.take() exception, e=" + e.toString() + ", clazz=" + this.objClass.getName());
        }

        return obj;
    }
}
