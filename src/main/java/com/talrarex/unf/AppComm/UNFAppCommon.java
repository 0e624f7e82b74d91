package com.talrarex.unf.AppComm;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_ID;

/**
 * Middleware application module: each call is one function number of UNF_ID.
 */
public class UNFAppCommon {

    private static volatile UNFAppCommon instance;

    private UNFAppCommon() {
    }

    public static UNFAppCommon getInstance() {
        if (null == instance) {
            synchronized (UNFAppCommon.class) {
                if (null == instance) {
                    instance = new UNFAppCommon();
                }
            }
        }
        return instance;
    }

    public boolean UNFClearApplicationCacheData(String str) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_APP_COMM_CLEARAPPCACHEDATA, 0, 0, 0, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFClearApplicationUserData(String str) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_APP_COMM_CLEARAPPUSERDATA, 0, 0, 0, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFKillRunningApp(String str) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_APP_COMM_KILLRUNNINGAPP, 0, 0, 0, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSilentInstallApp(String str) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_APP_COMM_SILENTINSTALLAPP, 0, 0, 0, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSilentUninstallApp(String str) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_APP_COMM_SILENTUNINSTALLAPP, 0, 0, 0, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
