/*
 * Builds and parses the JSON parameter strings passed to the middleware. Callers append values to
 * seven typed lists through the put methods. getJsonString then wraps the lists in a UNF_JSON,
 * serializes it with Gson and empties every list, so one instance can build successive payloads.
 * getJsonObj parses a reply string back into UNF_JSON.
 */
package com.talrarex.unf.client;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PlatformJsonUtil {
	/**
	 * Holds an object only while getJsonString runs, and is null otherwise.
	 */
	UNF_JSON unf_json = null;
	private static volatile PlatformJsonUtil instance = null;
	
	private ArrayList<Integer> intList = new ArrayList<Integer>();
	private ArrayList<Long> longList = new ArrayList<Long>();	
	private ArrayList<Double> doubleList = new ArrayList<Double>();	
	private ArrayList<Float> floatList = new ArrayList<Float>();	
	private ArrayList<Boolean> booleanList = new ArrayList<Boolean>();
	private ArrayList<String> stringList = new ArrayList<String>();
	private ArrayList<Byte> byteList = new ArrayList<Byte>();
	
	/**
	 * Throws away pending values without serializing them, for example to abandon a partly built
	 * payload.
	 */
	public void cleanJsonData() {
		intList.clear();
		longList.clear();	
		doubleList.clear();	
		floatList.clear();	
		booleanList.clear();
		stringList.clear();
		byteList.clear();			
	}
	
	public UNF_JSON getJsonObj(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, UNF_JSON.class);
	}
	
	/**
	 * The lists are serialized before they are cleared, so the output holds every value put since
	 * the last call or clean.
	 */
	public String getJsonString() {
		unf_json = new UNF_JSON(intList, longList, doubleList, floatList, booleanList, stringList, byteList);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(unf_json);
		unf_json = null;
		intList.clear();
		longList.clear();	
		doubleList.clear();	
		floatList.clear();	
		booleanList.clear();
		stringList.clear();
		byteList.clear();	
		return jsonStr;		
	}
	
	/**
	 * Single-value puts always append and return true.
	 */
	public boolean putBool(boolean data) {
		booleanList.add(data);
		return true;
	}

	/**
	 * Array puts return false for a null array and add nothing. An empty array adds nothing and
	 * still returns true. Elements follow any earlier values of the same type, so putInt(1) then
	 * putInt(new int[]{2,3}) gives [1,2,3].
	 */
	public boolean putBool(boolean[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			booleanList.add(data[i]);
		}
		return true;
	}

	public boolean putByte(byte data) {
		byteList.add(data);
		return true;
	}

	public boolean putByte(byte[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			byteList.add(data[i]);
		}
		return true;
	}

	public boolean putDouble(double data) {
		doubleList.add(data);
		return true;
	}

	public boolean putDouble(double[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			doubleList.add(data[i]);
		}
		return true;
	}

	public boolean putFloat(float data) {
		floatList.add(data);
		return true;
	}

	public boolean putFloat(float[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			floatList.add(data[i]);
		}
		return true;
	}

	public boolean putInt(int data) {
		intList.add(data);
		return true;
	}

	public boolean putInt(int[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			intList.add(data[i]);
		}
		return true;
	}

	public boolean putLong(long data) {
		longList.add(data);
		return true;
	}

	public boolean putLong(long[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			longList.add(data[i]);
		}
		return true;
	}

	/**
	 * A null argument is added as a null element, because ArrayList accepts nulls.
	 */
	public boolean putString(String data) {
		stringList.add(data);
		return true;
	}

	public boolean putString(String[] data) {
		if (data == null) return false;
		
		for(int i = 0; i < data.length; i++) {
			stringList.add(data[i]);
		}
		return true;
	}

}
