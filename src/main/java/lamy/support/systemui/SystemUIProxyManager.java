/*
 * Forwards split-screen requests and queries to the LamySystemUIManager service handle that is
 * fetched once when the object is built. Each public method first checks that handle. If it is
 * null, the method logs an error under TAG and returns a fallback: false for the boolean methods,
 * and -1 for listener registration and unregistration. Otherwise it returns the service's answer
 * unchanged. The handle is the only state, and the methods need no particular call order.
 */
package lamy.support.systemui;

import android.content.Intent;
import android.lamy.systemui.LamySystemUIManager;
import android.lamy.utils.LamyLog;
import android.os.Bundle;

import lamy.support.callback.ISplitScreenListener;

public class SystemUIProxyManager {

    private static final String TAG = "SystemUIProxyManager";

    /**
     * Set only in the constructor, and nothing fetches it again. If getService yields null here,
     * every method on this object takes its fallback branch for the object's whole life.
     */
    private LamySystemUIManager mLamySystemUIManager;

    public SystemUIProxyManager() {
        mLamySystemUIManager = LamySystemUIManager.getService();
    }

    /**
     * 退出分屏
     */
    public boolean exitSplitScreen() {
        // Every method uses this guard. A missing service becomes a logged error and a false
        // result instead of a NullPointerException, so callers see false both for a refused
        // request and for an absent service.
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "exitSplitScreen mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.exitSplitScreen();
    }

    /**
     * 从分屏模式切换到全屏模式
     * @param atTopLeft 当前应用是否放置在split的上left位置
     */
    public boolean goToFullscreenFromSplit(boolean atTopLeft) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "goToFullscreenFromSplit mLamySystemUIManager == NULL");
            return false;
        }

        // atTopLeft goes to the service as given; this method does not check the current split
        // state first.
        return mLamySystemUIManager.goToFullscreenFromSplit(atTopLeft);
    }

    /**
     * 判断传入的包名的app是否处于分屏模式的左侧（或顶部）
     * @param packageName 包名
     * @return true:处于左上,false:非左上
     */
    public boolean isAppInLeftSplitSide(String packageName) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "isAppInLeftSplitSide mLamySystemUIManager == NULL");
            return false;
        }

        // A false result here and in isAppInRightSplitSide can mean the app is not on that side,
        // or that the service is missing. The package name is passed on unchecked.
        return mLamySystemUIManager.isAppInLeftSplitSide(packageName);
    }

    /**
     * 判断传入的包名的app是否处于分屏模式的右侧（或底部）
     * @param packageName 包名
     * @return true:处于右下,false:非右下
     */
    public boolean isAppInRightSplitSide(String packageName) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "isAppInRightSplitSide mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.isAppInRightSplitSide(packageName);
    }

    /**
     * 判断传入的包名的app是否处于分屏模式的顶部
     * @param packageName 包名
     * @return true:处于分屏模式顶部,false:非顶部
     */
    public boolean isAppInSplitScreenTop(String packageName) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "isAppInSplitScreenTop mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.isAppInSplitScreenTop(packageName);
    }

    /**
     * 判断是否处于分屏模式
     * @return true在分屏模式
     */
    public boolean isOnSplitScreenMode() {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "isOnSplitScreenMode mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.isOnSplitScreenMode();
    }

    /**
     * 注册分屏事件监听
     * @return -1:服务不可用
     */
    public int registerSplitScreenListener(ISplitScreenListener listener) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "registerSystemUIListener mLamySystemUIManager == NULL");
            // -1 is this wrapper's own signal for a missing service; any other value is whatever
            // the service returns for the registration.
            return -1;
        }

        return mLamySystemUIManager.registerSplitScreenListener(listener);
    }

    /**
     * 根据包名删除该任务
     */
    public boolean removeTaskByPackageName(String packageName) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "exitSplitScreen mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.removeTaskByPackageName(packageName);
    }

    /**
     * 根据传入的intent开启分屏应用
     */
    public boolean startSplitScreenByIntent(Intent intent, Bundle bundle) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "startSplitScreenByIntent mLamySystemUIManager == NULL");
            return false;
        }

        // Both arguments reach the service unchanged; this method adds no flags or options of its
        // own.
        return mLamySystemUIManager.startSplitScreenByIntent(intent, bundle);
    }

    /**
     * 根据包名开启分屏应用
     * @param packageName 包名
     */
    public boolean startSplitScreenByPkName(String packageName) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "startSplitScreenByPkName mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.startSplitScreenByPkName(packageName);
    }

    /**
     * 打开分屏模式的任务列表
     */
    public boolean startSplitScreenPrimary() {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "startSplitScreenPrimary mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.startSplitScreenPrimary();
    }

    /**
     * 左右或上下交换controller
     */
    public boolean switchSplitPosition() {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "switchSplitPosition mLamySystemUIManager == NULL");
            return false;
        }

        return mLamySystemUIManager.switchSplitPosition();
    }

    /**
     * 解注册分屏事件监听
     * @return -1:服务不可用
     */
    public int unregisterSplitScreenListener(ISplitScreenListener listener) {
        if(null == mLamySystemUIManager) {
            LamyLog.e(TAG, "unregisterSystemUIListener mLamySystemUIManager == NULL");
            // Works like registerSplitScreenListener: -1 only for a missing service, otherwise the
            // service's own result.
            return -1;
        }

        return mLamySystemUIManager.unregisterSplitScreenListener(listener);
    }

}
