/*
 * Mutable static dimension values: an offset of 0 and sizes preset to the numbers in their names.
 */
package com.quatetor.extra.common;

public class DimenValues {
	public static int offset = 0;
	public static int size12 = 12;
	public static int size22 = 22;
	public static int size28 = 28;
	public static int size32 = 32;
	public static int size96 = 96;
}
