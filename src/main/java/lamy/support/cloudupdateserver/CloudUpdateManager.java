/*
 * Forwards update checking, starting, cancelling and progress queries to the
 * LamyCloudUpdateManager obtained from getInstance() at construction. Each method logs an error
 * and returns a fallback when that instance is null; otherwise it returns the platform's result
 * unchanged.
 */
package lamy.support.cloudupdateserver;

import android.content.Context;
import android.lamy.cloudupdateserver.LamyCloudUpdateManager;

import lamy.support.utils.LogUtils;

public class CloudUpdateManager {
    private static final String TAG = "CloudUpdateManager";

    private Context mContext;
    private LamyCloudUpdateManager mLamyCloudUpdateManager;

    public CloudUpdateManager(Context context) {
        mContext = context;
        mLamyCloudUpdateManager = LamyCloudUpdateManager.getInstance();
    }

    /**
     * 检查更新包情况
     */
    public String checkUpdate() {
        if (mLamyCloudUpdateManager == null) {
            LogUtils.e("mLamyCloudUpdateManager is null");
            // The fallback here is the string "-1", while checkUpdateWithDialog falls back to an
            // empty string, so callers must check each one differently.
            return "-1";
        }
        return mLamyCloudUpdateManager.checkUpdate();
    }

    /**
     * 带弹窗检测升级
     */
    public String checkUpdateWithDialog() {
        if (mLamyCloudUpdateManager == null) {
            LogUtils.e("mLamyCloudUpdateManager is null");
            return "";
        }
        return mLamyCloudUpdateManager.checkUpdateWithDialog();
    }

    /**
     * 开始更新
     */
    public boolean startUpdate() {
        if (mLamyCloudUpdateManager == null) {
            LogUtils.e("mLamyCloudUpdateManager is null");
            // false covers both a missing manager and a platform refusal.
            return false;
        }
        return mLamyCloudUpdateManager.startUpdate();
    }

    /**
     * 取消更新
     */
    public boolean cancelUpdate() {
        if (mLamyCloudUpdateManager == null) {
            LogUtils.e("mLamyCloudUpdateManager is null");
            return false;
        }
        return mLamyCloudUpdateManager.cancelUpdate();
    }

    /**
     * 获取升级进度
     */
    public int getProgress() {
        if (mLamyCloudUpdateManager == null) {
            LogUtils.e("mLamyCloudUpdateManager is null");
            // -1 marks an unavailable update manager rather than a progress value.
            return -1;
        }
        return mLamyCloudUpdateManager.getProgress();
    }
}
