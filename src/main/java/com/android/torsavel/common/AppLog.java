package com.android.torsavel.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Every line goes to logcat; once {@link #init()} has run in the main process, each
 * line is also appended to files/log/app.log of the application.
 */
public class AppLog {
    private static final long MAX_FILE_SIZE = 4 * 1024 * 1024;
    private static volatile File logFile;

    private final Context context;

    public AppLog(Context context) {
        this.context = context;
    }

    /** Opens the log file; a file over the size limit is started anew. */
    public void init() {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("AppLog", "init() cannot create " + dir);
            return;
        }
        File file = new File(dir, "app.log");
        if (file.length() > MAX_FILE_SIZE) {
            file.delete();
        }
        logFile = file;
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "null" : msg);
        File file = logFile;
        if (file == null) {
            return;
        }
        String level = "VVDIWE".substring(Math.min(priority, 6) - 1, Math.min(priority, 6));
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (AppLog.class) {
            try (FileWriter w = new FileWriter(file, true)) {
                w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                logFile = null;
            }
        }
    }

    private static String withThrowable(String msg, Throwable tr) {
        return msg + "\n" + Log.getStackTraceString(tr);
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void logVerbose(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void trace(String tag, String msg) { write(Log.VERBOSE, tag, msg); }

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logDetail(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logMessage(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg); }

    public static void i(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logEvent(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logStatus(String tag, String msg) { write(Log.INFO, tag, msg); }

    public static void w(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void logWarn(String tag, String msg) { write(Log.WARN, tag, msg); }

    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, withThrowable(msg, tr)); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void error(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, withThrowable(msg, tr)); }
    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void logError(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, withThrowable(msg, tr)); }

    /** "Class.method:line" of the frame {@code depth} calls above the caller of this method. */
    public static String callerLocation(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int i = Math.min(depth + 1, trace.length - 1);
        StackTraceElement e = trace[i];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    public static String getCallerInfo(int depth) {
        return callerLocation(depth + 1);
    }
}
