/*
 * Static helpers for media files: saving a bitmap as a timestamped PNG in a public Pictures
 * subfolder, testing a path's extension for common image types, copying from a content URI or a
 * file path, asking the media scanner to index a file, and writing a single-colour JPEG. The copy
 * and image-writing helpers report outcomes as integer codes where 0 means success, and saveBitmap
 * returns null on failure.
 */
package com.android.torsavel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.quatetor.common.utils.CtxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaFileUtils {

    private static List<String> suportExts = new ArrayList<>();


    /**
     * Both paths are built once at class load and are public and non-final, so other code can
     * reassign them.
     */
    public static String screenshotDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "SidebarScreenshot";
    public static String recordDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "SidebarRecord";

    public static String saveBitmap(Bitmap bitmap) {
        // Returns null without touching the disk when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        File file = new File(screenshotDir);
        if (!file.exists()) {
            // If mkdirs fails, opening the stream below throws and the method returns null.
            file.mkdirs();
        }

        // Names have one-second resolution, so two saves in the same second share a name and the
        // second overwrites the first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date time = new Date();
        String fileName = "image_" + dateFormat.format(time) + ".png";
        File image = new File(file, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(image);
            // PNG is lossless, so Bitmap.compress ignores the 75 quality value here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
            fos.flush();
            fos.close();
            return image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断传入的文件是否为图片文件
     *
     * @param filePath 文件路径
     * @return true表示是图片文件，false表示不是
     */
    public static boolean isImageFile(String filePath) {
        // 获取文件扩展名
        String fileExt = null;
        // Only text after the last dot counts: "photo.JPG" gives "jpg" and true, "a." has the dot
        // as its last character and gives false, and "/dir.v2/file" gives "v2/file", which matches
        // no type.
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex != -1 && dotIndex < filePath.length() - 1) {
            fileExt = filePath.substring(dotIndex + 1).toLowerCase();
        }

        if (fileExt == null) {
            return false;
        }

        // 判断是否为图片文件
        return fileExt.equals("jpg") || fileExt.equals("jpeg") || fileExt.equals("png") || fileExt.equals("gif") || fileExt.equals("bmp") || fileExt.equals("heic");
    }

    /**
     * Returns 1 when the resolver yields no stream, 2 on any IOException (including a missing
     * destination folder, since none is created), and 0 after copying in 1 KB chunks. An existing
     * destination file is overwritten.
     */
    public static int copyUriToFile(Context mContext, String srcUri, String dstFile) {
        Uri fileUri = Uri.parse(srcUri);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = mContext.getContentResolver().openInputStream(fileUri);
            if (in == null) {
                return 1;
            }
            File dstPath = new File(dstFile);
            out = new FileOutputStream(dstPath);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        } finally {
            // 关闭流资源
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Silently does nothing for an empty path or a file that does not exist; otherwise broadcasts
     * a scan request for the file URI.
     */
    public static void scanMediaFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        scanIntent.setData(contentUri);
        CtxUtil.getContext().sendBroadcast(scanIntent);
    }


    /**
     * Returns 1 if the source is missing, 2 if it is not a regular file, 3 if unreadable, 4 on any
     * exception during copying, and 0 on success. The destination's parent folders are created
     * when absent.
     */
    public static int copyFile(String src, String dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File srcFile = new File(src);
            if (!srcFile.exists()) {
                return 1;
            }
            if (!srcFile.isFile()) {
                return 2;
            }
            if (!srcFile.canRead()) {
                return 3;
            }

            File dstFile = new File(dst);
            // A bare name such as out.bin has no parent, so the NullPointerException on the next
            // line is caught and 4 is returned.
            File dstParent = dstFile.getParentFile();
            if (!dstParent.exists()) {
                dstParent.mkdirs();
            }

            in = new FileInputStream(src);
            out = new FileOutputStream(dstFile);
            byte[] buf = new byte[1024];
            int length;
            while (true) {
                if ((length = in.read(buf)) == -1) {
                    break;
                }
                out.write(buf, 0, length);
            }
            // 关闭流资源
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns 1 on IllegalArgumentException, which covers a colour string Color.parseColor rejects
     * and a width or height createBitmap rejects (such as 0), 2 on a write failure, and 0 on
     * success.
     */
    public static int createSolidColorImage(Context mContext, String colorStr, int w, int h, String outputPath) {
        try {
            // 解析颜色代码为 int 值
            int color = Color.parseColor(colorStr);

            // 创建位图对象
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);

            // 将位图对象保存到文件中
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(outputPath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Recycling in finally frees the pixel memory whether or not the write succeeded.
                bitmap.recycle();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

}
