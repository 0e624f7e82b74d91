package com.huawei.hisight.hisight;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.hisight.log.HiSightLog;

/**
 * The event listeners that clients registered with the sink, and the broadcast of the sink's
 * events (from the session and the media path) to them.
 */
public class HiSightContext {
    private static final String TAG = "HiSight-Context";

    private final RemoteCallbackList<IEventListener> listeners = new RemoteCallbackList<>();

    public boolean registerCallback(IEventListener listener) {
        return listeners.register(listener);
    }

    public boolean unregisterCallback(IEventListener listener) {
        return listeners.unregister(listener);
    }

    /**
     * Sends the event to every registered listener; a listener that fails is only logged.
     */
    public void notifyEvent(int trackId, Event event) {
        HiSightLog.debug(TAG, "notifyEvent track " + trackId + ", " + event);
        synchronized (listeners) {
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    listeners.getBroadcastItem(i).onEvent(event);
                } catch (RemoteException e) {
                    HiSightLog.error(TAG, "notifyEvent failed: " + e.getMessage());
                }
            }
            listeners.finishBroadcast();
        }
    }

    public void release() {
        listeners.kill();
    }
}
