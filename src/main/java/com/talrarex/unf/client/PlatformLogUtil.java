package com.talrarex.unf.client;

import android.util.Log;

/**
 * Log helper of the UNF client.
 */
public class PlatformLogUtil {

    private PlatformLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
