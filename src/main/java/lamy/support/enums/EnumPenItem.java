package lamy.support.enums;

/**
 * Magnetic pen of the board.
 */
public enum EnumPenItem {
    PEN
}
