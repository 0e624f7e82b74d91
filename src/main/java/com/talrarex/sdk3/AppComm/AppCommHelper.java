/*
 * Forwards application maintenance requests, each keyed by one string, to UNFAppCommon, fetching
 * its instance on every call and returning its boolean result unchanged.
 */
package com.talrarex.sdk3.AppComm;

import com.talrarex.unf.AppComm.UNFAppCommon;

public class AppCommHelper {

    public boolean clearApplicationCacheData(String str){
        // The string is handed over as is; this helper checks nothing for null or empty, so such
        // input is left to UNFAppCommon.
        return UNFAppCommon.getInstance().UNFClearApplicationCacheData(str);
    }

    public boolean clearApplicationUserData(String str){
        return UNFAppCommon.getInstance().UNFClearApplicationUserData(str);
    }

    public boolean killRunningApp(String str){
        return UNFAppCommon.getInstance().UNFKillRunningApp(str);
    }

    public boolean silentInstallApp(String str){
        return UNFAppCommon.getInstance().UNFSilentInstallApp(str);
    }

    public boolean silentUninstallApp(String str){
        return UNFAppCommon.getInstance().UNFSilentUninstallApp(str);
    }
}
