package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars xlog's Log (the native library can't be had here): formats each line
 * and hands it to the LogImp set with setLogImp, else to android.util.Log while the console log is
 * open. isLoad() is true, so callers load no native library.
 */
public class Log {

    public interface LogImp {
        void log(int priority, String tag, String message);
    }

    private static LogImp logImp;

    public static boolean isLoad() {
        return true;
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void d(String tag, String format, Object... args) {
        write(android.util.Log.DEBUG, tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        write(android.util.Log.INFO, tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        write(android.util.Log.WARN, tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        write(android.util.Log.ERROR, tag, format(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable t, String format, Object... args) {
        write(android.util.Log.ERROR, tag, format(format, args) + '\n' + android.util.Log.getStackTraceString(t));
    }

    private static String format(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static void write(int priority, String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(priority, tag, message);
        } else if (Xlog.consoleLogOpen) {
            android.util.Log.println(priority, tag, message);
        }
    }
}
