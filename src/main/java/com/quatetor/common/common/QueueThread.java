/*
 * Runs one background thread that takes beans from an ObjectManager queue, passes each to the
 * taker, then recycles it into the pool. start launches the thread once both the manager and the
 * taker are set. exit calls the manager's clear, which drains waiting beans and enqueues a
 * clear_queue marker, and the loop ends when it takes that marker. The running flag is cleared
 * too, but a blocked take wakes only when a bean arrives.
 */
package com.quatetor.common.common;

import com.quatetor.common.bean.Bean;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;

public class QueueThread<T extends Bean> {
    private int     priority = 0;
    private String  threadName;
    private boolean running = true;
    private ObjectManager<T> objManager;
    private QueueTakeInterface<T> taker;

    public QueueThread(ObjectManager<T> objManager, QueueTakeInterface<T> taker) {
        this.objManager=objManager;
        this.taker = taker;

        // The name comes from a line number two frames up the call stack at construction.
        this.threadName = "Queue_t:" + new Throwable().getStackTrace()[2].getLineNumber();
    }

    private boolean hasNullField() {
        return this.objManager == null || this.taker == null;
    }

    /**
     * Returns 1 when the manager or the taker is missing, otherwise 0.
     */
    public int start() {
        Object rstCode = 1;
        boolean hasFieldNull = this.hasNullField();
        if (hasFieldNull) {
            LogUtil.e("QueueThread", "init() failed, cause by: hasFieldNull=" + hasFieldNull + ", rstCode=" + rstCode);
            return (Integer) rstCode;
        }else {
            if (! worker.isAlive()){
                worker.start();
            }

            return 0;
        }
    }

    public void exit() {
        if (null != this.objManager) this.objManager.clear();

        this.running = false;
    }

    private Thread worker = new Thread() {
        @Override
        public void run() {
            // priority is read here, so setThreadPriority must be called before start to take
            // effect.
            android.os.Process.setThreadPriority(android.os.Process.myTid(), priority);

            if (QueueThread.this.hasNullField()) {
                LogUtil.e("QueueThread", "QueueThread.run() return, cause by: hasFieldNull=true");
                return;
            }

            Thread.currentThread().setName(threadName);
            LogUtil.i("QueueThread", "QueueThread.run() enter, name=" + this.getName() + ", priority=" + priority);

            while (running) {
                T obj = objManager.takeObj();
                if (obj == null) {
                    LogUtil.w("QueueThread", "QueueThread.run() continue, because: (bean == null)");
                } else {
                    if (1 == obj.clear_queue) {
                        objManager.freeObj(obj);
                        LogUtil.i("QueueThread", "QueueThread.run() break, because: (1 == bean.clear_queue)");
                        break;
                    }

                    // The bean is recycled as soon as the taker returns, so the taker must not
                    // keep it.
                    taker.take(obj);
                    objManager.freeObj(obj);
                }
            }

            LogUtil.i("QueueThread", "QueueThread.run() exit, name=" + this.getName() + ", obj.class=" + objManager.getObjClass().getName());
        }
    };

    public void setThreadPriority(int priority) {
        this.priority = priority;
    }
}
