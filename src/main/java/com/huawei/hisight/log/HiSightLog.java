package com.huawei.hisight.log;

import android.util.Log;

import app.text.LogMessages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static logging facade. Every call writes to logcat, and when fileLogEnabled is set the line is
 * also copied to LogRecorder.
 */
public class HiSightLog {
    // ==========================================================================
    // static variable section
    // ==========================================================================
    /**
     * performance log flag
     */
    private static final boolean debugPerformance =
            getBooleanProperty("debug.hisight.performance", false);

    /**
     * log tag prefix
     */
    private static final String LOG_TAG = "";

    /**
     * Log enabled
     */
    private static boolean logEnabled = false;

    /**
     * file log enabled
     */
    private static boolean fileLogEnabled = false;

    /**
     * hex digit characters
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static final String CLS_NAME_SYSTEM_PROPERTY
            = "android.os.SystemProperties";
    private static final String METHOD_NAME_GET_BOOLEAN = "getBoolean";

    /**
     * This initializer runs after debugPerformance's, so it resets the cached method to null once.
     * The next call resolves it again. Two threads may both resolve it, and both get the same
     * method.
     */
    private static volatile Method getBooleanMethod = null;

    /**
     * Verbose log flag variable
     */
    private static boolean verboseEnabled = false;

    // ==========================================================================
    // error log function
    // ==========================================================================

    /**
     * Log error function.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    /**
     * Log error function.
     *
     * @param tag log tag
     * @param msg message
     * @param err Exception
     */
    public static void error(String tag, String msg, Throwable err) {
        // Logcat gets the full throwable. The file copy gets only err.getMessage() added to msg.
        Log.e(LOG_TAG + tag, msg, err);
        String fileLogMsg = msg;
        if (err != null) {
            fileLogMsg = LogMessages.newBuilderFrom(msg)
                .append(err.getMessage())
                .toString();
        }
        // The line always reaches logcat. Only the file copy depends on the flag.
        if (fileLogEnabled) {
            LogRecorder.record("E", tag, fileLogMsg);
        }
    }

    /**
     * read boolean type system property
     *
     * @param key property key
     * @param def default value
     * @return the value of system property
     */
    public static boolean getBooleanProperty(String key, boolean def) {
        // Reads a hidden platform API through reflection. Any failure is logged and def is
        // returned.
        try {
            if (getBooleanMethod == null) {
                Class cls = Class.forName(CLS_NAME_SYSTEM_PROPERTY);
                getBooleanMethod = cls.getMethod(METHOD_NAME_GET_BOOLEAN, String.class,
                        boolean.class);
            }
            Object resultObj = getBooleanMethod.invoke(null, key, def);
            return (Boolean) resultObj;
        } catch (IllegalArgumentException e) {
            error("", "ERROR : getProperty IllegalArgumentException : " + e.toString());
        } catch (InvocationTargetException e) {
            error("", "ERROR : getProperty InvocationTargetException : " + e.toString());
        } catch (ClassNotFoundException e) {
            error("", "ERROR : getProperty ClassNotFoundException : " + e.toString());
        } catch (NoSuchMethodException e) {
            error("", "ERROR : getProperty NoSuchMethodException : " + e.toString());
        } catch (IllegalAccessException e) {
            error("", "ERROR : getProperty IllegalAccessException : " + e.toString());
        } catch (SecurityException e) {
            error("", "ERROR : getProperty SecurityException : " + e.toString());
        } catch (ExceptionInInitializerError e) {
            error("", "ERROR : getProperty ExceptionInInitializerError : " + e.toString());
        }

        return def;
    }

    /**
     * set log record enabled
     *
     * @return bool true if set success
     */
    public static boolean setRecordEnabled(boolean flag) {
        // The flag is set before the info call, so enabling records this line to the file and
        // disabling does not. Always returns true.
        fileLogEnabled = flag;
        HiSightLog.info("HiSight-HwLog", "record log, flag is " + flag);
        return true;
    }

    // ==========================================================================
    // warn log function
    // ==========================================================================

    /**
     * Log warn function.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    /**
     * Log warn function.
     *
     * @param tag log tag
     * @param msg message
     * @param err Exception
     */
    public static void warn(String tag, String msg, Throwable err) {
        Log.w(LOG_TAG + tag, msg, err);
        String fileLogMsg = msg;
        if (err != null) {
            fileLogMsg = LogMessages.newBuilderFrom(msg)
                .append(err.getMessage())
                .toString();
        }
        if (fileLogEnabled) {
            LogRecorder.record("W", tag, fileLogMsg);
        }
    }

    // ==========================================================================
    // info log function
    // ==========================================================================

    /**
     * Log info function.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    /**
     * Log info function.
     *
     * @param tag log tag
     * @param msg message
     * @param err Exception
     */
    public static void info(String tag, String msg, Throwable err) {
        Log.i(LOG_TAG + tag, msg, err);
        String fileLogMsg = msg;
        if (err != null) {
            fileLogMsg = LogMessages.newBuilderFrom(msg)
                .append(err.getMessage())
                .toString();
        }
        if (fileLogEnabled) {
            LogRecorder.record("I", tag, fileLogMsg);
        }
    }

    // ==========================================================================
    // debug log function
    // ==========================================================================

    /**
     * Log debug function.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    /**
     * Log debug function.
     *
     * @param tag log tag
     * @param msg message
     * @param err Exception
     */
    public static void debug(String tag, String msg, Throwable err) {
        Log.d(LOG_TAG + tag, msg, err);
        String fileLogMsg = msg;
        if (err != null) {
            fileLogMsg = LogMessages.newBuilderFrom(msg)
                .append(err.getMessage())
                .toString();
        }
        if (fileLogEnabled) {
            LogRecorder.record("D", tag, fileLogMsg);
        }
    }

    /**
     * Log information for Performance Debugging.
     *
     * @param moduleTag log tag
     * @param msg       message
     */
    public static void performanceLog(String moduleTag, String msg) {
        if (debugPerformance) {
            debug(moduleTag, msg);
        }
    }

    /**
     * Log a trace point (frame timing) for performance debugging.
     *
     * @param moduleTag log tag
     * @param msg       message
     */
    public static void trace(String moduleTag, String msg) {
        performanceLog(moduleTag, msg);
    }

    /**
     * Log information for verbose log control.
     *
     * @param moduleTag log tag
     * @param msg       message
     */
    public static void verboseLog(String moduleTag, String msg) {
        // Goes to logcat only, never to the file recorder.
        if (debugPerformance || verboseEnabled) {
            // use Info level instead of verbose level
            Log.i(LOG_TAG + moduleTag, msg);
        }
    }
}
