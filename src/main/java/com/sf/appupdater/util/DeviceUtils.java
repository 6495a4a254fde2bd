/*
 * Static reads of device facts. OS release, manufacturer and model come from Build, storage state
 * and space from Environment and StatFs, and RAM figures from an ActivityManager.MemoryInfo filled
 * on each call.
 */
package com.sf.appupdater.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class DeviceUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储可用字节数
     */
    public static long getExternalAvailableBytes() {
        // Bytes free to the app on the external storage's file system; StatFs throws
        // IllegalArgumentException for an unusable path, so check isExternalStorageMounted first.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * 外部存储总字节数
     */
    public static long getExternalTotalBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getTotalMemory(Context context) {
        // Each call fills a new MemoryInfo, so total and available memory read by two calls come
        // from two separate snapshots.
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
