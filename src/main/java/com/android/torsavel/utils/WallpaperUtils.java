/*
 * Helpers for a single wallpaper cache file at a fixed external-storage path. They decode an image
 * downscaled toward a target size, delete the cache file, and save a bitmap to it as JPEG. Delete
 * and save report results as small integer codes instead of exceptions.
 */
package com.android.torsavel.utils;
import com.android.toofifi.utils.AssetNetUtils;


import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.text.LogMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperUtils {

    private static final String LOG_TAG = AssetNetUtils.class.getSimpleName();

    /**
     * 壁纸解码
     */



    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options newOpt = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are decoded.
        newOpt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, newOpt);

        final int height = newOpt.outHeight;
        final int width = newOpt.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the sample size while half the image divided by it still meets both
            // requested sides. For example, 4000x3000 with a request of 1000x750 goes 1 to 2 to 4,
            // then stops, so the image decodes at 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        newOpt.inSampleSize = inSampleSize;
        newOpt.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, newOpt);
        return bitmap;
    }

    /**
     * 删除指定的壁纸
     * @return 0 - 成功，1 - 失败
     */
    public static int deleteWallpaperCache() {
        final File fTmp = new File("/sdcard/tff/bg/cache");
        boolean tag = false;
        if (fTmp.exists()) {
            tag = fTmp.delete();
        }
        // After the flip, tag is true when the file was absent or the delete failed. Both cases
        // return 1; 0 means an existing file was removed.
        tag = !tag;
        LogMessages.logDebugConcatInt("deleteWallPaper(). tag=", tag ? 1 : 0, LOG_TAG);
        return tag ? 1 : 0;
    }

    /**
     * 保存壁纸
     * @param bitmap
     * @return
     *          0 - 成功
     *          1  - /tff/bg 目录未成功创建
     *          2 - 文件/sdcard/tff/bg/cache 未成功创建
     *          3 - 文件保存失败
     *          4 - 文件保存失败
     */
    public static int saveBitmap2(Bitmap bitmap) {
        int nErrorTag = 0;
        boolean tag = true;
        File path = new File("/sdcard/tff/bg/");
        // tag stays true when the directory already exists, so code 1 only comes from a failed
        // mkdirs.
        if (!path.exists()) {
            tag = path.mkdirs();
        }

        Log.e(LOG_TAG, "saveBitmap() tag" + "mkdirs=" + tag);

        if (!tag) {
            Log.e(LOG_TAG, "saveBitmap() failed. mkdirs failed.");
            nErrorTag = 1;
            return nErrorTag;
        }

        final File fTmp = new File("/sdcard/tff/bg/cache");
        if (!fTmp.exists()) {
            try {
                tag = fTmp.createNewFile();
            } catch (IOException e) {
                tag = false;
                e.printStackTrace();
            }
        }
        Log.e(LOG_TAG, "saveBitmap() tag" + "tag_create_new_file=" + tag);

        if (!tag) {
            Log.e("wallpaper", "saveBitmap() failed. tag_create_new_file failed.");
            nErrorTag = 2;
            return nErrorTag;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fTmp);
            // Writes at the highest JPEG quality, replacing any earlier cache contents.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Log.d(LOG_TAG, "saveBitmap OK");
        } catch (FileNotFoundException e) {
            // Code 3 means the file could not be opened; errors while writing, flushing or closing
            // give 4.
            nErrorTag = 3;
            e.printStackTrace();
            Log.d(LOG_TAG, "saveBitmap failed:" + e);
        } catch (IOException e) {
            nErrorTag = 4;
            e.printStackTrace();
            Log.d(LOG_TAG, "saveBitmap failed:" + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return nErrorTag;
    }

}
