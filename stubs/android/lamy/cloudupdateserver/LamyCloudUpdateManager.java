// Stand-in for the TV platform's LamyCloudUpdateManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.cloudupdateserver;

import android.lamy.DeviceState;

public class LamyCloudUpdateManager {
    private static final LamyCloudUpdateManager INSTANCE = new LamyCloudUpdateManager();

    public static LamyCloudUpdateManager getInstance() {
        return INSTANCE;
    }

    public String checkUpdate() {
        return "";
    }

    public String checkUpdateWithDialog() {
        return "";
    }

    public boolean startUpdate() {
        DeviceState.put(DeviceState.key("LamyCloudUpdateManager", "Update"), true);
        return true;
    }

    public boolean cancelUpdate() {
        return true;
    }

    public int getProgress() {
        return DeviceState.get(DeviceState.key("LamyCloudUpdateManager", "Progress"), 0);
    }
}
