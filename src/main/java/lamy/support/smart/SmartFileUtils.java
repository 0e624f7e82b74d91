/*
 * Prepares picture files for the person database. surePicUnderLimit keeps a file under
 * /data/lamy/smart/ of at most 150 KB as it is. Otherwise it writes a copy or a JPEG-recompressed
 * version into /data/lamy/smart/local_pics, named after the source path. createLocalFile makes
 * that target file and sets its mode to 666 through a spawned chmod process. Callers remove the
 * temporary file with deleteFile.
 */
package lamy.support.smart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.lamy.utils.CloseableUtils;
import android.lamy.utils.LamyLog;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SmartFileUtils {
    /**
     * Size limit in KB; the byte threshold is 150 * 1024 = 153600.
     */
    private static final int IMAGE_LIMIT_K = 150;
    private static final String TAG = "SmartFileUtils";

    /**
     * Pixel count falls with the square of the sample size, so scale is the square root of size
     * over limit. Example: a 1228800-byte file gives sqrt(8) ≈ 2.83, so inSampleSize goes 2 → 4.
     * The result uses RGB_565 and JPEG quality 80; its final size is not checked against the
     * limit.
     */
    static boolean compressImage(String imgPath, String outPath) {
        long fileLength = new File(imgPath).length();
        double scale = Math.sqrt(fileLength / (IMAGE_LIMIT_K * 1024f));
        int inSampleSize = 2;
        while (inSampleSize < scale) {
            inSampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            if (bitmap == null) {
                LamyLog.w(TAG, "failed to decodeFile " + imgPath);
                return false;
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            LamyLog.d(TAG, "compress " + imgPath + " " + sizeKb(fileLength) + " -> " + sizeKb(bytes.length));
            fos = new FileOutputStream(outPath);
            fos.write(bytes);
            fos.flush();
            // Closing inside the try means a failed close is caught and the method returns false
            // instead of true.
            fos.close();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            releaseBitmap(bitmap);
            CloseableUtils.close(baos);
            CloseableUtils.close(fos);
        }
        return false;

    }

    /**
     * Streams in 1 KB chunks; any error returns false.
     */
    static boolean copyFile(String srcPath, String dstPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(dstPath);
            byte[] buff = new byte[1024];
            int ret;
            while (-1 != (ret = fis.read(buff))) {
                fos.write(buff, 0, ret);
            }
            fos.flush();
        } catch (Throwable e) {
            return false;
        } finally {
            CloseableUtils.close(fis);
            CloseableUtils.close(fos);
        }
        return true;
    }

    /**
     * create file for save picture
     *
     * @return file path if the file exists or was created, null if creating it failed
     */
    public static String createLocalFile(String name) {
        // The parent directory is not created here; if it is absent, createNewFile throws
        // IOException and null is returned.
        File file = new File(new File("/data/lamy/smart/local_pics"), name);
        String path = file.getAbsolutePath();
        try {
            // An existing file is reused, so the same source path always maps to the same target,
            // which is then overwritten.
            if (file.exists() || file.createNewFile()) {
                // The chmod result is not checked; the path is returned either way.
                runtimeExecWait("chmod", "666", path);
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Example: "/sdcard/a.jpg" becomes "tmp_sdcard_a.jpg".
     */
    private static String genLocalFileName(String srcPath) {
        return new StringBuilder("tmp").append(srcPath.replaceAll("/", "_")).toString();
    }

    private static void releaseBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Throwable ignore) {
        }
    }

    // arguments are passed separately so that paths with spaces stay one argument
    private static void runtimeExecWait(String... cmd) {
        // From API 26 the wait is capped at 200 ms; older versions wait for the process to exit.
        // In both cases the streams are closed and the process is destroyed.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process.waitFor(200, TimeUnit.MILLISECONDS);
            } else {
                process.waitFor();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                CloseableUtils.close(process.getOutputStream());
                CloseableUtils.close(process.getInputStream());
                CloseableUtils.close(process.getErrorStream());
                process.destroy();
            }
        }
    }

    /**
     * Example: 2048 bytes gives "2.0kb"; the decimal separator follows the default locale.
     */
    private static String sizeKb(long length) {
        return String.format(Locale.getDefault(), "%.1fkb", length / 1024f);
    }

    /**
     * A missing file has length 0, so it is never treated as oversize. Example: a 100 KB
     * "/sdcard/x.jpg" is copied to local_pics/tmp_sdcard_x.jpg. A local file over 150 KB is still
     * compressed into a new file.
     */
    public static String surePicUnderLimit(String picPath) {
        boolean isLocal = picPath.startsWith("/data/lamy/smart/");
        // file not in lamy local dir. need copy.
        // or file size over limit. need compress.
        boolean isOverSize = new File(picPath).length() > (IMAGE_LIMIT_K * 1024);
        if (isLocal && !isOverSize) {
            return picPath;
        }
        String localPath = SmartFileUtils.createLocalFile(
                SmartFileUtils.genLocalFileName(picPath)
        );
        if (localPath == null) {
            LamyLog.d(TAG, "image need copy but create file failed");
            return null;
        }
        // Small files from outside the local directory are copied byte for byte, without
        // re-encoding.
        if (!isOverSize) {
            if (!SmartFileUtils.copyFile(picPath, localPath)) {
                LamyLog.d(TAG, "image copy failed");
                return null;
            }
            return localPath;
        }
        LamyLog.d(TAG, "image over " + IMAGE_LIMIT_K + "kb. need compress " + picPath);
        if (!SmartFileUtils.compressImage(picPath, localPath)) {
            LamyLog.d(TAG, "image compress failed");
            return null;
        }
        return localPath;
    }

}
