// Stand-in for the TV platform's LamyPowerManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.power;

import android.lamy.DeviceState;

public class LamyPowerManager {
    public LamyPowerManager(android.content.Context context) {
    }

    public boolean setTime(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "Time"), value);
        return true;
    }

    public boolean reboot(boolean value) {
        return true;
    }

    public boolean shutdown(boolean value) {
        return true;
    }

    public boolean setNoOpsOffLight(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsOffLight"), value);
        return true;
    }

    public boolean setNoOpsLockScreen(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsLockScreen"), value);
        return true;
    }

    public boolean setNoOpsStandby(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsStandby"), value);
        return true;
    }

    public boolean setEnableNoOpsOffLight(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsOffLight"), value);
        return true;
    }

    public boolean setEnableNoOpsLockScreen(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsLockScreen"), value);
        return true;
    }

    public boolean setEnableNoOpsStandby(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsStandby"), value);
        return true;
    }

    public boolean setEnableNoOpsPowerSleep(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsPowerSleep"), value);
        return true;
    }

    public boolean setTouchScreenOn(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TouchScreenOn"), value);
        return true;
    }

    public boolean getTouchScreenOn() {
        return DeviceState.get(DeviceState.key("LamyPowerManager", "TouchScreenOn"), false);
    }

    public boolean sleep() {
        return true;
    }

    public boolean wakeup() {
        return true;
    }

    public boolean setSendTouchEvent(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "SendTouchEvent"), value);
        return true;
    }

    public boolean setTouchScreenMode(int value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TouchScreenMode"), value);
        return true;
    }

    public int getTouchScreenMode() {
        return DeviceState.get(DeviceState.key("LamyPowerManager", "TouchScreenMode"), 0);
    }

    public boolean setWatchDogEnable(boolean value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "WatchDog"), value);
        return true;
    }

    public boolean feedWatchDog() {
        return true;
    }

    public boolean enableTimmingPowerOn(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOn", value), true);
        return true;
    }

    public boolean disableTimmingPowerOn() {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOn"), false);
        return true;
    }

    public boolean enableTimmingPowerOff(long value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOff", value), true);
        return true;
    }

    public boolean disableTimmingPowerOff() {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOff"), false);
        return true;
    }

    public String getRebootTime() {
        return DeviceState.get(DeviceState.key("LamyPowerManager", "RebootTime"), "");
    }

    public boolean setRebootTime(String value) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "RebootTime"), value);
        return true;
    }
}
