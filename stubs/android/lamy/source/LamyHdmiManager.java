// Stand-in for the TV platform's LamyHdmiManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.source;

import android.lamy.DeviceState;

public class LamyHdmiManager {
    public LamyHdmiManager() {
    }

    public boolean isHdmiOutHdcpEnable() {
        return DeviceState.get(DeviceState.key("LamyHdmiManager", "HdmiOutHdcp"), false);
    }

    public boolean setHdmiOutTimmingFormat(int value) {
        DeviceState.put(DeviceState.key("LamyHdmiManager", "HdmiOutTimmingFormat"), value);
        return true;
    }

    public boolean setHdmiColorFormat(int value) {
        DeviceState.put(DeviceState.key("LamyHdmiManager", "HdmiColorFormat"), value);
        return true;
    }

    public boolean setHdmiOutHdcp(boolean value) {
        DeviceState.put(DeviceState.key("LamyHdmiManager", "HdmiOutHdcp"), value);
        return true;
    }

    public boolean isHdmiOutConnected() {
        return DeviceState.get(DeviceState.key("LamyHdmiManager", "HdmiOutConnected"), false);
    }

    public int getHdmiOutTimmingFormat() {
        return DeviceState.get(DeviceState.key("LamyHdmiManager", "HdmiOutTimmingFormat"), 0);
    }

    public int getHdmiColorFormat() {
        return DeviceState.get(DeviceState.key("LamyHdmiManager", "HdmiColorFormat"), 0);
    }

    public java.util.List<Integer> getTimmingFormatList() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyHdmiManager", "TimmingFormatList")));
    }
}
