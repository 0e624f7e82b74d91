// Stand-in for the nearby SDK's NearFieldCallback (an AIDL callback of the nearby service).
package com.huawei.connection.nearby;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface NearFieldCallback extends IInterface {
    String onCommonCallback(String param) throws RemoteException;

    void onDataReceived(String deviceId, int frameworkId, byte[] data, int length, String serviceId)
            throws RemoteException;

    void onDeviceConnectStateChanged(String para) throws RemoteException;

    void onDeviceListChanged(List<DeviceInfo> devices) throws RemoteException;

    void onSendStateUpdated(String para) throws RemoteException;
}
