/*
 * Keeps one shared handle to the platform's XbhServiceManager, looked up through the Context
 * system service "xbh", and hands out its AIDL sub-interfaces. init must succeed before any getter
 * or listener call is made; until then each of them throws RemoteException. checkApi asks the
 * middleware, through the function interface, for two line values and compares them with UNF_ID
 * and UNF_CB_ID. When setCheckID(true) is in force and either value differs, it clears the cached
 * handle, so later getters fail again until init runs.
 */
package com.talrarex.unf.client;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import lombok.SneakyThrows;

import xbh.platform.middleware.IAppCommAidlInterface;
import xbh.platform.middleware.IDeviceAidlInterface;
import xbh.platform.middleware.IInputSourceAidlInterface;
import xbh.platform.middleware.INetWorkAidlInterface;
import xbh.platform.middleware.IPictureAidlInterface;
import xbh.platform.middleware.ISoundAidlInterface;
import xbh.platform.middleware.ISystemAidlInterface;
import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

/**
* 定义&获取XBH系统API接口类
*/

public class API {
    private final static String TAG = "XBH-SDK-sdk-api";
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile API instance = null;
    private Context mContext = null;
    /**
     * Null until init succeeds, and reset to null when checkApi finds a mismatch; every getter
     * depends on it.
     */
    private XbhServiceManager apiObj = null;
    /**
     * When false, checkApi still compares the values but ignores any mismatch.
     */
    private boolean checkIDEnable = false;

    public final String XBH_SERVICE = "xbh";
    public final String ERROR_API_NOTFOUND = "XBH API not found,please init";

    private API() {
    }

    /**
     * The lookup runs only while no handle is cached, so repeated init calls reuse the first
     * handle found; getSystemService returns null for a name the Context does not provide, which
     * yields false.
     */
    private boolean getApi(Context context) {
        if (apiObj == null) {
            PlatformLogUtil.d(TAG, "getApi getSystemService = "+apiObj);
            apiObj = (XbhServiceManager) context.getSystemService(XBH_SERVICE);
        }

        if (apiObj == null)
            return false;

        return true;
    }

    /**
     * Double-checked locking means the lock is taken only while the instance has not yet been
     * created.
     */
    public static API getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null)
                    instance = new API();
            }
        }

        return instance;
    }

    public boolean checkApi() {
        try {
            // One builder serves both queries because getJsonString empties its lists, so the
            // second putString starts from an empty payload.
            PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
            jsonUtil.putString(new String[]{"sys.xbh.unf.line", "0"});
            String para = jsonUtil.getJsonString();
            // Called before init, getFuncAPI throws RemoteException, so the catch block returns
            // false; a non-numeric reply makes parseInt throw.
            String res = getFuncAPI().executeFunc_S(24595, 0, 0, 0, para);

            // parseInt runs before checkIDEnable is tested, so a bad reply lands in the catch even
            // with checking off. Example: UNF_ID gives 100, the reply is "98", checking is on, so
            // the handle is dropped and false is returned.
            if (UNF_ID.getUNF_ID_LINE() != Integer.parseInt(res) && checkIDEnable) {
                apiObj = null;
                Log.e(TAG, "[ERROR]  ------------------ checkApi fail, UNF_ID.java file is not same as middleware -------------------------");
                return  false;
            }

            jsonUtil.putString(new String[]{"sys.xbh.unf.cb.line", "0"});
            res = getFuncAPI().executeFunc_S(24595, 0, 0, 0, jsonUtil.getJsonString());
            if (UNF_CB_ID.getUNF_CB_ID_LINE() != Integer.parseInt(res) && checkIDEnable) {
                apiObj = null;
                Log.e(TAG, "[ERROR]  ------------------ checkApi fail, UNF_CB_ID.java file is not same as middleware -------------------------");
                return false;
            }

        } catch (Exception e) {
            // Any exception is printed; the check then fails unless the service is present and
            // ID checking is off.
            e.printStackTrace();
            return apiObj != null && !checkIDEnable;
        }

        return true;
    }

    @SneakyThrows
    public IAppCommAidlInterface getAppAPI() {
        if (apiObj != null) {
            return apiObj.getAppCommAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public IDeviceAidlInterface getDeviceAPI() {
        if (apiObj != null) {
            return apiObj.getDeviceAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public IXBHFunctionAidlInterface getFuncAPI() {
        if (apiObj != null) {
            return apiObj.getFuncAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public IInputSourceAidlInterface getInputSourceAPI() {
        if (apiObj != null) {
            return apiObj.getInputSourceAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public INetWorkAidlInterface getNetWorkAPI() {
        if (apiObj != null) {
            return apiObj.getNetWorkAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public IPictureAidlInterface getPictureAPI() {
        if (apiObj != null) {
            return apiObj.getPictureAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public ISoundAidlInterface getSoundAPI() {
        if (apiObj != null) {
            return apiObj.getSoundAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    @SneakyThrows
    public ISystemAidlInterface getSystemAPI() {
        if (apiObj != null) {
            return apiObj.getSystemAPI();
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    /**
     * The return value reports only whether the service handle is available; it does not run
     * checkApi.
     */
    public boolean init(Context context) {
        mContext = context;
        return getApi(context);
    }

    @SneakyThrows
    public void registerMiddlewareListener( int target, IXBHMessageListener listener) throws RemoteException {
        if (apiObj != null) {
            apiObj.registerMiddlewareListener( target, listener);
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        }
    }

    /**
     * Takes effect on the next checkApi call; it does not undo the result of an earlier one.
     */
    public void setCheckID(boolean enable) {
        checkIDEnable = enable;
    }

    @SneakyThrows
    public void unregisterMiddlewareListener(IXBHMessageListener listener) throws RemoteException {
        if (apiObj != null) {
            apiObj.unregisterMiddlewareListener( listener);
        } else {
            throw new RemoteException(ERROR_API_NOTFOUND);
        } 
    }
}
