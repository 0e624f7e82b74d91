/*
 * Reads a text config packaged inside the app's own installed APK. It opens the archive as a zip,
 * takes the first entry whose name starts with META-INF/TFF.ini, and concatenates that entry's
 * lines into one string.
 */
package com.quatetor.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DmcUtil {
    public static String getTffConfig(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir; //获取App安装包的路径
        String tffconfig = "";

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);

            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String zipEntryName = zipEntry.getName();
                // Lines are joined without separators, so the lines "a=1" and "b=2" become
                // "a=1b=2". The loop stops at the first match even when its size is zero or
                // unknown, which leaves the result empty.
                if (zipEntryName.startsWith("META-INF/TFF.ini")) {
                    if (zipEntry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            tffconfig += line;
                        }
                    }
                    // 只读取第一个匹配的条目
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Read errors are only printed. The caller gets an empty string rather than null when the
        // entry is missing, empty or unreadable.
        String result = "";
        if (tffconfig != null && tffconfig.length() > 0) {
            result = tffconfig;
        }
        return result;
    }

}
