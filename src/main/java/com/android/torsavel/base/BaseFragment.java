package com.android.torsavel.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.ToastUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Fragment counterpart of BaseActivity: its handler is registered with HandlerBroadcaster while the
 * fragment lives and hands each message to onHandleMessage.
 */
public class BaseFragment extends Fragment {

    private Handler handler;
    private BlockingQueue<String> refreshQueue = new ArrayBlockingQueue<String>(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HandlerBroadcaster.getInstance().register(getHandler());
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            HandlerBroadcaster.getInstance().unregister(handler);
            handler = null;
        }
        super.onDestroy();
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isAdded()) {
                        onHandleMessage(msg);
                    }
                }
            };
        }
        return handler;
    }

    protected void onHandleMessage(Message msg) {
    }

    /** Registers the fragment's handler with HandlerBroadcaster again; a repeat is ignored. */
    protected void refreshCallbacks() {
        HandlerBroadcaster.getInstance().register(getHandler());
    }

    public void showToast3(String message) {
        try {
            ToastUtil.cancelToast();
            ToastUtil.showToast(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the fragment's views are shown, like BaseActivity.onDisplayed2. */
    protected void onDisplayed3() {
    }

    /**
     * @param inListenerFlag true runs onDisplayed3 at once; false waits until the main queue is idle
     */
    protected void refreshUIOnDisplayed3(boolean inListenerFlag) {
        AppLog.logDebug("BaseFragment", "refreshUIOnDisplayed() at=" + AppLog.getCallerInfo(2));
        if (inListenerFlag) {
            onDisplayed3();
        } else {
            refreshQueue.offer("refreshUIOnDisplayed");
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (refreshQueue.poll() != null && isAdded()) {
                        onDisplayed3();
                    }
                    return false;
                }
            });
        }
    }
}
