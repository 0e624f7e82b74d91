/*
 * Passes screen-play permission requests to the app's event dispatcher and turns connection
 * outcomes into toasts. After registerListeners, each incoming request is wrapped in an
 * EventHolder with this object as its listener. The dispatcher's answer comes back through
 * onEvent, which allows or rejects the stored session.
 */
package app.screenplay;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.device.adapter.EventDispatcher;
import app.device.adapter.EventHolder;

import com.android.toofifi.R;
import com.android.toofifi.utils.ToastUtil;
import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.listener.DeviceListener;
import com.quatetor.extra.multiscreen.listener.PermissionlListener;
import com.quatetor.extra.multiscreen.sdk.OTMHelper;
import com.quatetor.extra.multiscreen.server.bean.PermissionSession;

public class ScreenPlayPermission implements EventHolder.Listener {

    private Context context;

    /**
     * The holder class delays creating the single instance until getInstance first runs, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static ScreenPlayPermission instance = new ScreenPlayPermission();
    }

    public static ScreenPlayPermission getInstance() {
        return SingletonHolder.instance;
    }

    public void registerListeners(final Context context) {
        this.context = context;
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one. The listeners are attached only three seconds later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OTMHelper.getInstance().addPermissionlListener(new PermissionlListener() {
                    @Override
                    public void onPermisson(PermissionSession permissionSession) {
                        // The label carries the requesting user's name and the name carries the
                        // user id. The session itself travels as the payload so that onEvent can
                        // answer it.
                        EventHolder holder = new EventHolder();
                        holder.setLabel(permissionSession.getUser().getName());
                        holder.setName(permissionSession.getUser().getId());
                        holder.setSize(1);
                        holder.setPayload(permissionSession);
                        holder.setLevel(11);
                        holder.setListener(ScreenPlayPermission.this);
                        EventDispatcher.getInstance().post(holder);
                    }
                });
                OTMHelper.getInstance().addDeviceListener(deviceListener);
            }
        }, 3000);
    }

    //接收设备端发送过来的消息
    private DeviceListener deviceListener = new DeviceListener() {
        public void onAdd(DeviceInfo device) {

        }

        public void onRemove(DeviceInfo device) {

        }

        public void onChange(DeviceInfo device) {

        }

        // Statuses 3, 6 and 4 each show their own message, and any current toast is cancelled
        // first so messages don't queue up. Other statuses are ignored. context is always set
        // before this listener is registered.
        public void onConnect(int status, DeviceInfo device) {
            if (status == 3) {
                ToastUtil.cancelToast();
                ToastUtil.showToast(context, context.getResources().getString(R.string.per_reject), Toast.LENGTH_SHORT);
            } else if (status == 6) {
                ToastUtil.cancelToast();
                ToastUtil.showToast(context, context.getResources().getString(R.string.otm_otherconnected), Toast.LENGTH_SHORT);
            } else if (status == 4) {
                ToastUtil.cancelToast();
                ToastUtil.showToast(context, context.getResources().getString(R.string.per_timeout), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onEvent(int code, EventHolder holder) {
        switch (code) {
            case 1:
                // The payload must be the PermissionSession attached when the event was posted.
                OTMHelper.getInstance().allowScreenPlay((PermissionSession) holder.getPayload());
                break;
            case 2:
            case 4:
                OTMHelper.getInstance().rejectScreenPlay((PermissionSession) holder.getPayload());
                break;
            default:
                break;
        }
    }

}
