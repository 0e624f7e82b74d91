package com.quatetor.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.MediaStore;

import com.quatetor.common.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the SDK: external storage paths and permission, small whole-file reads and
 * writes, zipping.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean checkReadWriteStoragePermission() {
        Context ctx = CtxUtil.getContext();
        if (ctx == null) {
            return false;
        }
        for (String permission : STORAGE_PERMISSIONS) {
            if (ctx.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkAndRequestReadWriteStoragePermission(Activity activity) {
        if (!checkReadWriteStoragePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
        }
    }

    /** Creates the file and its parent folders; null when it can't. */
    public static File createSDFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            LogUtil.w(TAG, "createSDFile() failed, path=" + path + ", e=" + e);
            return null;
        }
    }

    /** Deletes the file or the folder with all it holds. */
    public static void delSDDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Writes content into the file, creating it; appends when append is true. 0 on success. */
    public static int fileCreateWrite(String path, String content, boolean append) {
        File file = createSDFile(path);
        if (file == null) {
            return 1;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            LogUtil.w(TAG, "fileCreateWrite() failed, path=" + path + ", e=" + e);
            return 1;
        }
    }

    /** Replaces the file's content. 0 on success. */
    public static int fileCoverWrite(String path, String content) {
        return fileCreateWrite(path, content, false);
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readSmallFileToBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.w(TAG, "readSmallFileToBytes() failed, path=" + path + ", e=" + e);
            return null;
        }
    }

    public static String readSmallFileToString(String path) {
        byte[] bytes = readSmallFileToBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Packs the files that exist into zipFile. */
    public static void zipFiles(File[] files, File zipFile) {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        zip.write(buf, 0, len);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "zipFiles() failed, zipFile=" + zipFile + ", e=" + e);
        }
    }

    /** The file path behind the intent's content or file uri, or null. */
    public static String getPath(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "getPath() failed, uri=" + uri + ", e=" + e);
        }
        return null;
    }
}
