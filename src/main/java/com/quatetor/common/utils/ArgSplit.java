/*
 * Splits an argument string into positional parts and, in the three-argument form, into a
 * key-value map as well. Positional getters read argArr, keyed getters read map, and the typed
 * getters parse either the found text or the default's text with the matching parse method. A null
 * input leaves both empty, so lookups fall back to their defaults.
 */
package com.quatetor.common.utils;

import android.util.ArrayMap;

import java.util.Arrays;
import java.util.Map;

/**
 * 字符串型参数传递
 */
public class ArgSplit {
    /**
     * Android's ArrayMap; it stays empty after the two-argument constructor, so keyed getters then
     * return defaults.
     */
    private Map<String, String> map = new ArrayMap<>();
    private String[] argArr = null;
    private int length = 0;

    /**
     * @param delimeter 分隔方式,如":"
     */
    public ArgSplit(String arg, String delimeter) {
        if (arg == null)
            return;
        // String.split treats the delimiter as a regular expression, so "." or "|" need escaping,
        // and trailing empty parts are dropped.
        argArr = arg.split(delimeter);
        length = argArr.length;
    }

    /**
     * @param arg Arg格式如:"a:1,b:3,c:4,d:5"
     * @param delimeter0 分隔方式,如","
     * @param delimeter1 分隔方式,如":"
     */
    public ArgSplit(String arg, String delimeter0, String delimeter1) {
        if (arg == null)
            return;
        argArr = arg.split(delimeter0);
        length = argArr.length;
        // For "a:1,b:3,c" with "," and ":", the map becomes {a=1, b=3, c=null}; a piece with more
        // than two parts adds nothing, and argArr keeps unsplit pieces such as "a:1".
        for (int i = 0; i < length; i++) {
            String str = argArr[i];
            String[] strs = str.split(delimeter1);
            if (strs.length == 1)
                map.put(strs[0], null);
            else if (strs.length == 2)
                map.put(strs[0], strs[1]);
        }
    }

    private String getPart(int position, String def) {
        // An empty part counts as missing, so "1,,3" split on "," gives the default at position 1.
        return (length > position && !"".equals(argArr[position])) ? argArr[position] : def;
    }

    private String getOrDefault(String key, String def) {
        // A key stored with a null value, from a piece without the second delimiter, also yields
        // the default.
        String val = map.get(key);
        return (val != null) ? val : def;
    }

    public byte b(int position) {
        return b(position, (byte) 0);
    }

    public byte b(int position, byte def) {
        // The default goes through its text form, e.g. (byte)0 becomes "0", so found and missing
        // values take the same parse path; text that is not a valid byte throws
        // NumberFormatException.
        return Byte.parseByte(getPart(position, def + ""));
    }

    public byte b(String key) {
        return b(key, (byte) 0);
    }

    public byte b(String key, byte def) {
        return Byte.parseByte(getOrDefault(key, def + ""));
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public boolean containsValue(String val) {
        return map.containsValue(val);
    }

    public float f(int position) {
        return f(position, 0);
    }

    public float f(int position, float def) {
        // A float default prints as e.g. "0.0", which Float.parseFloat accepts.
        return Float.parseFloat(getPart(position, def + ""));
    }

    public float f(String key) {
        return f(key, 0);
    }

    public float f(String key, float def) {
        return Float.parseFloat(getOrDefault(key, def + ""));
    }

    public int i(int position) {
        return i(position, 0);
    }

    public int i(int position, int def) {
        return Integer.parseInt(getPart(position, def + ""));
    }

    public int i(String key) {
        return i(key, 0);
    }

    public int i(String key, int def) {
        return Integer.parseInt(getOrDefault(key, def + ""));
    }

    public long l(int position) {
        return l(position, 0);
    }

    public long l(int position, long def) {
        return Long.parseLong(getPart(position, def + ""));
    }

    public long l(String key) {
        return l(key, 0);
    }

    public long l(String key, long def) {
        return Long.parseLong(getOrDefault(key, def + ""));
    }

    public String s(int position) {
        return s(position, null);
    }

    public String s(int position, String def) {
        return getPart(position, def);
    }

    public String s(String key) {
        return s(key, null);
    }

    public String s(String key, String def) {
        return getOrDefault(key, def);
    }

    @Override
    public String toString() {
        return "ArgSplit{" +
                "argArr=" + Arrays.toString(argArr) +
                ", length=" + length +
                '}';
    }

    public boolean z(int position) {
        return z(position, false);
    }

    public boolean z(int position, boolean def) {
        // Boolean.parseBoolean gives true only for "true" in any case, so text such as "1" reads
        // as false.
        return Boolean.parseBoolean(getPart(position, def + ""));
    }

    public boolean z(String key) {
        return z(key, false);
    }

    public boolean z(String key, boolean def) {
        return Boolean.parseBoolean(getOrDefault(key, def + ""));
    }
}
