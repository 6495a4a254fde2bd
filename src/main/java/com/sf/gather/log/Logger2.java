package com.sf.gather.log;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger2 {
    /**
     * Public and mutable; it gates only debug, info and warn output.
     */
    public static boolean enabled = true;

    public static boolean isEnabled(){
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Unlike debug, info and warn, errors are logged even when enabled is false.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
