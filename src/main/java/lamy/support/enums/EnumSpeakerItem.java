/*
 * Names the two speaker outputs, external and internal.
 */
package lamy.support.enums;

public enum EnumSpeakerItem {
    /**
     * 外音
     */
    EXTERNAL,
    /**
     * 内音
     */
    INTERNAL
}
