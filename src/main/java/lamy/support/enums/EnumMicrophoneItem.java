package lamy.support.enums;

/**
 * Microphone type definition
 */
public enum EnumMicrophoneItem {
    /**
     * Carries no explicit values, so only names and declaration order identify the constants.
     */
    EXTERNAL,
    INTERNAL
}
