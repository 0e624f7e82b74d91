// Stand-in for the Cast+ kit's IRemoteCtrlEventProcessor AIDL interface (phone-side SDK type).
package com.huawei.castpluskit;

import android.os.IInterface;

public interface IRemoteCtrlEventProcessor extends IInterface {
}
