/*
 * Reads and writes typed values in one private SharedPreferences file named "OTMHelper", opened on
 * first use, and stores Serializable objects as Base64 text of their Java serialization. Every put
 * commits before returning, and each typed getter returns the caller's default when a key is
 * absent.
 */
package com.quatetor.extra.multiscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quatetor.common.utils.CtxUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SPUtil {

    private static SharedPreferences preferences;
    /**
     * Fetched once and cached; CtxUtil must be able to supply a context on the first call.
     */
    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = CtxUtil.getContext()
                    .getSharedPreferences("OTMHelper", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public static Object getBean(String key) {
        Object bean = null;
        try {
            String productBase64 = getPreferences().getString(key, "");
            // A missing key and a stored empty string both give null.
            if (productBase64.equals("")) {
                return null;
            }

            //读取字节
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.NO_PADDING);

            //封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            //再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);

            //读取对象
            bean = bis.readObject();
        } catch (Exception e) {
            // Any failure in decoding or deserializing, including a class that cannot be found, is
            // printed, and the method returns null rather than throwing.
            e.printStackTrace();
        }

        return bean;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putBean(String key, Object obj) {
        // Objects that are not Serializable, null included, are rejected with an
        // IllegalArgumentException before anything is written.
        if (obj instanceof Serializable){
            try {

                //创建字节输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //创建序列化输出流
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                //把对象写到流里
                oos.writeObject(obj);
                //用Base64编码成字符串
                String tempProduct = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                // DEFAULT encoding adds line breaks, which Base64 decoding skips when getBean
                // reads the value back; commit writes synchronously on the calling thread and its
                // boolean result is ignored.
                getPreferences().edit().putString(key,tempProduct).commit();

            } catch (IOException e) {
                // A serialization failure leaves any earlier value for the key in place.
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }

    }

    public static void putBoolean(String key,boolean value){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key,value);
        // Each typed put commits its own editor, so separate puts are separate disk writes.
        editor.commit();
    }

    public static void putFloat(String key,float value){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putFloat(key,value);
        editor.commit();
    }

    public static void putInt(String key,int value){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public static void putLong(String key,long value){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key,value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }
}
