// Stand-in for the nearby SDK's NearbyManager client: init binds the nearby service
// (NearFieldManagerService) and reports event 4001 once bound, 4002 if the bind fails; the other
// calls hand on to the bound service.
package com.huawei.connection.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class NearbyManager {
    private static final NearbyManager INSTANCE = new NearbyManager();
    private static final String SERVICE = "com.huawei.connection.service.NearFieldManagerService";

    private final List<IEventListener> listeners = new ArrayList<>();
    private Context context;
    private INearFieldManager service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = INearFieldManager.Stub.asInterface(binder);
            notifyEvent(service != null ? 4001 : 4002);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static NearbyManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent().setClassName(this.context, SERVICE);
        if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            notifyEvent(4002);
        }
    }

    private void notifyEvent(int eventId) {
        List<IEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (IEventListener listener : copy) {
            listener.onEvent(new Event(eventId));
        }
    }

    public void registerEventListener(IEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterEventListener(IEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void release() {
        if (context != null && service != null) {
            context.unbindService(connection);
        }
        service = null;
    }

    public void setDeviceId(String deviceId) {
        if (service != null) {
            service.setDeviceId(deviceId);
        }
    }

    public String getDeviceId() {
        return service == null ? null : service.getDeviceId();
    }

    public void setDeviceNameAndType(String deviceName, int deviceType) {
        if (service != null) {
            service.setDeviceNameAndType(deviceName, deviceType);
        }
    }

    public void setCapability(String capability) {
        if (service != null) {
            service.setServiceData(capability);
        }
    }

    public void setNetworkPriority(List<String> priority) {
        if (service != null) {
            service.setNetworkPriority(priority);
        }
    }

    public boolean startListen(String moduleName, ServiceFilter filter, ScanOption option, INearbyListener listener) {
        return service != null && service.startListen(moduleName, filter, listener);
    }

    public boolean stopListen(String moduleName) {
        return service != null && service.stopListen(moduleName);
    }
}
