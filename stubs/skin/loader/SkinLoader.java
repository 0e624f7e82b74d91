// Stand-in for skin-support's skin manager (library not served): loads a skin package file and makes SkinResources resolve from it.
package skin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import theme.skin.content.res.SkinResources;

public class SkinLoader {

    /** Loads no skin: the app's own resources are used again. */
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;

    /**
     * Loads the skin package (an apk of resources) at skinPath; a bare file name is looked up in
     * the app's skins folder. The NONE strategy or an empty path restores the default skin.
     */
    public static void loadSkin(Context context, String skinPath, SkinLoaderListener listener, int strategy) {
        listener.onStart();
        if (strategy == SKIN_LOADER_STRATEGY_NONE || TextUtils.isEmpty(skinPath)) {
            SkinResources.setSkin(null, null);
            listener.onSuccess();
            return;
        }
        File file = new File(skinPath);
        if (!file.isAbsolute()) {
            file = new File(new File(context.getApplicationInfo().dataDir, "skins"), skinPath);
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = file.isFile() ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
        if (info == null) {
            listener.onFailed("no skin package at " + file);
            return;
        }
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        try {
            SkinResources.setSkin(pm.getResourcesForApplication(info.applicationInfo), info.packageName);
            listener.onSuccess();
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFailed(e.getMessage());
        }
    }
}
