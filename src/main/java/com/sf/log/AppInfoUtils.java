/*
 * Reads the integer "AppId" from the application's manifest meta-data and returns 0 when it cannot
 * be read.
 */
package com.sf.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static int getAppId(Context context) {
        try {
            ApplicationInfo appInfo = getAppInfo(context);
            if (appInfo != null) {
                // Bundle.getInt returns 0 for a missing key; a null metaData throws, and the throw
                // is caught below.
                return appInfo.metaData.getInt("AppId");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static ApplicationInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
