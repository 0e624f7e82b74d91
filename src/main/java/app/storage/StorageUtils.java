/*
 * Lists mounted storage paths other than the primary and emulated storage, reaching platform
 * methods through reflection. The result may be null, empty or partial, so callers have to handle
 * all three.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import app.text.LogMessages;

import com.android.toofifi.ui.ClientApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public List<String> getUDiskPaths() {
        List<String> result = new ArrayList<>();
        StorageManager mStorageManager = (StorageManager) ClientApplication.getInstance()
                .getSystemService(Context.STORAGE_SERVICE);
        // From Android N onward the volumes come from getStorageVolumes. A missing StorageManager
        // or an empty volume list returns null rather than an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (mStorageManager == null) return null;
            List<StorageVolume> storageVolumeList = mStorageManager.getStorageVolumes();
            if (storageVolumeList == null || storageVolumeList.size() < 1) return null;
            try {
                Method getPath = Class.forName("android.os.storage.StorageVolume")
                        .getMethod("getPath");
                if (getPath == null) {
                    return null;
                }
                for (int i = 0; i < storageVolumeList.size(); i++) {
                    StorageVolume storageVolume = storageVolumeList.get(i);
                    if (storageVolume == null) continue;
                    // Each path is read by reflection. Blank paths are dropped, as are the primary
                    // external path (compared case-insensitively) and any path containing
                    // "emulated".
                    String path = (String) getPath.invoke(storageVolume);
                    if (!TextUtils.isEmpty(path)
                            && !path.equalsIgnoreCase(primaryPath)
                            && !path.contains("emulated")) {
                        result.add(path);
                    }
                }
            } catch (Exception e) {
                // A reflection failure is logged, and the paths gathered up to that point are
                // still returned.
                Log.e("if", LogMessages.newBuilderFrom("getUDiskPath error:")
                        .append(e.getMessage()).toString());
            }
        } else {
            try {
                // Older releases read paths and states through reflected StorageManager methods.
                // Only volumes in the MEDIA_MOUNTED state whose path lacks "emulated" are kept.
                String[] pathes = (String[]) StorageManager.class
                        .getMethod("getVolumePaths").invoke(mStorageManager);
                if (pathes == null) return null;
                for (String path : pathes) {
                    String state = (String) StorageManager.class
                            .getMethod("getVolumeState", String.class)
                            .invoke(mStorageManager, path);
                    if (!state.equals(Environment.MEDIA_MOUNTED)) continue;
                    if (path.contains("emulated")) continue;
                    result.add(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
