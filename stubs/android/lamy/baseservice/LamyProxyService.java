// Stand-in for the TV platform's LamyProxyService (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.baseservice;

import android.lamy.DeviceState;

public class LamyProxyService {
    private static final LamyProxyService INSTANCE = new LamyProxyService();

    public static LamyProxyService getService() {
        return INSTANCE;
    }

    public int verityUpdatePackageValid(String value) {
        return 0;
    }

    public java.util.List<String> getAllTaskRecord() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyProxyService", "AllTaskRecord")));
    }

    public String getEmmcCid() {
        return DeviceState.get(DeviceState.key("LamyProxyService", "EmmcCid"), "");
    }

    public int getUpdateInfraredProgress() {
        return DeviceState.get(DeviceState.key("LamyProxyService", "UpdateInfraredProgress"), 0);
    }

    public int updateInfraredFirmWare(String filePath) {
        return 0;
    }

    public String runShell(String cmdString) {
        return "";
    }
}
