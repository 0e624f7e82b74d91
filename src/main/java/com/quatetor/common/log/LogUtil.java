package com.quatetor.common.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log front: level-filtered calls onto android.util.Log. The v* and h* forms log only
 * when their first argument is true.
 */
public class LogUtil {
    private static volatile int logLevel = Log.VERBOSE;
    private static volatile boolean enabled = true;

    public static void init(Context context) {
        enabled = true;
    }

    public static void exit() {
        enabled = false;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        if (!enabled || level < logLevel) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag == null ? "" : tag, text);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void h(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void vd(boolean show, String tag, String msg) {
        if (show) d(tag, msg);
    }

    public static void vi(boolean show, String tag, String msg) {
        if (show) i(tag, msg);
    }

    public static void vh(boolean show, String tag, String msg) {
        if (show) h(tag, msg);
    }

    public static void hd(boolean show, String tag, String msg) {
        if (show) d(tag, msg);
    }

    public static void hi(boolean show, String tag, String msg) {
        if (show) i(tag, msg);
    }

    public static void hw(boolean show, String tag, String msg) {
        if (show) w(tag, msg);
    }

    public static void he(boolean show, String tag, String msg) {
        if (show) e(tag, msg);
    }

    /**
     * Frame {@code depth} of the caller's stack, counted with this method at 0 and the method
     * calling it at 1; a run of reflection frames (Constructor.newInstance and the like) counts as
     * one frame, as a single native frame does on the device.
     */
    public static String at(int depth) {
        StackTraceElement frame = frame(new Throwable().getStackTrace(), depth);
        return frame == null ? "" : frame.toString();
    }

    public static boolean isCalledBy(int depth, String className) {
        StackTraceElement frame = frame(new Throwable().getStackTrace(), depth);
        return frame != null && frame.getClassName().equals(className);
    }

    public static boolean isCalledBy(int depth, Class<?> clazz) {
        StackTraceElement frame = frame(new Throwable().getStackTrace(), depth);
        return frame != null && frame.getClassName().equals(clazz.getName());
    }

    private static StackTraceElement frame(StackTraceElement[] stack, int depth) {
        int level = 0;
        for (int i = 0; i < stack.length; i++) {
            if (i > 0 && isReflection(stack[i]) && isReflection(stack[i - 1])) {
                continue;
            }
            if (level == depth) {
                return stack[i];
            }
            level++;
        }
        return null;
    }

    private static boolean isReflection(StackTraceElement frame) {
        String name = frame.getClassName();
        return name.startsWith("java.lang.reflect.") || name.startsWith("jdk.internal.reflect.")
                || name.startsWith("sun.reflect.");
    }
}
