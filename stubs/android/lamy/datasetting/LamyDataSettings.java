// Stand-in for the TV platform's LamyDataSettings (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.datasetting;

import android.lamy.DeviceState;

public class LamyDataSettings {
    public static class Common {
        public static boolean getBooleanValue(String p0, boolean p1) {
            return DeviceState.get(DeviceState.key("Common", "Boolean", p0), p1);
        }
        public static boolean putBoolean(String p0, boolean p1) {
            DeviceState.put(DeviceState.key("Common", "Boolean", p0), p1);
            return true;
        }
    }

    public static class Sonia {
        public static android.lamy.datasetting.bean.EncodeCfg getEncodeConfig(android.content.ContentResolver p0) {
            return DeviceState.get(DeviceState.key("Sonia", "EncodeConfig"), new android.lamy.datasetting.bean.EncodeCfg());
        }
        public static void setEncodeConfig(android.content.ContentResolver p0, android.lamy.datasetting.bean.EncodeCfg p1) {
            DeviceState.put(DeviceState.key("Sonia", "EncodeConfig"), p1);
        }
    }
}
