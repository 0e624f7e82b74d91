/*
 * Tests, sets, clears and toggles single bits of int or byte values and returns the new value,
 * with offset 0 as the lowest bit.
 */
package com.quatetor.common.utils;

public class BitUtils {

	/**
	 * 检查某位置是1还是0
	 * @return false -- 0,true -- 1.
	 */
	public static boolean isBitSet(int value, int offset) {
		if(offset > 31){
			return false;
		}
        // For value 5 and offset 2, 5 & 4 is nonzero, so the result is true.
        return (value & (1 << offset)) != 0;
    }
	
	public static boolean isBitSet(byte value, int offset) {
		if(offset > 7){
			return false;
		}
        return (value & (1 << offset)) != 0;
    }

	/**
	 * 把某位置设为1
	 */
	public static int setBit(int value, int offset) {
        return value | (1 << offset);
    }
	
	public static byte setBit(byte value, int offset) {
        // The cast keeps the low 8 bits, e.g. offset 7 on 0 gives -128.
        return (byte) (value | (1 << offset));
    }
	
	public static int clearBit(int value, int offset) {
        // The compound assignment changes only the parameter copy, so the caller must use the
        // returned value.
        return value &= ~(1 << offset);
    }
	
	public static byte clearBit(byte value, int offset) {
        return value &= ~(1 << offset);
    }
	
	public static int toggleBit(int value, int offset){
		return value ^= (1 << offset);
	}
	
	public static byte toggleBit(byte value, int offset){
		return value ^= (1 << offset);
	}
}
