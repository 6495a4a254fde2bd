/*
 * Checks whether the AMap app is installed, launches it, or opens its navigation screen through an
 * androidamap URI.
 */
package com.sf.itsp.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sf.framework.TransitApplication;

/**
 * Hands navigation to the AMap app through its URI scheme.
 */
public class AmapUtil {
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static boolean isAmapInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes the false result.
            TransitApplication.getInstance().getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Drives from the current position to the given point.
     */
    public static void navigate(Activity activity, String latitude, String longitude) {
        // lat and lon are inserted as given, without encoding, so they must already be plain
        // decimal strings such as 22.54.
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=" + activity.getPackageName()
                + "&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=2");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinned to AMap, so without it startActivity throws ActivityNotFoundException; check
        // isAmapInstalled first.
        intent.setPackage(AMAP_PACKAGE);
        activity.startActivity(intent);
    }

    public static void openAmap(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(AMAP_PACKAGE);
        // Null when AMap is missing or has no launcher activity; then nothing happens.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
