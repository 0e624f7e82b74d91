/*
 * Reads entries of a string array by index and parses them into byte, float, int, long or boolean,
 * falling back to the default's text when the index is past the end, the element is null or the
 * array is null. Unlike ArgSplit, an empty string is kept as is, so parsing it as a number throws
 * NumberFormatException.
 */
package com.quatetor.common.utils;

import java.util.Arrays;

/**
 * 字符串型参数传递
 */
public class ArgStrs {
	private String[] values=null;
	private int count=0;
	
	public ArgStrs(String[] objs){
		this.values = objs;
		if(this.values!=null)
			count = this.values.length;
	}

	private String getPart(int position, String def) {
		return (count>position)?(values[position]!=null?values[position]:def):def;
	}

	public byte b(int position) {
		return b(position, 0);
	}
	
	public byte b(int position, int def) {
		// The default is an int, and Byte.parseByte accepts only -128 to 127, so a default or
		// element outside that range throws NumberFormatException.
		return Byte.parseByte(getPart(position, def+""));
	}

	public float f(int position) {
		return f(position, 0);
	}
	
	public float f(int position, float def) {
		return Float.parseFloat(getPart(position, def+""));
	}

	public int i(int position) {
		return i(position, 0);
	}
	
	public int i(int position, int def) {
		return Integer.parseInt(getPart(position, def+""));
	}
	
	public long l(int position) {
		return l(position, 0);
	}
	
	public long l(int position, long def) {
		return Long.parseLong(getPart(position, def+""));
	}
	
	public String s(int position){
		return s(position, null);
	}
	public String s(int position,String def){
		return getPart(position, def);
	}
	
	@Override
	public String toString() {
		return Arrays.toString(values);
	}

	public boolean z(int position) {
		return z(position, false);
	}

	public boolean z(int position, boolean def) {
		// Only "true" in any case reads as true; a missing element uses the default's text.
		return Boolean.parseBoolean(getPart(position, def + ""));
	}
}
