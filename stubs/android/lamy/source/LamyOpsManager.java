// Stand-in for the TV platform's LamyOpsManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.source;

import android.lamy.DeviceState;

public class LamyOpsManager {
    public LamyOpsManager() {
    }

    public boolean enableOps(boolean value) {
        DeviceState.put(DeviceState.key("LamyOpsManager", "Ops"), value);
        return true;
    }

    public boolean forceCloseOps() {
        return true;
    }

    public boolean isOpsConnected() {
        return DeviceState.get(DeviceState.key("LamyOpsManager", "OpsConnected"), false);
    }

    public boolean isOpsOn() {
        return DeviceState.get(DeviceState.key("LamyOpsManager", "OpsOn"), false);
    }

    public boolean startOpsAudio() {
        DeviceState.put(DeviceState.key("LamyOpsManager", "OpsAudio"), true);
        return true;
    }

    public boolean stopOpsAudio() {
        DeviceState.put(DeviceState.key("LamyOpsManager", "OpsAudio"), false);
        return true;
    }

    public boolean usbNetInterfaceMountedMode(int value) {
        return true;
    }

    public boolean isUsbNetInterfaceMounted() {
        return DeviceState.get(DeviceState.key("LamyOpsManager", "UsbNetInterfaceMounted"), false);
    }

    public boolean setUsbNetInterfaceMac(String value) {
        DeviceState.put(DeviceState.key("LamyOpsManager", "UsbNetInterfaceMac"), value);
        return true;
    }

    public String getUsbNetInterfaceMac() {
        return DeviceState.get(DeviceState.key("LamyOpsManager", "UsbNetInterfaceMac"), "");
    }

    public int resetOps() {
        return 0;
    }
}
