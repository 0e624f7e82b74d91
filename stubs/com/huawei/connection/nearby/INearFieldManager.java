// Stand-in for the nearby SDK's INearFieldManager AIDL interface. Its Stub is a local binder: a
// client in the same process gets the implementation itself from asInterface.
package com.huawei.connection.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface INearFieldManager extends IInterface {
    String DESCRIPTOR = "com.huawei.connection.nearby.INearFieldManager";

    int connectDevice(String peerDeviceId, String deviceName, int deviceType, String name);

    int disconnectDevice(String peerDeviceId, String moduleName, int deviceType, String channelId);

    int sendData(SendDataPara para);

    boolean startListen(String moduleName, ServiceFilter filter, INearbyListener listener);

    boolean startBiBroadcast(String moduleName, ServiceInfo serviceInfo, INearbyListener listener);

    boolean stopListen(String moduleName);

    boolean isModuleUnregistered(String moduleName);

    void setDeviceId(String deviceId);

    String getDeviceName();

    int getDeviceType();

    String getDeviceId();

    String getSystemDeviceId();

    String getPreferredIpAddress();

    void setDeviceNameAndType(String deviceName, int deviceType);

    void setServiceData(String data);

    void setNetworkPriority(List<String> wifiPriority);

    abstract class Stub extends Binder implements INearFieldManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INearFieldManager asInterface(IBinder binder) {
            return binder == null ? null : (INearFieldManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
