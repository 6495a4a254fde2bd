package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Stand-in for Tencent Tinker's TinkerLog (hot-fix engine, can't be had here): formats the
 * message with its arguments and writes it to android.util.Log.
 */
public class TinkerLog {

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
