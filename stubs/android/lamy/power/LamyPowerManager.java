// Stand-in for the TV platform's LamyPowerManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.power;

import android.lamy.DeviceState;

public class LamyPowerManager {
    public LamyPowerManager(android.content.Context context) {
    }

    public boolean setTime(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "Time"), p0);
        return true;
    }

    public boolean reboot(boolean p0) {
        return true;
    }

    public boolean shutdown(boolean p0) {
        return true;
    }

    public boolean setNoOpsOffLight(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsOffLight"), p0);
        return true;
    }

    public boolean setNoOpsLockScreen(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsLockScreen"), p0);
        return true;
    }

    public boolean setNoOpsStandby(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "NoOpsStandby"), p0);
        return true;
    }

    public boolean setEnableNoOpsOffLight(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsOffLight"), p0);
        return true;
    }

    public boolean setEnableNoOpsLockScreen(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsLockScreen"), p0);
        return true;
    }

    public boolean setEnableNoOpsStandby(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsStandby"), p0);
        return true;
    }

    public boolean setEnableNoOpsPowerSleep(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "EnableNoOpsPowerSleep"), p0);
        return true;
    }

    public boolean setTouchScreenOn(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TouchScreenOn"), p0);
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

    public boolean setSendTouchEvent(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "SendTouchEvent"), p0);
        return true;
    }

    public boolean setTouchScreenMode(int p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TouchScreenMode"), p0);
        return true;
    }

    public int getTouchScreenMode() {
        return DeviceState.get(DeviceState.key("LamyPowerManager", "TouchScreenMode"), 0);
    }

    public boolean setWatchDogEnable(boolean p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "WatchDog"), p0);
        return true;
    }

    public boolean feedWatchDog() {
        return true;
    }

    public boolean enableTimmingPowerOn(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOn", p0), true);
        return true;
    }

    public boolean disableTimmingPowerOn() {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOn"), false);
        return true;
    }

    public boolean enableTimmingPowerOff(long p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOff", p0), true);
        return true;
    }

    public boolean disableTimmingPowerOff() {
        DeviceState.put(DeviceState.key("LamyPowerManager", "TimmingPowerOff"), false);
        return true;
    }

    public String getRebootTime() {
        return DeviceState.get(DeviceState.key("LamyPowerManager", "RebootTime"), "");
    }

    public boolean setRebootTime(String p0) {
        DeviceState.put(DeviceState.key("LamyPowerManager", "RebootTime"), p0);
        return true;
    }
}
