/*
 * Reads entries of an object array by index through typed getters that all end in v(position,
 * def). A position at or past the array length, a null element or a null array yields the default.
 */
package com.quatetor.common.utils;

import java.util.Arrays;

/**
 * 型参数传递
 */
public class ArgObjs{
	private Object[] values=null;
	private int count=0;
	
	public ArgObjs(Object[] objs){
		this.values = objs;
		// A null array leaves count at 0, so lookups with non-negative positions fall back to the
		// default.
		if(this.values!=null)
			count = this.values.length;
	}
	
	public byte b(int position) {
		return b(position, (byte) 0);
	}
	
	public byte b(int position, byte def) {
		return v(position, def);
	}
	
	public float f(int position) {
		return f(position, 0);
	}
	
	public float f(int position, float def) {
		return v(position, def);
	}
	
	public int i(int position) {
		return i(position, 0);
	}
	
	public int i(int position, int def) {
		return v(position, def);
	}
	
	public long l(int position) {
		return l(position, 0);
	}
	
	public long l(int position, long def) {
		return v(position, def);
	}
	
	public String s(int position){
		return s(position, null);
	}
	public String s(int position,String def){
		return v(position, def);
	}
	
	@Override
	public String toString() {
		return Arrays.toString(values);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(int position){
		return (T) v(position, null);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(int position, T def) {
		// The unchecked cast means an element of another type is only caught when the caller
		// unboxes it, e.g. i(0) on a Long element throws ClassCastException.
		return (count>position)?(values[position]!=null?(T) values[position]:def):def;
	}
	
	public boolean z(int position) {
		return z(position, false);
	}
	
	public boolean z(int position, boolean def) {
		return v(position, def);
	}
}
