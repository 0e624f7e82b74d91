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

    public boolean goToFullscreenFromSplit(boolean p0) {
        return true;
    }

    public boolean isAppInLeftSplitSide(String p0) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInLeftSplitSide", p0), false);
    }

    public boolean isAppInRightSplitSide(String p0) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInRightSplitSide", p0), false);
    }

    public boolean isAppInSplitScreenTop(String p0) {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "AppInSplitScreenTop", p0), false);
    }

    public boolean isOnSplitScreenMode() {
        return DeviceState.get(DeviceState.key("LamySystemUIManager", "OnSplitScreenMode"), false);
    }

    public int registerSplitScreenListener(lamy.support.callback.ISplitScreenListener p0) {
        DeviceState.add(DeviceState.key("LamySystemUIManager", "SplitScreenListener"), p0);
        return 0;
    }

    public boolean removeTaskByPackageName(String p0) {
        DeviceState.remove(DeviceState.key("LamySystemUIManager", "TaskByPackageName"), p0);
        return true;
    }

    public boolean startSplitScreenByIntent(android.content.Intent p0, android.os.Bundle p1) {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenByIntent", p0, p1), true);
        return true;
    }

    public boolean startSplitScreenByPkName(String p0) {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenByPkName", p0), true);
        return true;
    }

    public boolean startSplitScreenPrimary() {
        DeviceState.put(DeviceState.key("LamySystemUIManager", "SplitScreenPrimary"), true);
        return true;
    }

    public boolean switchSplitPosition() {
        return true;
    }

    public int unregisterSplitScreenListener(lamy.support.callback.ISplitScreenListener p0) {
        DeviceState.remove(DeviceState.key("LamySystemUIManager", "SplitScreenListener"), p0);
        return 0;
    }
}
