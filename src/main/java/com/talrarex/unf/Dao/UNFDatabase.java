package com.talrarex.unf.Dao;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNF_ID;

/**
 * 中间件-数据库模块: provider values and system properties. The key travels first in the string
 * array of the parameter block, the value (or the default of a read) in the array of its type.
 */
public class UNFDatabase {

    private static volatile UNFDatabase instance;

    private UNFDatabase() {
    }

    public static UNFDatabase getInstance() {
        if (null == instance) {
            synchronized (UNFDatabase.class) {
                if (null == instance) {
                    instance = new UNFDatabase();
                }
            }
        }
        return instance;
    }

    public boolean UNFGetBooleanDataFromProvider(String name, boolean defaultValue) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putBool(defaultValue);
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DATABASE_GET_BOOLEAN_VALUE, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public float UNFGetFloatDataFromProvider(String name, float defaultValue) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putFloat(defaultValue);
        try {
            return API.getInstance().getFuncAPI().executeFunc_F(UNF_ID.FUNC_ID_F_DATABASE_GET_FLOAT_VALUE, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public int UNFGetIntDataFromProvider(String name, int defaultValue) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putInt(defaultValue);
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_DATABASE_GET_INT_VALUE, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public String UNFGetStringDataFromProvider(String name) {
        return UNFGetStringDataFromProvider(name, null);
    }

    public String UNFGetStringDataFromProvider(String name, String defaultValue) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(new String[]{name, defaultValue});
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_DATABASE_GET_STRING_VALUE, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public boolean UNFSetBooleanDataFromProvider(String name, boolean value) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putBool(value);
        return set(UNF_ID.FUNC_ID_B_DATABASE_SET_BOOLEAN_VALUE, jsonUtil);
    }

    public boolean UNFSetFloatDataFromProvider(String name, float value) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putFloat(value);
        return set(UNF_ID.FUNC_ID_B_DATABASE_SET_FLOAT_VALUE, jsonUtil);
    }

    public boolean UNFSetIntDataFromProvider(String name, int value) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(name);
        jsonUtil.putInt(value);
        return set(UNF_ID.FUNC_ID_B_DATABASE_SET_INT_VALUE, jsonUtil);
    }

    public boolean UNFSetStringDataFromProvider(String name, String value) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(new String[]{name, value});
        return set(UNF_ID.FUNC_ID_B_DATABASE_SET_STRING_VALUE, jsonUtil);
    }

    /** System properties are strings; the typed reads parse them and fall back to the default. */
    public String UNFGetStringSystemProperties(String key) {
        return UNFGetStringSystemProperties(key, "");
    }

    public String UNFGetStringSystemProperties(String key, String defaultValue) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(new String[]{key, defaultValue});
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SYSTEM_GETSYSTEMPROP, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public boolean UNFGetBooleanSystemProperties(String key, boolean defaultValue) {
        String value = UNFGetStringSystemProperties(key, null);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public int UNFGetIntSystemProperties(String key, int defaultValue) {
        try {
            return Integer.parseInt(UNFGetStringSystemProperties(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long UNFGetLongSystemProperties(String key, long defaultValue) {
        try {
            return Long.parseLong(UNFGetStringSystemProperties(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean UNFSetStringSystemProperties(String key, String value) {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(new String[]{key, value});
        return set(UNF_ID.FUNC_ID_B_SYSTEM_SETSYSTEMPROP, jsonUtil);
    }

    private boolean set(int funcId, PlatformJsonUtil jsonUtil) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(funcId, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
