/*
 * Wraps a map of named arguments and reads values by key or by position, where position n means
 * the key "arg" plus n, e.g. position 2 reads "arg2". The typed getters b, f, i, l, s and z all
 * end in v(key, def), which returns the default when the map is null or the key is absent or maps
 * to null. getObjs gathers values by position, toObjs in the map's iteration order, and info dumps
 * each entry with its value class.
 */
package com.quatetor.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 型参数传递
 */
public class ArgMap{
	private Map<String,Object> args=null;

	public ArgMap(Map args){
		// The given map is held by reference, so later changes to it are seen by every getter.
		this.args = args;
	}
	
	public byte b(int position) {
		return b(position, (byte) 0);
	}
	
	public byte b(int position, byte def) {
		return v(position, def);
	}
	
	public byte b(String key) {
		return b(key, (byte) 0);
	}
	
	public byte b(String key, byte def) {
		return v(key, def);
	}
	
	public float f(int position) {
		// The int literal 0 widens to a float default of 0.0.
		return f(position, 0);
	}
	
	public float f(int position, float def) {
		return v(position, def);
	}
	
	public float f(String key) {
		return f(key, 0);
	}
	
	public float f(String key, float def) {
		return v(key, def);
	}
	
	public Object[] getObjs(){
		List<Object> objList = null;
		if(args!=null){
			objList = new ArrayList<Object>();
			// Keys "arg0" up to "arg(size-1)" are read, so {"arg0":a,"x":b} yields [a, null]; keys
			// named otherwise are skipped and gaps become null.
			for(int i=0;i<args.size();i++){
				objList.add(args.get("arg"+i));
			}
		}
		return (objList==null)?null:objList.toArray();
	}
	
	public int i(int position) {
		return i(position, 0);
	}
	
	public int i(int position, int def) {
		return v(position, def);
	}
	
	public int i(String key) {
		return i(key, 0);
	}
	
	public int i(String key, int def) {
		return v(key, def);
	}
	
	public String info(){
		final StringBuilder infoSb = new StringBuilder("\n");
		String info;
		if(args!=null){
			for(Map.Entry<String,Object> entry:args.entrySet()){
				// Each entry becomes one line with its key, its value and the value's runtime
				// class, or NULL for a null value.
				infoSb.append("arg.key=").append(entry.getKey())
						.append(",arg.value=").append((entry.getValue()==null)?"NULL":entry.getValue()+"; "+entry.getValue().getClass()).append("\n");
			}
			info = infoSb.toString();
		}else
			info = "null";
		return info;
	}
	
	public long l(int position) {
		return l(position, 0);
	}
	
	public long l(int position, long def) {
		return v(position, def);
	}
	
	public long l(String key) {
		return l(key, 0);
	}
	
	public long l(String key, long def) {
		return v(key, def);
	}
	
	public String s(int position){
		return s(position, null);
	}
	public String s(int position,String def){
		return v(position, def);
	}
	public String s(String key){
		return s(key, null);
	}
	public String s(String key,String def){
		return v(key, def);
	}
	
	public Object[] toObjs(){
		List<Object> objList = null;
		if(args!=null){
			objList = new ArrayList<Object>();
			for(Map.Entry<String,Object> entry:args.entrySet()){
				objList.add(entry.getValue());
			}
		}
		return (objList==null)?null:objList.toArray();
	}

	@Override
	public String toString() {
		return "ArgMap{" +
				"args=" + args +
				'}';
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(int position){
		return (T) v(position, null);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(int position, T def) {
		return v("arg"+position, def);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(String key){
		return (T) v(key, null);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T v(String key, T def) {
		// The cast is unchecked, so a value of another type surfaces only where the caller unboxes
		// it, e.g. i("k") on a stored Long throws ClassCastException.
		if (args == null)
			return def;
		Object val = args.get(key);
		return (val != null) ? (T) val : def;
	}
	
	public boolean z(int position) {
		return z(position, false);
	}
	
	public boolean z(int position, boolean def) {
		return v(position, def);
	}
	
	public boolean z(String key) {
		return z(key, false);
	}
	
	public boolean z(String key, boolean def) {
		return v(key, def);
	}
}
