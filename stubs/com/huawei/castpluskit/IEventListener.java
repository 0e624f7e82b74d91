// Stand-in for the Cast+ kit's IEventListener AIDL interface (phone-side SDK type): the sink
// service's events reach the client through it. Its Stub is a local binder, as IPlayerSink's.
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEventListener extends IInterface {
    void onEvent(Event event) throws RemoteException;

    abstract class Stub extends Binder implements IEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
