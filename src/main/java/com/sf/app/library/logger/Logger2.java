package com.sf.app.library.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's logger: static forms used across the code, all written through android.util.Log.
 */
public class Logger2 {
    private static final String TAG = "Logger2";

    /**
     * Every form ends here: the message text, then the stack trace of t if there is one.
     */
    private static void write(int priority, String tag, Object message, Throwable t) {
        String text = String.valueOf(message);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    public static void log(Object message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void log(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void log(String tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void log(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void log(String message, Object... args) {
        write(Log.INFO, TAG, message + " " + Arrays.toString(args), null);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(Object message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, String.format(format, args), null);
    }

    public static void info(Object message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logMessage(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logWithTag(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void print(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void logWarn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logError(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void logException(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logTaggedException(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void printException(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }
}
