package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport (a crash-reporting service, can't be had here): an
 * uncaught exception is written to the log with the app id and user id, then handed on to the
 * handler that was there before.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile String userId;

    public static void initCrashReport(Context context, final String appId, boolean debug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "crash appId=" + appId + " userId=" + userId + " thread=" + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
