package com.android.torsavel.skin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.storage.StorageUtils;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.MediaFileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of the wallpaper lists per source and of the current choice. Every applied
 * wallpaper is written to one file, and all subscribers load that file.
 */
public class WallpaperManager {
    /**
     * Upper bounds for decoded wallpapers. init() can only lower them, so a 1280x720 maximum gives
     * 1280x720 and a larger maximum keeps 1920x1080.
     */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;
    private List<WallpaperData> assetWallpapers;
    private List<WallpaperData> sdcardWallpapers;
    private List<WallpaperData> usbWallpapers;
    private List<WallpaperData> wallpaperList;
    private Map<String, WallpaperListener> listeners;
    /**
     * This file is overwritten on every apply, so subscribers always get this path rather than the
     * source path.
     */
    private final String usedWallpaperPath = ClientApplication.getInstance().getApplicationInfo().dataDir
            + "/wallpapers/used_wallpaper.wp";
    private WallpaperData currentWallpaper;
    private Bitmap cachedBitmap;

    private interface WallpaperListener {
        void onWallpaperChanged(SourceType sourceType, String path);
    }

    /**
     * Rebuilds the list for one source from scratch. COLOR and CUSTOM are not scanned.
     */
    public void scanWallpaperFile2(android.content.Context context, final SourceType sourceType) {

        AppLog.i("WallpaperManager", "scanWallpaperFile() enter, type=" + sourceType.name());

        switch (sourceType) {
            case ASSETS: {
                if (null == assetWallpapers)
                    assetWallpapers = new ArrayList<>();
                else
                    assetWallpapers.clear();
                // Copy data from wallpapers.
                if (null != wallpaperList)
                    for (WallpaperData d : wallpaperList)
                        assetWallpapers.add(d.clone());
                // The asset list starts with copies of entries added through addWallpaper, such as
                // the custom file, followed by the images in this directory.
                File file = new File(context.getApplicationInfo().dataDir, "wallpapers/assets");
                if (file.exists() && file.isDirectory()) {
                    for (File _f : file.listFiles()) {
                        if (MediaFileUtils.isImageFile(_f.getName()))
                            assetWallpapers.add(new WallpaperData(_f.getAbsolutePath(), sourceType));
                    }
                }
                AppLog.i("WallpaperManager", "scanWallpaperByAssert() success, wallpaper count=" + assetWallpapers.size());
                break;
            }
            case USB: {
                if (null == usbWallpapers)
                    usbWallpapers = new ArrayList<>();
                else
                    usbWallpapers.clear();
                StorageUtils storageUtils = new StorageUtils();

                List<String> usbList = storageUtils.getUDiskPaths();
                int uDiskPathSize = usbList.size();
                // An empty path list leaves usbWallpapers empty, since it was cleared above.
                if (uDiskPathSize < 1) {
                    AppLog.e("WallpaperManager", "scanWallpaperByUsb() failed. uDiskPathSize < 1");
                    break;
                }
                // Only the first USB path is scanned, and only the files directly inside it.
                String scanPath = usbList.get(0);
                File file = new File(scanPath);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (null != files)
                        for (File _f : files) {
                            if (_f.isFile() && MediaFileUtils.isImageFile(_f.getName()))
                                usbWallpapers.add(new WallpaperData(_f.getAbsolutePath(), sourceType));
                        }
                }
                AppLog.i("WallpaperManager", "scanWallpaperByUsb() success, wallpaper count=" + usbWallpapers.size());
                break;
            }
            case SDCARD: {
                if (null == sdcardWallpapers)
                    sdcardWallpapers = new ArrayList<>();
                else
                    sdcardWallpapers.clear();

                ContentResolver cr = context.getContentResolver();
                String[] info = {MediaStore.Images.ImageColumns._ID};// 需要查询的字段
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, info, null, null, null);
                if (null != cursor) {
                    int ImageID = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                    // 遍历以获取uri
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(ImageID);
                        // Entries hold content URIs, not file paths. For example, id 42 gives the
                        // images URI with "/42" appended, which is why applyWallpaper copies
                        // SDCARD entries by URI.
                        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        sdcardWallpapers.add(new WallpaperData(uri.toString(), sourceType));
                    }
                    cursor.close();
                }
                AppLog.i("WallpaperManager", "scanWallpaperBySdcard() success, wallpaper count=" + sdcardWallpapers.size());
                break;
            }
            default:
                break;
        }
    }

    /**
     * The saved choice is loaded before the custom file is added, so addWallpaper makes the custom
     * file current only when nothing was saved.
     */
    public void init() {
        // Load current wallpaper
        String json = DeviceUtils.getPreference("wallpaper_data", "");
        if (!TextUtils.isEmpty(json))
            currentWallpaper = new Gson().fromJson(json, WallpaperData.class);

        // Add customer wallpaper
        String CUSTOMER_WALLPAPER = "/sdcard/tff/wallpaper.png";
        if (new File(CUSTOMER_WALLPAPER).exists()) {
            WallpaperData data = new WallpaperData(CUSTOMER_WALLPAPER, SourceType.CUSTOM);
            addWallpaper(data);
        } else
            AppLog.i("WallpaperManager", "checkCustomerWallpaper() file not exists");

        screenWidth = Math.min(screenWidth, TorsavelSupport.physicalWidth);
        screenHeight = Math.min(screenHeight, TorsavelSupport.physicalHeight);
    }

    private static class SingletonHolder {
        private static final WallpaperManager INSTANCE = new WallpaperManager();
    }

    public enum SourceType {
        ASSETS,
        SDCARD,
        USB,
        COLOR,
        CUSTOM
    }

    public static WallpaperManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns 0 on success. SDCARD paths are URIs, and COLOR paths go to the solid-color generator
     * at a fixed 1920x1080. Any other path is copied as a file.
     */
    private int applyWallpaper(WallpaperData wd) {
        int rstCode = 0;


        if(wd.getSourceType() == SourceType.SDCARD)
            rstCode = MediaFileUtils.copyUriToFile(ClientApplication.getInstance(),
                    wd.getPath(), usedWallpaperPath);
        else if (wd.sourceType == SourceType.COLOR) {
            rstCode = MediaFileUtils.createSolidColorImage(
                    ClientApplication.getInstance(),
                    wd.getPath(), 1920, 1080, usedWallpaperPath);
        } else
            rstCode = MediaFileUtils.copyFile(wd.getPath(), usedWallpaperPath);

        return rstCode;
    }

    /**
     * A repeated key replaces the earlier listener. When a wallpaper is already chosen, the view
     * is filled immediately.
     */
    public void subscribe(Context context, String key, View view) {
        if (null == listeners)
            listeners = new HashMap<>();
        WallpaperListener listener = new WallpaperListener() {
            @Override
            public void onWallpaperChanged(WallpaperManager.SourceType sourceType, String path) {
                // The first decoded bitmap is shared by every subscriber until the next successful
                // postWallpaperEvent2 clears it.
                if (null != cachedBitmap)
                    view.setBackground(new BitmapDrawable(context.getResources(), cachedBitmap));
                else {
                    File file = new File(path);
                    // The file keeps one path across changes, so putting its modification time in
                    // the signature keeps Glide from serving the previous wallpaper from its
                    // cache.
                    Glide.with(context)
                            .asBitmap().load(file)
                            .signature(new ObjectKey("" + file.lastModified()))
                            .override(screenWidth, screenHeight)
                            .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    bitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
                                    // Keep a private copy, since Glide may reuse its own bitmap once
                                    // this target is cleared.
                                    bitmap = bitmap.copy(null != bitmap.getConfig() ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                                    view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                    cachedBitmap = bitmap;
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                    Log.d("WallpaperManager", "onMessageEvent: lastModified=" + file.lastModified());
                }
            }
        };
        listeners.put(key, listener);

        if (null != currentWallpaper) {
            // If the used file is missing, it is regenerated from the saved choice before the
            // listener is notified.
            if (!new File(usedWallpaperPath).exists())
                applyWallpaper(currentWallpaper);
            listener.onWallpaperChanged(currentWallpaper.sourceType, usedWallpaperPath);
        }
    }

    /**
     * Returns the input unchanged when its longest side fits the longest screen side, so a
     * 1000x1500 image stays as it is for 1920x1080. Otherwise it is fitted within both bounds and
     * keeps its aspect ratio: 4000x1000 scales by min(0.48, 1.08) = 0.48 to 1920x480.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        if (null == bitmap)
            return null;
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= Math.max(screenWidth, screenHeight))
            return bitmap;

        final float src_width = bitmap.getWidth();
        final float src_height = bitmap.getHeight();
        float scale = Math.min(screenWidth / src_width, screenHeight / src_height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(src_width * scale), Math.round(src_height * scale), true);
    }

    /**
     * Returns a copy, so callers cannot change the stored choice.
     */
    public WallpaperData getCurrentWallpaper() {
        if (null == currentWallpaper)
            return null;
        return currentWallpaper.clone();
    }

    public void unsubscribe(String key) {
        if (null != listeners)
            listeners.remove(key);
        // The map is dropped once it is empty, so postWallpaperEvent2 then logs that no one
        // subscribed.
        if (null != listeners && listeners.size() == 0)
            listeners = null;
    }

    public List<WallpaperData> getWallpapers(SourceType sourceType) {
        List<WallpaperData> list = null;
        switch (sourceType) {
            case ASSETS:
                list = assetWallpapers;
                break;
            case USB:
                list = usbWallpapers;
                break;
            case SDCARD:
                list = sdcardWallpapers;
                break;
        }
        // Sources without a list, including COLOR and CUSTOM, get a new empty list. Otherwise the
        // live list is returned.
        return null == list ? new ArrayList<>() : list;
    }

    public void postWallpaperEvent2(WallpaperData wd) {
        if (null == wd)
            return;
        AppLog.i("WallpaperManager", "postWallpaperEvent(), " + wd.toString());
        // The choice is stored and saved before it is applied, so it persists even when applying
        // fails.
        currentWallpaper = wd.clone();
        DeviceUtils.savePreference("wallpaper_data", new Gson().toJson(wd));

        int rstCode = applyWallpaper(wd);
        if (rstCode == 0) {
            // The cache is cleared only on success, so listeners decode the new file instead of
            // reusing the old bitmap.
            cachedBitmap = null;

            if (null != listeners) {
                for (WallpaperListener listener : listeners.values()) {
                    listener.onWallpaperChanged(wd.getSourceType(), usedWallpaperPath);
                }
            } else
                AppLog.w("WallpaperManager", "No one subscribed.");
        } else
            AppLog.e("WallpaperManager", "postWallpaperEvent() failed, rstCode=" + rstCode + ", wallpaper=" + wd.toString());
    }

    /**
     * Add one wallpaper data, or find an equal one already added.
     *
     * @param wd New resource, can be simple init. {@code new WallpaperData(path, type);}
     * @return index
     */
    public int addWallpaper(WallpaperData wd) {
        if (null == wallpaperList)
            wallpaperList = new ArrayList<>();
        // The list is searched by hand because the typed equals overload is not Object.equals,
        // which List.indexOf would call.
        for (int i = 0; i < wallpaperList.size(); i++) {
            WallpaperData _wd = wallpaperList.get(i);
            if (_wd.equals(wd)) {
                AppLog.w("WallpaperManager", "wallpaper repeat, wd=" + _wd.toString());
                return i;
            }
        }
        wallpaperList.add(wd);
        // The first wallpaper added while nothing is current becomes current immediately.
        if (null == currentWallpaper) {
            postWallpaperEvent2(wd);
        }
        return wallpaperList.size() - 1;
    }

    /**
     * Stored as Gson JSON in preferences, so renaming the fields stops a saved choice from being
     * restored.
     */
    public static class WallpaperData implements Serializable {
        private String path;
        private WallpaperManager.SourceType sourceType;

        public WallpaperData(String path, WallpaperManager.SourceType sourceType) {
            this.path = path;
            this.sourceType = sourceType;
        }

        @Override
        public WallpaperManager.WallpaperData clone() {
            return new WallpaperManager.WallpaperData(path, sourceType);
        }

        /**
         * Two entries match only when both the path and the source type are equal.
         */
        public boolean equals(WallpaperManager.WallpaperData other) {
            if (null == other)
                return false;
            return path.equals(other.getPath()) && sourceType == other.getSourceType();
        }

        public String getPath() {
            return this.path;
        }

        public WallpaperManager.SourceType getSourceType() {
            return sourceType;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("WallpaperData{");
            sb.append("path='").append(path).append('\'');
            sb.append(", sourceType=").append(sourceType);
            sb.append('}');
            return sb.toString();
        }
    }

}
