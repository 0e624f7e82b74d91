/*
 * Static entry point that sets up logging, creates the single FtServiceImpl through reflection and
 * holds it as the active FtServiceApi returned by getFtServiceApi. Until register succeeds, and
 * again after unregister or a failed creation, callers receive the shared NullFtService. register
 * and unregister also call ApiManager.registerAll and unregisterAll. printBuildConfig writes
 * build, device and board details to the log.
 */
package com.quatetor.main.api;

import android.os.Build;
import android.util.Log;

import app.text.LogMessages;

import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.main.impl.FtServiceImpl;

import java.lang.reflect.Constructor;

@SuppressWarnings("unused")
public final class ServerApiMgr {
    /**
     * Values 2 through 6 match the android.util.Log priorities VERBOSE to ERROR. ALL and OFF sit
     * at 1 and 7, just outside that range.
     */
    public static final int LOG_LEVEL_INFO = 4;
    public static final int LOG_LEVEL_WARN = 5;
    public static final int LOG_LEVEL_ERROR = 6;
    public static final int LOG_LEVEL_DEBUG = 3;
    public static final int LOG_LEVEL_ALL = 1;
    // 不输出任何信息
    public static final int LOG_LEVEL_OFF = 7;
    public static final int LOG_LEVEL_VERBOSE = 2;

    private static NullFtService nullService = new NullFtService();
    /**
     * Never null: it starts as the null object, and every reassignment falls back to it.
     */
    private static FtServiceApi activeService = nullService;

    /**
     * ApiManager注册.
     */
    public static void register() {
        // Logging is initialised from the app context first, so the build report and the messages
        // below can be written.
        LogUtil.init(CtxUtil.getContext());
        printBuildConfig();
        LogUtil.i("ServerApiMgr", "register() enter.");
        FtServiceApi ftServiceApi = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(FtServiceImpl.class.getName());
            Constructor<?> declaredConstructor = clazz.getDeclaredConstructor();
            // The constructor is private, so setAccessible is required before newInstance.
            declaredConstructor.setAccessible(true);
            ftServiceApi = (FtServiceApi) declaredConstructor.newInstance();
            LogUtil.i("ApiManager", "register() ok, FtServiceImpl register success.");
        } catch (Exception e) {
            LogUtil.e("ApiManager", "register() failed, FtServiceImpl class is private !!!.");
            e.printStackTrace();
        }
        activeService = (ftServiceApi != null) ? ftServiceApi : nullService;
        ApiManager.registerAll();
        LogUtil.i("ServerApiMgr", "register() exit.\n");
    }

    public static FtServiceApi getFtServiceApi() {
        return activeService;
    }

    public static void printBuildConfig() {
        StringBuilder sb = LogMessages.newBuilderFrom("printSDKBuildConfig() info=\nBUILD_TYPE=release\nVERSION_CODE=20260127\nVERSION_NAME=V1.3.2_18826_20260127\nISSUPPORTAIDL=false\nISRELEASEMODE=false\nSDK_SVN_INFO=Relative URL: ^/project/Android/PhotoolReceiverV2/PhotoolReceiverSdk/ftmain; Last Changed Author: devuser; Last Changed Rev: 18826; Last Changed Date: 2026-01-26 17:22:59 +0800 (\u5468\u4e00, 26 1\u6708 2026)\nSDK_SVN_REVISION=18826\nSDK_BUILD_PATH=F:/20210712_backup/E/Work/WorkSVN/project/Android/quateTorBox/branches/chonggou/SDK/ftmain\nSDK_BUILD_TIME=20260127-17:39:55\nSDK_VERSION=1.3.2\nSDK_NAME=PhotoolReceiverSdk\nSDK_LOGLEVEL=");
        sb.append(LogUtil.getLogLevel()).append("\nAPP_PKGNAME=").append(CtxUtil.getContext().getPackageName()).append("\n");
        String deviceInfo = LogMessages.appendAndBuild(LogMessages.newBuilderFrom("DEVICE=").append(Build.BRAND).append(" ")
                .append(Build.MODEL).append(" Android ").append(Build.VERSION.RELEASE)
                .append(", API ").append(Build.VERSION.SDK_INT)
                .append("\nCHIPSET=").append(Build.HARDWARE)
                .append("\nOSVerison=").append(Build.DISPLAY)
                .append("\nDERIVEFINGER="), Build.FINGERPRINT, "\n");
        StringBuilder boardInfo = LogMessages.newBuilderFrom("BOARD=").append(Build.BOARD)
                .append("\nSERIAL=").append(PersistUtil.getPropertyVal("ro.serialno", "unknown"))
                .append("\nCPUHardware=").append(CommUtil.getCPUHardware())
                .append("\nCPUSerial=").append(CommUtil.getCPUSerial()).append("\n");
        LogUtil.hi(false, "ServerApiMgr", sb.toString() + deviceInfo + boardInfo.toString());
    }

    public static void setLogLevel(int levelValue) {
        LogUtil.setLogLevel(levelValue);
    }

    public static void unregister() {
        Log.i("ServerApiMgr", "unregister() enter.");
        ApiManager.unregisterAll();
        // Resetting to the null object means later getFtServiceApi callers see isNull() true
        // rather than the previous instance.
        activeService = nullService;
        LogUtil.exit();
        // This line uses android.util.Log directly because LogUtil.exit() has already run.
        Log.i("ServerApiMgr", "unregister() exit.");
    }
}
