/*
 * Names how the system powered on: standby wake, direct boot, or unknown.
 */
package lamy.support.enums;

public enum EnumSystemPowerOnItem {
    /**
     * 待机唤醒
     */
    STANDBY,
    /**
     * 直接开机
     */
    BOOT,
    /**
     * 未知
     */
    UNKNOWN,
}
