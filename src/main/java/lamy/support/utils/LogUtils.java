package lamy.support.utils;

import android.util.Log;

/**
 * Log helper of the lamy.support SDK: every message goes to the system log under one tag.
 */
public class LogUtils {
    private static final String TAG = "LamySupport";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
