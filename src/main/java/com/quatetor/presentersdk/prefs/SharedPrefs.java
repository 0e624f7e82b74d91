/*
 * Static wrapper over one SharedPreferences file that stores ints, floats and whole Serializable
 * objects. Objects go through Java serialization and are kept as Base64 strings, so getObject
 * rebuilds a new instance rather than returning the stored one. init must run before any other
 * call, because every method reads the static mMSharedPreferences field, which is null until then.
 */
package com.quatetor.presentersdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPrefs {

    /**
     * Shared by every call; replaced each time init runs, so later reads and writes go to the file
     * named last.
     */
    private static SharedPreferences mSharedPreferences;


    //写 Object
    public static void putObject(String key, Object obj) {
        // Non-Serializable objects are rejected with IllegalArgumentException; an IOException is
        // only printed, and nothing is stored.
        if (obj instanceof Serializable) {
            try {
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(arrayOutputStream);
                out.writeObject(obj);
                String objectVal = new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // commit writes synchronously, so the value is on disk before the method returns.
                editor.putString(key, objectVal).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }

    }

    //写 Int
    public static void putInt(String key, int obj) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, obj);
        editor.commit();
    }

    //读 Object
    public static Object getObject(String key) {
        Object obj = null;
        try {
            String objectVal = mSharedPreferences.getString(key, "");
            // A missing key and a stored empty string both come back as null here.
            if (objectVal.equals("")) {
                return null;
            }
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    //写 float
    public static void putFloat(String key, float obj) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, obj);
        editor.commit();
    }

    //读 float
    public static float getFloat(String key,float defaultValue) {
        return mSharedPreferences.getFloat(key,defaultValue);
    }

    //读 Int
    public static int getInt(String key,int defaultValue) {
        return mSharedPreferences.getInt(key,defaultValue);
    }

    //初始化
    public static void init(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences =context.getSharedPreferences(name, Context.MODE_PRIVATE);

    }
}
