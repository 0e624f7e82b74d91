package lamy.support.enums;

/**
 * Whether a magnetic pen sits in its holder.
 */
public enum EnumPenStatus {
    ATTACHED,
    DETACHED
}
