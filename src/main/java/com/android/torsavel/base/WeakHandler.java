package com.android.torsavel.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its activity weakly. Each message reaches handleResult with
 * result 0 while the activity lives, or -1 once it is gone or finishing.
 */
public abstract class WeakHandler extends Handler {
    private final WeakReference<Activity> owner;

    public WeakHandler(Activity owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        Activity activity = owner.get();
        handleResult(msg, activity == null || activity.isFinishing() ? -1 : 0);
    }

    public abstract void handleResult(Message msg, int result);
}
