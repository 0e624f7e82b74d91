/*
 * Base activity that keeps the screen on and connects each instance to HandlerBroadcaster, so
 * broadcast codes such as the updater's 105 and 106 arrive in onMessage. The handler is created
 * lazily and registered in onCreate. It is unregistered and dropped in onDestroy, or when it
 * reports a result of -1. The class also offers toast helpers and refreshUIOnDisplayed2, which
 * runs onDisplayed2 at once or at the next idle moment of the calling thread's looper.
 */
package com.android.torsavel.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.ToastUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BaseActivity extends FragmentActivity {

    protected Context context;
    private Handler handler;
    /**
     * With capacity 1, offer fails while a refresh is pending, so repeated requests before the
     * next idle moment collapse into one onDisplayed2 call.
     */
    private BlockingQueue<String> refreshQueue = new ArrayBlockingQueue<String>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        HandlerBroadcaster.InstanceHolder.instance.register(getHandler());
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending messages are cleared before unregistering, so nothing queued reaches
            // onMessage after destruction.
            handler.removeCallbacksAndMessages(null);
            HandlerBroadcaster.InstanceHolder.instance.unregister(handler);
            handler = null;
        }
        super.onDestroy();
    }

    public void showToast(String message) {
        try {
            // Cancelling the current toast first makes rapid calls replace the message on screen
            // instead of stacking up.
            ToastUtil.cancelToast();
            ToastUtil.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToastResId(int resId) {
        try {
            ToastUtil.cancelToast();
            ToastUtil.showToast(getApplicationContext(), getText(resId), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no exit animation plays.
        overridePendingTransition(0, 0);
        Log.v("BaseActivity", "finish()");
    }

    public Handler getHandler() {
        // Once onDestroy or a -1 result has cleared the field, a later call creates a fresh
        // handler that is not registered with the broadcaster.
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        return handler;
    }

    protected void onMessage(Message msg) {
    }

    private final class ActivityHandler extends WeakHandler {
        public ActivityHandler(Activity owner) {
            super(owner);
        }

        @Override
        public void handleResult(Message msg, int result) {
            if (result == -1) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    HandlerBroadcaster.InstanceHolder.instance.unregister(handler);
                    handler = null;
                }
            } else {
                onMessage(msg);
            }
        }
    }

    /**
     * on display call back,用于页面显示的时候要刷新UI，类似与android的生命周期
     */
    protected void onDisplayed2() {
    }

    /**
     * @param inListenerFlag onIdle监听好了
     */
    protected void refreshUIOnDisplayed2(boolean inListenerFlag) {
        AppLog.logDebug("BaseActivity",
                "refreshUIOnDisplayed() at=" + AppLog.getCallerInfo(2));

        if (inListenerFlag) {
            onDisplayed2();
        } else {
            // Example: three calls before the queue goes idle add three idle handlers but store
            // only one item. The first handler to run takes the item and calls onDisplayed2; the
            // others find the queue empty.
            refreshQueue.offer("refreshUIOnDisplayed");
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if ((refreshQueue.poll()) != null) {
                        AppLog.logDebug("BaseActivity",
                                "refreshUIOnDisplayed() before call onDisplayed()");
                        onDisplayed2();
                        AppLog.logDebug("BaseActivity",
                                "refreshUIOnDisplayed() after call onDisplayed()");
                    }
                    // Returning false removes this idle handler after one run.
                    return false;
                }
            });
        }
    }
}
