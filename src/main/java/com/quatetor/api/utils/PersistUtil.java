/*
 * Stores and reads key/value settings through several backends: SpUtils preferences,
 * Settings.Global, Android system properties reached by reflection, one small file per key under a
 * .torsavel/.persist directory, a content provider through MProviderUtil, and one serialized map
 * for whole objects. Most writers store a value's text form (value+""), and readers turn text back
 * into the type of the given default through parseValue. The object store is the static objCache
 * map. The first getObj or putObj loads it from the file objdata in the app's data directory, and
 * each putObj rewrites the whole map to that file.
 */
package com.quatetor.api.utils;

import android.provider.Settings;
import android.util.Log;

import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.storage.sql.MProviderUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.FileUtil;
import com.quatetor.common.utils.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PersistUtil {
    /**
     * 定义一个缓存map，常用数据可以放在这个map里面
     */
    private static Map<String, Object> objCache;

    /**
     * A missing key returns the default, which goes through parseValue as the text ""+def. A null
     * default gives null.
     */
    public static <T> T get(String key, T def){
        // A null default stays null rather than becoming the text "null", so for a missing key
        // parseValue returns null instead of the string "null".
        String defStr = def == null ? null : ""+def;
        String value = SpUtils.getString(key, defStr);
        if(value == null){
            value = defStr;
        }
        return parseValue(value, def);
    }

    public static void put(String key, Object value){
        // Null is stored as the text "null", so a later get(key, 0) fails to parse it and returns
        // 0.
        SpUtils.putString(key, value+"");
    }

    public static void putObj(String key, Object obj){
        if(objCache == null){
            // objdata sits in the parent of getFilesDir, the app's data directory; a missing or
            // empty file makes readObjectFile return null, which is replaced by an empty map.
            objCache = readObjectFile(CtxUtil.getContext().getFilesDir().getParent()+"/objdata");
            if (objCache == null){
                objCache = new ConcurrentHashMap<>();
            }
        }

        boolean result = false;
        // The entry goes in before writing so that the serialized map already includes it.
        objCache.put(key, obj);
        String path = CtxUtil.getContext().getFilesDir().getParent()+"/objdata";
        ObjectOutputStream oos = null;
        try {
            File file = new File(path);
            if(!file.exists()){
                file.createNewFile();
            }
            // Serializing into memory first means the file is only opened, and so truncated, after
            // writeObject succeeds; an unserializable value then leaves the old file as it was.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(objCache);
            oos.flush();
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(bos.toByteArray());
            } finally {
                fos.close();
            }
            result = true;
        }catch (EOFException e){
            Log.w("PersistUtil", "getObjData() reached end of file");
            // an end-of-file while writing keeps the cached entry
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed write drops the key from the cache too, so getObj does not hand out a value
        // that was never saved.
        if(!result){
            objCache.remove(key);
        }
    }

    private PersistUtil(){}

    public static <T> T getGlobalVal(String key, T def){
        // An absent setting gives null, which parseValue turns into def.
        String value = Settings.Global.getString(CtxUtil.getContext().getContentResolver(), key);
        return parseValue(value, def);
    }

    public static <T extends Object> T getObj(String key){
        if(objCache == null){
            objCache = readObjectFile(CtxUtil.getContext().getFilesDir().getParent()+"/objdata");
            if (objCache == null){
                objCache = new ConcurrentHashMap<>();
            }
        }
        // The cast is unchecked. A missing key gives null, and a stored object of another type
        // fails with ClassCastException only where the caller uses the result.
        return (T)objCache.get(key);
    }

    public static <T> T getPersistVal(String key, T def){
        String value;
        // System apps keep the value in a system property of the same key; other apps keep it in
        // one file per key.
        if(PermissionUtil.isSystemApp()){
            value = getSystemProperty(key, ""+def);
        }else {
            String filePath;
            // The directory depends on the storage permission at call time, so a value written
            // with the permission and read without it comes from a different file. putPersistVal
            // uses the same rule, and the two must stay in step.
            if(FileUtil.checkReadWriteStoragePermission()){
                filePath = FileUtil.getSDPATH() + "/.torsavel/.persist/" + key;
            }else {
                filePath = CtxUtil.getContext().getFilesDir().getParent() + "/.torsavel/.persist/" + key;
            }
            value = FileUtil.readSmallFileToString(filePath);
        }
        return parseValue(value, def);
    }

    public static <T> T getPropertyVal(String key, T def){
        // A null def is passed as the text "null", which is what comes back if the property lookup
        // fails.
        String value = getSystemProperty(key, ""+def);
        return parseValue(value, def);
    }

    public static <T> T getSpVal(String key, T def){
        // Goes straight to SpUtils without parseValue, matching putSpVal, which hands SpUtils the
        // value itself rather than its text.
        return SpUtils.get(key, def);
    }

    public static <T> T getSqlVal(String key, T def){
        String value = MProviderUtil.getString(CtxUtil.getContext().getContentResolver(), key);
        return parseValue(value, def);
    }

    /**
     * Parse failures return def, e.g. ("42", 0) gives 42 and ("abc", 7) gives 7.
     * Boolean.parseBoolean never throws, so ("abc", true) gives false; a missing value (null) gives def.
     */
    public static <T> T parseValue(String value, T def) {
        // unsupported default types fall through with the raw string
        T o = (T)value;
        // With a null def the value is treated as a String.
        Class cons = String.class;
        try {
            if(def != null){
                cons = def.getClass();
            }
            if(def == null || def instanceof String){
                // Class.cast of a null value returns null, which the last line turns into def.
                o = (T)cons.cast(value);
            }else if(def instanceof Integer){
                // A null or non-integer value throws NumberFormatException here, e.g. ("4.5", 0)
                // gives 0.
                o = (T)cons.cast(Integer.parseInt(value));
            }else if(def instanceof Boolean){
                o = value == null ? def : (T)cons.cast(Boolean.parseBoolean(value));
            }else if(def instanceof Long){
                o = (T)cons.cast(Long.parseLong(value));
            }else if(def instanceof Float){
                o = (T)cons.cast(Float.parseFloat(value));
            }
        }catch (Exception e){
            // Catches parse errors and ClassCastException from cast alike.
            o = def;
        }
        return o != null ? o : def;
    }

    public static void putGlobalVal(String key, Object value){
        // Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission; without it the call
        // throws SecurityException, which reaches the caller uncaught.
        Settings.Global.putString(CtxUtil.getContext().getContentResolver(), key, value+"");
    }

    public static void putPersistVal(String key, Object value){
        if(PermissionUtil.isSystemApp()){
            setSystemProperty(key, value+"");
        }else {
            String filePath;
            if(FileUtil.checkReadWriteStoragePermission()){
                filePath = FileUtil.getSDPATH() + "/.torsavel/.persist/" + key;
            }else {
                filePath = CtxUtil.getContext().getFilesDir().getParent() + "/.torsavel/.persist/" + key;
            }
            FileUtil.fileCreateWrite(filePath, value+"", false);
        }
    }

    public static void putPropertyVal(String key, Object value){
        setSystemProperty(key, value+"");
    }

    public static void putSpVal(String key, Object value){
        // Unlike put, the value reaches SpUtils with its own type, not as text.
        SpUtils.put(key, value);
    }

    public static void putSqlVal(String key, Object value){
        MProviderUtil.putString(CtxUtil.getContext().getContentResolver(), key, value+"");
    }

    /**
     * 读出序列化的对象返回的Map中的Vlaue是Object，所以需要自己做一下矫正
     */
    private static <T extends Object> T readObjectFile(String path){
        T o = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            if(!file.exists()){
                // For an empty file created here, the ObjectInputStream constructor hits end of
                // file while reading the stream header. The first run therefore logs a warning and
                // returns null.
                file.createNewFile();
            }
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            o = (T)ois.readObject();
        }catch (EOFException eof){
            Log.w("PersistUtil", "getObjData() reached end of file");
        }catch (Exception e){
            Log.w("PersistUtil", "getObjData() failed, e="+e.toString());
        }finally {
            // Closing ois also closes fis; fis is closed on its own only when the
            // ObjectInputStream was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return o;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            // get is static, so the object passed to invoke is ignored.
            return (String) method.invoke(clz, key, defaultValue);
        }catch (Exception e) {
            Log.w("PersistUtil", "getProperty() failed, e="+e.toString());
        }catch (Throwable e){}
        return defaultValue;
    }
    private static void setSystemProperty(String key, String value) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("set", String.class, String.class);
            method.setAccessible(true);
            method.invoke(clz, key, value);
        }catch (Exception e) {
            // Failures are only logged, so callers cannot tell whether the property was set.
            Log.w("PersistUtil","setProperty() failed, e="+e.toString());
        }
    }
}
