/*
 * Reads integer entries from the application's manifest meta-data and returns 0 whenever the entry
 * is missing or the lookup fails.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
    public static int getPatchCode(Context context) {
        int patchCode = 0;
        try {
            ApplicationInfo info = getApplicationInfo(context);
            if (info != null) {
                // If the app has no meta-data bundle, metaData is null and the
                // NullPointerException lands in the catch below, so the result stays 0.
                patchCode = info.metaData.getInt("PATCH_CODE", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patchCode;
    }

    private static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        // Its NameNotFoundException, like any other exception here, is caught by both public
        // readers and becomes a 0 result.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

    /**
     * 读取元数据中的 TINKER_ID，读取失败时返回 0
     */
    public static int getTinkerId(Context context) {
        int tinkerId = 0;
        try {
            ApplicationInfo info = getApplicationInfo(context);
            if (info != null) {
                tinkerId = info.metaData.getInt("TINKER_ID", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tinkerId;
    }
}
