// Stand-in for the nearby SDK's INearbyListener: a scan listener. Its Stub turns the service's
// NearFieldCallback calls into the listener's: a changed device list is reported as the list and
// as each device found, a common callback asks for extra info.
package com.huawei.connection.nearby;

import android.os.Binder;
import android.os.IBinder;

import java.util.List;

public interface INearbyListener extends NearFieldCallback {
    void onStarted(String module);

    void onDeviceLost(String deviceId);

    void onDeviceFound(String deviceId, int deviceType, byte[] data, int rssi, String macAddress);

    String getExtraInfo(String deviceId);

    void onDeviceListUpdated(List<DeviceInfo> list);

    abstract class Stub extends Binder implements INearbyListener {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String onCommonCallback(String param) {
            return getExtraInfo(param);
        }

        @Override
        public void onDataReceived(String deviceId, int frameworkId, byte[] data, int length, String serviceId) {
        }

        @Override
        public void onDeviceConnectStateChanged(String para) {
        }

        @Override
        public void onDeviceListChanged(List<DeviceInfo> devices) {
            onDeviceListUpdated(devices);
            for (DeviceInfo device : devices) {
                onDeviceFound(device.getDeviceId(), device.getDeviceType(), device.getData(), 0, "");
            }
        }

        @Override
        public void onSendStateUpdated(String para) {
        }
    }
}
