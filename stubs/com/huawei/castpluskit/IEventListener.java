// Stand-in for the Cast+ kit's IEventListener AIDL interface (phone-side SDK type): the sink
// service's events reach the client through it.
package com.huawei.castpluskit;

import android.os.IInterface;
import android.os.RemoteException;

public interface IEventListener extends IInterface {
    void onEvent(Event event) throws RemoteException;
}
