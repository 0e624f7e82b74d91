package lamy.support.apk;

import android.content.Context;
import android.lamy.apk.LamyPackageManager;
import android.net.Uri;

import lamy.support.system.SystemUpgrade;

/**
 * 应用安装管理：含系统OTA升级
 */
public class PackageManager {

    private static final String TAG = "PackageManager";

    private LamyPackageManager mLamyPackageManager;
    private Context mContext;

    /**
     * Each instance builds its own LamyPackageManager from the given context, and every method
     * below forwards to it without checks of its own.
     */
    public PackageManager(Context context) {
        mContext = context;
        mLamyPackageManager = new LamyPackageManager(mContext);
    }

    /**
     * 清除apk数据
     *
     * @param packagename 包名
     */
    public void clearApkData(String packagename) {
        mLamyPackageManager.clearApkData(packagename);
    }

    /**
     * 清除应用的首选Activity设置
     *
     * @param packagename 包名
     */
    public void clearPackagePreferredActivities(String packagename) {
        mLamyPackageManager.clearPackagePreferredActivities(packagename);
    }

    /**
     * 安装升级ota包
     *
     * @param filePath ota包路径
     * @deprecated 已经弃用
     */
    @Deprecated
    public boolean installOtaPackage(String filePath) {
        return mLamyPackageManager.installOtaPackage(filePath);
    }

    /**
     * 安装应用，弹框方式
     *
     * @param packageURI
     */
    public boolean installPackage(Uri packageURI) {
        return mLamyPackageManager.installPackage(packageURI);
    }

    /**
     * 静默安装应用
     *
     * @param packageURI 全路径
     */
    public boolean installPackageSilent(Uri packageURI) {
        return mLamyPackageManager.installPackageSilent(packageURI);
    }

    /**
     * 静默安装APK
     *
     * @param apkpath     apk绝对路径
     * @param packageName 包名
     */
    public boolean installSilentApk(String apkpath, String packageName) {
        // Forwards to installSlientApk, passing the path and package name through unchanged.
        return mLamyPackageManager.installSlientApk(apkpath, packageName);
    }

    /**
     * 杀掉应用
     *
     * @param packagename 包名
     */
    public void killRunningApp(String packagename) {
        mLamyPackageManager.killRunningApp(packagename);
    }

    /**
     * 卸载应用
     *
     * @param packageName 包名
     */
    public boolean uninstallApk(String packageName) {
        return mLamyPackageManager.uninstallApk(packageName);
    }

    /**
     * 静默卸载应用包名
     *
     * @param packageName 包名
     */
    public boolean uninstallApkSilent(String packageName) {
        return mLamyPackageManager.uninstallApkSilent(packageName);
    }

    /**
     * 系统升级
     *
     * @param path 文件路径
     * @return 0安装升级成功，-1安装升级失败
     * @deprecated 已弃用
     */
    @Deprecated
    public int upgrade(String path) {
        // Goes through SystemUpgrade rather than the wrapped manager, with false passed as the
        // second argument.
        boolean registerBin = SystemUpgrade.install(path,false);
        // Maps the boolean result to the documented codes: true gives 0, false gives -1.
        return registerBin ? 0 : -1;
    }
}
