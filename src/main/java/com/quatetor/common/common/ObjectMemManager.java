/*
 * Fixed-capacity pool of MemBean subclasses, each built through its int constructor with dataSize
 * bytes. allocateObj reuses a returned bean, or creates one while fewer than maxCount exist. It
 * then re-initialises the bean and records this manager in objMgr, so BeanMemMgr can send the bean
 * back here. All pool changes run under one lock.
 */
package com.quatetor.common.common;

import com.quatetor.common.bean.MemBean;
import com.quatetor.common.log.LogUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectMemManager<T extends MemBean> {
    private int dataSize = 0;
    private int maxCount = 0;
    private int curCount = 0;
    private Class<T> objClass;
    private BlockingQueue<T> objPool;
    private ReentrantLock lock = new ReentrantLock();

    public ObjectMemManager(Class<T> clazz, int maxCount, int dataSize) {
        this.dataSize = dataSize;
        this.maxCount = maxCount;
        this.curCount = 0;
        this.objPool = new ArrayBlockingQueue(maxCount);
        this.objClass = clazz;
    }

    public static void gc() {
        System.gc();
        System.runFinalization();
    }

    public T allocateObj() {
        this.lock.lock();
        T obj = this.objPool.poll();
        if (obj == null && this.curCount < this.maxCount) {
            try {
                Constructor<T> constructor = this.objClass.getConstructor(Integer.TYPE);
                obj = constructor.newInstance(this.dataSize);
                // The index follows creation order: the first bean gets 0, the second gets 1, and
                // so on.
                obj.index=this.curCount;
            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }

            ++this.curCount;
            LogUtil.v("ObjectMemManager", "allocateObj() ok, max_count=" + this.maxCount + ", cur_count=" + this.curCount + ", at=" + LogUtil.at(2));
        }

        if (obj != null) {
            obj.init();
            // Set on every hand-out, so the bean always names this pool as its owner.
            obj.objMgr = this;
        } else {
            LogUtil.w("ObjectMemManager", "allocateObj() failed, cause by: (obj == null), max_count=" + this.maxCount + ", cur_count=" + this.curCount + ", at=" + LogUtil.at(2));
        }
        lock.unlock();
        return obj;
    }

    public void freeObj(T obj) {
        if (obj == null) {
            return;
        }

        this.lock.lock();
        // Fails only when the pool already holds maxCount beans.
        if (!this.objPool.offer(obj)) {
            LogUtil.e("ObjectMemManager", "freeObj() failed, cause by: objPool.offer(obj) is false, max_count=" + this.maxCount + ", objPool.size()=" + this.objPool.size() + ", obj.name=" + obj.getClass().getName());
        }
        this.lock.unlock();
    }

    public Class<T> getObjClass() {
        return this.objClass;
    }

    /**
     * Beans already handed out keep this manager in objMgr, so freeing them still puts them into
     * the emptied pool.
     */
    public void reset() {
        this.lock.lock();
        this.objPool.clear();
        this.curCount = 0;
        this.lock.unlock();
    }
}
