/*
 * Manages license authorization through a native library. It loads the license from a file, falls
 * back to a persisted copy, and starts WzAuthCheckTask for online authorization when neither
 * works. initWzAuthKeyTask() must run first, since it sets licensePath, which every getLicense
 * call passes to native code. authorized keeps the last result of initWzAuthKey2(), and
 * notifyQueue lets notifyWzAuth() wake the check thread early.
 */
package com.torsavel.wzauth;

import android.content.Context;

import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class WzAuthProxy {
    public static final String TAG = "regist_wzauth";
    public static final boolean OPENED = true;

    static {
        // Loaded in the static initializer, so a missing library makes the first use of the class
        // throw.
        System.loadLibrary("ftwzauth");
    }

    private static Thread checkThread = null;
    private static boolean authorized = false;

    /**
     * With capacity 1, repeated notifyWzAuth() calls made before the check thread polls collapse
     * into one wake-up, because offer() drops the value when the queue is full.
     */
    static BlockingQueue<Integer> notifyQueue = new ArrayBlockingQueue<>(1);

    private static native String getLicense(String cnf, String path, String deviceIdent);

    private static native int checkPlAuthValid(String key);


    public static int checkPlAuthValid2(String key) {
        return checkPlAuthValid(key);
    }

    static int initWzAuthKey2(boolean checkNet, String cnf, boolean debug) {
        LogUtil.vd(debug, TAG, "initWzAuthKey() enter.");

        LogUtil.vd(debug, TAG, "initWzAuthKey() before call getLicense() onlineAuth=" + checkNet);
        // The configuration is only handed to the native side for online authorization.
        String str = getLicense(checkNet ? cnf : null, licensePath, "wz264_sample_encoder|02:00:00:00:00:00");
        LogUtil.vd(debug, TAG, "initWzAuthKey() after call getLicense() len=" + (str == null ? 0 : str.length()));

        // Success is judged only by length: a result longer than 10 characters gives 0, and null
        // or a shorter result gives 1.
        int res = (str != null && str.length() > 10) ? 0 : 1;
        if (res == 0) {
            authorized = true;
        } else {
            authorized = false;
        }
        LogUtil.vd(debug, TAG, "initWzAuthKey() exit, rstCode=" + res);
        return res;
    }


    public static String getLicenseKey(String IMEI) {
        // Offline request with the caller's device identifier; authorized is not updated.
        return getLicense(null, licensePath, IMEI);
    }

    public static int getWzAuthStatus() {
        // Returns 1 after the last initWzAuthKey2() succeeded and 2 otherwise, including before
        // any call.
        return authorized ? 1 : 2;
    }

    private static String licensePath = "";

    public static void initWzAuthKeyTask(Context context) {
        if (context == null) return;

        final Context appContext = context.getApplicationContext();

        licensePath = appContext.getFilesDir().getAbsolutePath() + "/wz_license.key";

        int initRst = -1;
        // First source: the license file in the app's files directory.
        String content = readFileContent2(licensePath, OPENED);
        if (content.length() > 10) {
            LogUtil.i(TAG, "initWzAuthKeyTask() call initWzAuthKey(false) with readFileContent()");
            initRst = initWzAuthKey2(false,
                    "0020APP_KEY_PLACEHOLDER_0000000000000005ACMEX0025HTTP://STAT.VISIONULAR.CN/API/APPAUTH0008259806000004MOCK00010000100001000010",
                    OPENED);
        } else {
            // Second source: the persisted copy, which is written back to licensePath before the
            // offline check.
            content = PersistUtil.get("wzauth_licensekey", "");
            if (content != null && content.length() > 10) {
                FileWriter outStream = null;
                try {
                    outStream = new FileWriter(licensePath, false);
                    outStream.write(content);
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "initWzAuthKeyTask() call initWzAuthKey(false) with getLicenseKeyFromLocal().");
                initRst = initWzAuthKey2(false,
                        "0020APP_KEY_PLACEHOLDER_0000000000000005ACMEX0025HTTP://STAT.VISIONULAR.CN/API/APPAUTH0008259806000004MOCK00010000100001000010",
                        OPENED);
            }
        }

        // initRst stays -1 when neither source has more than 10 characters, so the online check
        // starts then too.
        if (initRst != 0) {
            LogUtil.i(TAG, "initWzAuthKeyTask() call checkWzAuthThread()");
            Thread t = checkThread;
            // An earlier check thread is interrupted before the new one starts, and it exits at
            // its next interrupt check or wait.
            if (t != null) {
                t.interrupt();
                checkThread = null;
            }
            checkThread = new Thread(new WzAuthCheckTask(licensePath));
            checkThread.start();
        } else {
            LogUtil.i(TAG, "initWzAuthKeyTask() ok.");
        }

    }

    public static void notifyWzAuth() {
        LogUtil.i(TAG, "notifyWzAuth() call blockingQueue.offer(1)");
        notifyQueue.offer(1);
    }

    static String readFileContent2(String path, boolean debug) {
        LogUtil.vd(debug, TAG, "readFileContent() path=" + path);

        File file = new File(path);
        if (file.isDirectory() || !file.exists()) {
            LogUtil.vd(debug, TAG, "readFileContent() failure, cause by: file.exists()=false");
            return "";
        }

        String str = "";
        int len = 0;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            try {
                // The length comes from available(), and one read() of that size is made. An
                // empty, missing or unreadable file gives an empty string, never null.
                len = inputStream.available();
                if (len <= 0) {
                    LogUtil.vd(debug, TAG, "readFileContent() failure, casue by: len <= 0");
                    return "";
                }

                byte[] data = new byte[len];
                if (inputStream.read(data, 0, len) != -1) {
                    // Bytes are decoded with the platform default charset.
                    str = new String(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.vd(debug, TAG, "readFileContent() len=" + len);
        return str;
    }

    public static String getPlAuthPlatform(String key) {
        return PersistUtil.getPersistVal(key, "");
    }

    public static String getPlAuthDecode(String value) {
        return Base64Util.getValAfterDecode(value);
    }

    public static void clearLocalLicenseKey(Context context) {
        // Only the persisted copy is cleared; the file at licensePath is left in place, so
        // initWzAuthKeyTask() still loads it.
        PersistUtil.put("wzauth_licensekey", "");
    }
}
