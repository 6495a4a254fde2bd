/*
 * Static lookups about the installed app and its memory. Version code and name come from the
 * PackageManager, the APK path from the application info and its MD5 from HashUtils, the heap
 * class from ActivityManager, and the free and used heap from the Java runtime.
 */
package com.sf.appupdater.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class AppInfo {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package that cannot be found gives 0 here, and an empty name in getVersionName,
        // instead of an exception.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 已安装APK文件的路径
     */
    public static String getSourceDir(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * 已安装APK文件的MD5（应用Hash），无法读取时返回null
     */
    public static String getSourceMd5(Context context) {
        // Reads the whole APK, so the time taken grows with its size; any read error yields null.
        return HashUtils.md5File(new File(getSourceDir(context)));
    }

    /**
     * 单个应用可用的堆大小，单位MB
     */
    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns megabytes, unlike the two methods below, which return bytes.
        return am.getMemoryClass();
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is allocated minus free: a 64 MB heap with 20 MB free gives 44 MB. Memory
        // the runtime has not yet allocated appears in neither figure.
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
