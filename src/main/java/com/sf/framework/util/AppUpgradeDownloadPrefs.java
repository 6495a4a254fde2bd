/*
 * Persists the id and file name of an upgrade download in one private shared-preferences file,
 * reached through the application instance so callers need no Context. Each setter writes a single
 * key and commits; getters fall back to -1 and an empty string when nothing was saved.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sf.framework.TransitApplication;

/**
 * desc:		App升级版本下载共享信息
 */

public class AppUpgradeDownloadPrefs {

    private static SharedPreferences getPrefs(final String pName) {
        return TransitApplication.getInstance().getSharedPreferences(
                pName, Activity.MODE_PRIVATE);
    }

    private static Editor getEditor(final String pName) {
        return getPrefs(pName).edit();
    }

    public static void setDownloadId(final long downloadId) {
        Editor editor = getEditor("AppUpgradeDownload");

        editor.putLong("AppUpgradeDownloadID", downloadId);

        // commit blocks until the value is written to disk; its boolean result is ignored.
        editor.commit();
    }

    public static long getDownloadId() {
        SharedPreferences p = getPrefs("AppUpgradeDownload");

        // -1 is returned when no download id has been saved.
        return p.getLong("AppUpgradeDownloadID", -1);
    }

    public static void setDownloadFileName(final String downloadFileName) {
        Editor editor = getEditor("AppUpgradeDownload");

        editor.putString("AppUpgradeDownloadFileName", downloadFileName);

        editor.commit();
    }

    public static String getDownloadFileName() {
        SharedPreferences p = getPrefs("AppUpgradeDownload");

        return p.getString("AppUpgradeDownloadFileName", "");
    }
}
