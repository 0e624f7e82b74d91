package app.extra.codec;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.AppProcessUtil;
import com.quatetor.common.utils.CtxUtil;

import java.io.File;

/**
 * Shows documents that senders push with the WPS Office app: whether it is installed, opening a
 * document in it, and closing it.
 */
public class WpsHelper {
    private static final String TAG = "WpsHelper";
    private static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    public static boolean isInstalled() {
        try {
            CtxUtil.getContext().getPackageManager().getPackageInfo(WPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the document at path in WPS; false when it does not exist or WPS can't show it.
     */
    public static boolean isOpenable(String path) {
        File document = new File(path);
        if (!document.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(document), "application/*")
                .setPackage(WPS_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CtxUtil.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.w(TAG, "isOpenable() failed, e=" + e);
            return false;
        }
    }

    public static boolean isDocumentReady(String path) {
        return isOpenable(path);
    }

    public static void stopWps() {
        ActivityManager manager = (ActivityManager) CtxUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // A foreground WPS is not a background process, so it is force-stopped first.
            AppProcessUtil.forceStopPackage(WPS_PACKAGE);
            manager.killBackgroundProcesses(WPS_PACKAGE);
        }
    }
}
