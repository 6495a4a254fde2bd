/*
 * Decides whether the app in front is this app or a system app. System package names are collected
 * once and cached. The top package comes from getRunningTasks on API levels below 21; from 21 on,
 * it comes from the hidden processState field of running processes, read through reflection.
 */
package com.sf.itsp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sf.app.library.logger.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForegroundAppChecker {

    /**
     * Filled on the first call that finds it empty and reused afterwards; it is never refreshed
     * while the process lives.
     */
    private static List<String> systemPackages = new ArrayList<String>();

    /**
     * Replaced with the given context's PackageManager on every call to isOwnOrSystemAppOnTop.
     */
    private static PackageManager packageManager;

    /**
     * 判断本应用是否已经位于最顶端
     */
    public static boolean isOwnOrSystemAppOnTop(Context context) {
        packageManager = context.getPackageManager();
        if (systemPackages.isEmpty()) {
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            // Sorting by display name only changes the order; which names end up in the cache is
            // the same.
            Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(packageManager));
            for (ApplicationInfo packageInfo : packages) {
                // Only packages with FLAG_SYSTEM set are cached.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    systemPackages.add(packageInfo.packageName);
                }
            }
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int apiVersion = 0;
        try {
            // Build.VERSION.SDK is a string; if it fails to parse, apiVersion stays 0 and the
            // pre-21 path is taken.
            apiVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }

        String runningActivity = null;
        if (apiVersion >= 21) {
            runningActivity = getTopProcessName(context);
        } else {
            runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        // Defaults to true, so when the top package cannot be found (null) the app is treated as
        // being on top.
        boolean result = true;
        if (runningActivity != null) {
            result = runningActivity.equals(context.getPackageName());
            // A cached system package on top also gives true, e.g. a launcher flagged FLAG_SYSTEM
            // counts even though it is not this app.
            for (String packageName : systemPackages) {
                if (packageName.equals(runningActivity)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the process name of the first process with foreground importance whose processState
     * reads 2, or null when none qualifies.
     */
    public static String getTopProcessName(Context context) {
        Field processState = null;
        try {
            // If the field lookup fails, processState stays null, every state stays null, and the
            // method returns null.
            processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            Logger2.logException(e);
        }

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo top = null;
        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                if (processState != null) {
                    try {
                        state = processState.getInt(appProcess);
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
                if (state != null && state == 2) {
                    top = appProcess;
                    break;
                }
            }
        }
        return top == null ? null : top.processName;
    }
}
