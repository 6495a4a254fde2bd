/*
 * Static logcat wrapper: debug and warn lines pass only while the public enabled flag is true, and
 * error lines pass regardless of it.
 */
package com.sf.appupdater.util;

import android.util.Log;

/**
 * 日志工具，enabled 由 AppUpdater 按 debug 设置；error 不受 enabled 控制
 */
public class Logger2 {
    /**
     * Starts false, so debug and warn lines are silent until some code sets it to true.
     */
    public static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
