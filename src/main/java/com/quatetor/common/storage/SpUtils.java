/*
 * Stores settings in one private SharedPreferences file, "QUATETOR_SDK_SP", reached through the
 * context from CtxUtil. Every write goes through saveValue, which turns the value into a string
 * and commits synchronously. Because of that, get must parse the string back using the type of the
 * caller's default. The SharedPreferences instance is opened once and kept in a static field
 * shared by all methods.
 */
package com.quatetor.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetor.common.utils.CtxUtil;

public class SpUtils {

    /**
     * Reads the stored string and converts it to the default's class. Only String, Integer,
     * Boolean, Long and Float are converted; any other type, or a null default, returns the raw
     * string. For example, after put("n", 5) the file holds "5" and get("n", 0) gives 5, while a
     * stored "abc" makes parseInt throw and the default is returned.
     */
    public static <T> T get(String key, T defaultValue) {
        String result = getPreferences(CtxUtil.getContext()).getString(key, defaultValue == null ? null : "" + defaultValue);
        Object v = result;
        Class clazz;
        try {
            if (defaultValue != null)
                clazz = defaultValue.getClass();
            else
                clazz = String.class;

            if (defaultValue instanceof String) {
                v = clazz.cast(result);
            } else if (defaultValue instanceof Integer) {
                v = Integer.parseInt(result);
                v = clazz.cast(v);
            } else if (defaultValue instanceof Boolean) {
                // parseBoolean never throws: any text other than "true", ignoring case, yields
                // false rather than the default.
                v = Boolean.parseBoolean(result);
                v = clazz.cast(v);
            } else if (defaultValue instanceof Long) {
                v = Long.parseLong(result);
                v = clazz.cast(v);
            } else if (defaultValue instanceof Float) {
                v = Float.parseFloat(result);
                v = clazz.cast(v);
            }
        } catch (Exception ee) {
            v = defaultValue;
            ee.printStackTrace();
        }
        if (v != null) {
            return (T) v;
        } else {
            return defaultValue;
        }
    }

    private static SharedPreferences sharedPreferences;
    public static final String FILE_NAME = "QUATETOR_SDK_SP";

    public static void clearSp() {
        SharedPreferences sharedPreferences = getPreferences(CtxUtil.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void removeSpKey(String key) {
        SharedPreferences sharedPreferences = getPreferences(CtxUtil.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = getPreferences(CtxUtil.getContext());
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void put(String key, Object value) {
        saveValue(CtxUtil.getContext(), key, value);
    }

    public static void putString(String key, String value) {
        saveValue(CtxUtil.getContext(), key, value);
    }

    /**
     * The first caller's application context opens the file, and every later call reuses that
     * cached instance whatever context it passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    // 所有值都以字符串形式保存
    private static void saveValue(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Concatenation turns a null value into the text "null", which a later String-typed get
        // returns as is and a numeric get fails to parse, falling back to its default.
        editor.putString(key, "" + value);
        editor.commit();
    }

}
