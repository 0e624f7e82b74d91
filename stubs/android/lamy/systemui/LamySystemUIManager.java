// Stand-in for the TV platform's LamySystemUIManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.systemui;

import android.lamy.DeviceState;

public class LamySystemUIManager {
    private static final LamySystemUIManager INSTANCE = new LamySystemUIManager();

    public static LamySystemUIManager getService() {
        return INSTANCE;
    }

    public boolean exitSplitScreen() {
        return true;
    }

    public boolean goToFullscreenFromSplit(boolean value) {
        return true;
    }

    public boolean isAppInLeftSplitSide(String value) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInLeftSplitSide", value), false);
    }

    public boolean isAppInRightSplitSide(String value) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInRightSplitSide", value), false);
    }

    public boolean isAppInSplitScreenTop(String value) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInSplitScreenTop", value), false);
    }

    public boolean isOnSplitScreenMode() {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "OnSplitScreenMode"), false);
    }

    public int registerSplitScreenListener(lamy.support.callback.ISplitScreenListener value) {
        DeviceState.add(DeviceState.key("LamySystemUIManager", "SplitScreenListener"), value);
        return 0;
    }

    public boolean removeTaskByPackageName(String value) {
        DeviceState.remove(DeviceState.key("LamySystemUIManager", "TaskByPackageName"), value);
        return true;
    }

    public boolean startSplitScreenByIntent(android.content.Intent value1, android.os.Bundle value2) {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenByIntent", value1, value2), true);
        return true;
    }

    public boolean startSplitScreenByPkName(String value) {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenByPkName", value), true);
        return true;
    }

    public boolean startSplitScreenPrimary() {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenPrimary"), true);
        return true;
    }

    public boolean switchSplitPosition() {
        return true;
    }

    public int unregisterSplitScreenListener(lamy.support.callback.ISplitScreenListener value) {
        DeviceState.remove(DeviceState.key("LamySystemUIManager", "SplitScreenListener"), value);
        return 0;
    }
}
