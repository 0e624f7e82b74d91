// Stand-in for the TV platform's SystemProperties (vendor framework android.lamy, not on this host): properties kept in memory.
package android.lamy.utils;

import android.lamy.DeviceState;

public class SystemProperties {

    /** The value set under key, or "" when none was. */
    public static String get(String key) {
        return DeviceState.get(DeviceState.key("SystemProperties", "prop", key), "");
    }

    public static boolean getBoolean(String key, boolean def) {
        String v = get(key);
        if ("1".equals(v) || "true".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v)) {
            return true;
        }
        if ("0".equals(v) || "false".equalsIgnoreCase(v) || "n".equalsIgnoreCase(v) || "no".equalsIgnoreCase(v) || "off".equalsIgnoreCase(v)) {
            return false;
        }
        return def;
    }

    public static void set(String key, String value) {
        DeviceState.put(DeviceState.key("SystemProperties", "prop", key), value);
    }
}
