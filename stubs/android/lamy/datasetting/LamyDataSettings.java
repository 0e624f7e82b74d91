// Stand-in for the TV platform's LamyDataSettings (vendor framework android.lamy, not on this host): settings kept in memory.
package android.lamy.datasetting;

import android.lamy.DeviceState;

public class LamyDataSettings {
    public static class Common {
        public static boolean getBooleanValue(String key, boolean def) {
            return DeviceState.get(DeviceState.key("Common", "Boolean", key), def);
        }
        public static boolean putBoolean(String key, boolean value) {
            DeviceState.put(DeviceState.key("Common", "Boolean", key), value);
            return true;
        }
    }

    public static class Sonia {
        public static android.lamy.datasetting.bean.EncodeCfg getEncodeConfig(android.content.ContentResolver resolver) {
            return DeviceState.get(DeviceState.key("Sonia", "EncodeConfig"), new android.lamy.datasetting.bean.EncodeCfg());
        }
        public static void setEncodeConfig(android.content.ContentResolver resolver, android.lamy.datasetting.bean.EncodeCfg config) {
            DeviceState.put(DeviceState.key("Sonia", "EncodeConfig"), config);
        }
    }
}
