package com.android.torsavel.base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message to every registered handler (activities, services and fragments register
 * theirs and read the message codes they know).
 */
public class HandlerBroadcaster {
    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();

    public static class InstanceHolder {
        public static final HandlerBroadcaster instance = new HandlerBroadcaster();
    }

    public static HandlerBroadcaster getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void unregister(Handler handler) {
        handlers.remove(handler);
    }

    /** Sends a copy of {@code msg} to each handler; {@code msg} itself is recycled by nobody. */
    public void broadcast(Message msg) {
        for (Handler h : handlers) {
            Message copy = Message.obtain(msg);
            copy.setTarget(h);
            h.sendMessage(copy);
        }
    }

    public void broadcastEmpty(int what) {
        for (Handler h : handlers) {
            h.sendEmptyMessage(what);
        }
    }

    public void broadcastEmptyDelayed(int what, long delayMillis) {
        for (Handler h : handlers) {
            h.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public void broadcastMessage(int what, Object obj) {
        for (Handler h : handlers) {
            h.sendMessage(h.obtainMessage(what, obj));
        }
    }

    /** Removes the pending messages {@code what} from every handler. */
    public void cancelMessages(int what) {
        for (Handler h : handlers) {
            h.removeMessages(what);
        }
    }
}
