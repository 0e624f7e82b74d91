// Stand-in for the TV platform's LamyDateTimeManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.datetime;

import android.lamy.DeviceState;

public class LamyDateTimeManager {
    public LamyDateTimeManager(android.content.Context context) {
    }

    public String getDateFormat() {
        return DeviceState.get(DeviceState.key("LamyDateTimeManager", "DateFormat"), "");
    }

    public int getNTPTime() {
        return DeviceState.get(DeviceState.key("LamyDateTimeManager", "NTPTime"), 0);
    }

    public String getTimeZone() {
        return DeviceState.get(DeviceState.key("LamyDateTimeManager", "TimeZone"), "");
    }

    public java.util.List<java.util.Map<String,Object>> getTimeZonesList() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyDateTimeManager", "TimeZonesList")));
    }

    public boolean is24Hour() {
        return DeviceState.get(DeviceState.key("LamyDateTimeManager", "24Hour"), false);
    }

    public boolean isNetworkTimeSync() {
        return DeviceState.get(DeviceState.key("LamyDateTimeManager", "NetworkTimeSync"), false);
    }

    public boolean set24Hour(boolean value) {
        DeviceState.put(DeviceState.key("LamyDateTimeManager", "24Hour"), value);
        return true;
    }

    public boolean setDateFormat(String value) {
        DeviceState.put(DeviceState.key("LamyDateTimeManager", "DateFormat"), value);
        return true;
    }

    public boolean setNTPTime(int value) {
        DeviceState.put(DeviceState.key("LamyDateTimeManager", "NTPTime"), value);
        return true;
    }

    public boolean setNetworkTimeSync(boolean value1, String value2) {
        DeviceState.put(DeviceState.key("LamyDateTimeManager", "NetworkTimeSync", value1), value2);
        return true;
    }

    public boolean setTimeZone(String value) {
        DeviceState.put(DeviceState.key("LamyDateTimeManager", "TimeZone"), value);
        return true;
    }
}
