// Stand-in for the TV platform's LamyCameraManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.camera;

import android.lamy.DeviceState;

public class LamyCameraManager {
    public LamyCameraManager() {
    }

    public String getCameraVersion(String p0) {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "CameraVersion", p0), "");
    }

    public int upgradeCamera(String p0, String p1) {
        return 0;
    }

    public String getCameraMode() {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "CameraMode"), "");
    }

    public int setCameraMode(int p0) {
        DeviceState.put(DeviceState.key("LamyCameraManager", "CameraMode"), p0);
        return 0;
    }

    public java.util.List<lamy.support.entity.EntityDevice> getAllCamera() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyCameraManager", "AllCamera")));
    }

    public lamy.support.entity.EntityDevice getCamera() {
        return DeviceState.get(DeviceState.key("LamyCameraManager", "Camera"), (lamy.support.entity.EntityDevice) null);
    }

    public int setCamera(lamy.support.entity.EntityDevice p0) {
        DeviceState.put(DeviceState.key("LamyCameraManager", "Camera"), p0);
        return 0;
    }

    public void registerDeviceListener(lamy.support.callback.IDevicesChangeListener p0) {
        DeviceState.add(DeviceState.key("LamyCameraManager", "DeviceListener"), p0);
    }

    public void unregisterDeviceListener(lamy.support.callback.IDevicesChangeListener p0) {
        DeviceState.remove(DeviceState.key("LamyCameraManager", "DeviceListener"), p0);
    }
}
