/*
 * Fans out audio-video sync events to remote IAvSyncCallback listeners on a dedicated background
 * thread. Callers in the package use onEventUpdate, which packs the event type and long array into
 * a Bundle and posts it to CallbackHandler. handleMessage unpacks the Bundle, and dispatchEvent
 * passes the event to each registered callback through writeData. Register, unregister, broadcast
 * and destroy all lock the callbacks list, so the set of listeners cannot change mid-broadcast.
 * destroy kills the list and quits the thread's looper.
 */
package com.huawei.hisight.hisight.media.decoder.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.hisight.log.HiSightLog;

/**
 * 音视频同步
 *
 */
public class AvSyncCallbackManager {

    /**
     * RemoteCallbackList drops listeners whose process dies; the list also serves as the lock for
     * every access below.
     */
    private final RemoteCallbackList<IAvSyncCallback> callbacks = new RemoteCallbackList<IAvSyncCallback>();

    private final HandlerThread callbackThread = new HandlerThread("MsdpAvSyncCallbackManager");

    private final CallbackHandler handler;

    public AvSyncCallbackManager() {
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that has not started.
        this.callbackThread.start();
        this.handler = new CallbackHandler(this.callbackThread.getLooper());
    }

    private void dispatchEvent(int type, long[] buffers) {
        synchronized (this.callbacks) {
            // beginBroadcast returns the number of callbacks in a snapshot that getBroadcastItem
            // reads and finishBroadcast closes.
            int listNum = this.callbacks.beginBroadcast();
            if (listNum <= 0) {
                return;
            }
            HiSightLog.debug("HiSight-M-AvCallback", "onEventUpdateCallback, CallbackListNum is " + listNum);
            for (int i = 0; i < listNum; i++) {
                try {
                    IAvSyncCallback callback = this.callbacks.getBroadcastItem(i);
                    // A RemoteException from one listener is logged and the loop continues, so the
                    // others still get the event.
                    callback.writeData(type, buffers);
                } catch (RemoteException e) {
                   HiSightLog.error("HiSight-M-AvCallback", "ERROR : RemoteCallbackList RemoteException : " + e.getMessage());
                }
            }
            this.callbacks.finishBroadcast();
        }
    }

    public void destroy() {
        HiSightLog.debug("HiSight-M-AvCallback", "destroy");
        synchronized (this.callbacks) {
            // kill unregisters every callback and makes later register calls fail.
            this.callbacks.kill();
        }
        HiSightLog.debug("HiSight-M-AvCallback", "msgThread quit returns : " + this.callbackThread.quit());
        if (this.handler != null) {
            // A null token removes every message still queued on the handler.
            this.handler.removeCallbacksAndMessages(null);
        } else {
            HiSightLog.error("HiSight-M-AvCallback", "ERROR : destroy in, but CallbackHandler is null");
        }
    }

    void onEventUpdate(int type, long[] buffers) {
        if (buffers == null) {
            HiSightLog.error("HiSight-M-AvCallback", "ERROR : onEventUpdate with null buffers");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_EVENT_TYPE", type);
        bundle.putLongArray("KEY_LONG_ARRAY", buffers);
        // handleMessage acts only on code 0. Delivery happens later on callbackThread, so this
        // returns without waiting for listeners.
        Message msg = this.handler.obtainMessage();
        msg.what = 0;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void registerCallback(IAvSyncCallback callback) {
        synchronized (this.callbacks) {
            this.callbacks.register(callback);
            HiSightLog.debug("HiSight-M-AvCallback", "addNewCallback : " + callback);
        }
    }

    public void unregisterCallback(IAvSyncCallback callback) {
        synchronized (this.callbacks) {
            this.callbacks.unregister(callback);
            HiSightLog.debug("HiSight-M-AvCallback", "removeScanCallback : " + callback);
        }
    }

    private class CallbackHandler
            extends Handler {
        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String str;
            // Codes other than 0 are ignored; for code 0, a missing bundle or key is logged and
            // the event is dropped.
            switch (msg.what) {
                default:
                    break;
                case 0:
                    try {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            HiSightLog.debug("HiSight-M-AvCallback", "msg.getData() return null bundle");
                            return;
                        }
                        if (bundle.containsKey("KEY_EVENT_TYPE")) {
                            int type = bundle.getInt("KEY_EVENT_TYPE");
                            if (bundle.containsKey("KEY_LONG_ARRAY")) {
                                long[] buffers = bundle.getLongArray("KEY_LONG_ARRAY");
                                AvSyncCallbackManager.this.dispatchEvent(type, buffers);
                                return;
                            }
                            str = "SEND_EVENT in, but unable to get getLongArray";
                        } else {
                            str = "SEND_EVENT in, but unable to get KEY_EVENT_TYPE";
                        }
                        HiSightLog.error("HiSight-M-AvCallback", str);
                    } catch (IndexOutOfBoundsException e) {
                       HiSightLog.error("HiSight-M-AvCallback", "ERROR : IndexOutOfBoundsException " + e.toString());
                    }
                    break;
            }
        }
    }
}
