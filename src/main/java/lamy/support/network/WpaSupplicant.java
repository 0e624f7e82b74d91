/*
 * Stores an on/off switch for EAP TLS 1.3 in a persisted system property and reads it back.
 */
package lamy.support.network;

import android.lamy.utils.SystemProperties;

public class WpaSupplicant {

    private static final String EAP_TLS_1_3_SWITCH = "persist.lamy.maxtls_version";
    private static final String TLS_T_3_DISABLE = "off";
    private static final String TLS_T_3_ENABLE = "on";

    public static boolean isEnableWpaSupplicantTls13() {
        // Only the exact text "on" counts as enabled; an unset or any other value reads as false.
        return TLS_T_3_ENABLE.equals(SystemProperties.get(EAP_TLS_1_3_SWITCH));
    }

    public static void setEnableWpaSupplicantTls13(boolean isEnable) {
        SystemProperties.set(EAP_TLS_1_3_SWITCH, isEnable == true ? TLS_T_3_ENABLE : TLS_T_3_DISABLE);
    }

}
