/*
 * Installs and checks system update packages. install drives a short-lived LamyUpgradeManager,
 * while verityUpdatePackageValid asks the proxy service obtained at construction.
 */
package lamy.support.system;

import android.lamy.baseservice.LamyProxyService;
import android.lamy.system.LamyUpgradeManager;
import android.lamy.utils.LamyLog;

public class SystemUpgrade {
    public static final int RSP__VERITY_PACKAGE__FAIL = 0;  // 校验升级文件失败
    public static final int RSP__VERITY_PACKAGE_SUCCESS = 1;  // 校验升级文件成功
    public static final int RSP__VERITY_PACKAGE_PATH_NULL = -100; // 升级包路径为null
    public static final int RSP_VERITY_PACKAGE_CONNECT_FAIL = -1; // 连接服务失败
    private static final String TAG = "SystemUpgrade";
    private final LamyProxyService mLamyProxyService;

    public SystemUpgrade() {
        mLamyProxyService = LamyProxyService.getService();
    }

    /**
     * Static, so it needs no instance; a new manager is created for each call and released as soon
     * as install returns, before the result is logged.
     */
    public static boolean install(String filePath, boolean isTips) {
        LamyLog.d(TAG, "install path:" + filePath + " showUI:" + isTips);
        LamyUpgradeManager lamyUpgradeManager = new LamyUpgradeManager();
        boolean ret = lamyUpgradeManager.install(filePath, isTips);
        lamyUpgradeManager.release();
        LamyLog.d(TAG, "install ret:" + ret);
        return ret;
    }

    /**
     * Forwards to the proxy and returns its int code, meant to be compared against the RSP
     * constants above.
     */
    public int verityUpdatePackageValid(String filePath) {
        return mLamyProxyService.verityUpdatePackageValid(filePath);
    }
}
