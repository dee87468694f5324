/*
 * Wraps android.util.Log: the query methods report the build's debug flag, and the log methods
 * turn a null message into "null" before writing it at debug, info, error or warning level.
 */
package com.prilelin.manlyphotoeditor.log;

import android.util.Log;

import com.prilelin.manlyphotoeditor.BuildConfig;

/**
 * The app's log switch and log calls. Logging is on in debug builds only.
 */
public class Logger {

    /**
     * The value is fixed at build time, so all three queries always agree and never change while
     * the app runs.
     */
    private static final boolean ENABLED = BuildConfig.DEBUG;

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static boolean isDebugEnabled() {
        return ENABLED;
    }

    public static boolean isDebug() {
        return ENABLED;
    }

    public static void d(String tag, String msg) {
        // String.valueOf keeps a null message away from Log, which refuses null messages.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passing the throwable makes Log append its stack trace to the entry.
     */
    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }
}
