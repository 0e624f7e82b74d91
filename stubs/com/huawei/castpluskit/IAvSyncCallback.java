// Stand-in for the Cast+ kit's IAvSyncCallback AIDL interface (phone-side SDK type).
package com.huawei.castpluskit;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAvSyncCallback extends IInterface {
    void writeData(int type, long[] data) throws RemoteException;
}
