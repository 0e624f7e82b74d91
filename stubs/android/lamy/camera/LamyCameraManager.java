// Stand-in for the TV platform's LamyCameraManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.camera;

import android.lamy.DeviceState;

public class LamyCameraManager {
    public LamyCameraManager() {
    }

    public String getCameraVersion(String value) {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "CameraVersion", value), "");
    }

    public int upgradeCamera(String value1, String path) {
        return 0;
    }

    public String getCameraMode() {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "CameraMode"), "");
    }

    public int setCameraMode(int value) {
        DeviceState.put(DeviceState.key("LamyCameraManager", "CameraMode"), value);
        return 0;
    }

    public java.util.List<lamy.support.entity.EntityDevice> getAllCamera() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyCameraManager", "AllCamera")));
    }

    public lamy.support.entity.EntityDevice getCamera() {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "Camera"), (lamy.support.entity.EntityDevice) null);
    }

    public int setCamera(lamy.support.entity.EntityDevice value) {
        DeviceState.put(DeviceState.key("LamyCameraManager", "Camera"), value);
        return 0;
    }

    public void registerDeviceListener(lamy.support.callback.IDevicesChangeListener value) {
        DeviceState.add(DeviceState.key("LamyCameraManager", "DeviceListener"), value);
    }

    public void unregisterDeviceListener(lamy.support.callback.IDevicesChangeListener value) {
        DeviceState.remove(DeviceState.key("LamyCameraManager", "DeviceListener"), value);
    }
}
