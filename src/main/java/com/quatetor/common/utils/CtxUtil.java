/*
 * Finds the running Application by reflection on the framework's ActivityThread and caches it in a
 * static field, so code without a Context, such as DimenUtil, can still reach resources and
 * services.
 */
package com.quatetor.common.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class CtxUtil {
    private static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            synchronized (CtxUtil.class) {
                // The check is repeated inside the lock so only the first thread to enter does the
                // lookup. If the lookup fails, the field stays null and the next call tries again.
                if (appContext == null) {
                    // 通过反射从 ActivityThread 获取当前 Application
                    try {
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
                        // currentActivityThread is static, so the receiver passed to invoke is
                        // ignored.
                        Object currentActivityThread = currentActivityThreadMethod.invoke(activityThreadClass);
                        Method getApplicationMethod = currentActivityThread.getClass().getMethod("getApplication");
                        appContext = (Context) getApplicationMethod.invoke(currentActivityThread);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return appContext;
    }
}
