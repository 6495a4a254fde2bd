/*
 * Keeps install and version markers, plus generic long and int values, in a private
 * SharedPreferences file named after the appId, so each appId has its own state. isFirstInstall,
 * markInstalled, hasVersionChanged and saveAppVersion work together at startup: the first run
 * records the version, and later runs compare the current version against it.
 */
package com.sf.gather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GatherPrefs {

    private SharedPreferences prefs;

    public GatherPrefs(Context context, String appId) {
        // The application context is used, so the prefs object holds no Activity or other
        // short-lived context.
        prefs = context.getApplicationContext().getSharedPreferences("sp_gather_" + appId, Context.MODE_PRIVATE);
    }

    /**
     * 是否第一次运行，需要同时检查该字段和version字段
     */
    public boolean isFirstInstall() {
        return prefs.getBoolean("first_install", true);
    }

    public void markInstalled(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_install", false);
        editor.putString("app_v", version);
        // commit writes synchronously, so the marker and version are stored before the caller
        // continues; the long and int setters below use asynchronous apply instead.
        editor.commit();
    }

    /**
     * 已保存的版本是否与当前版本不同
     */
    public boolean hasVersionChanged(String version) {
        String savedVersion = prefs.getString("app_v", null);
        // When no version is saved this returns false, so a missing version is never reported as a
        // change.
        return savedVersion != null && !savedVersion.equals(version);
    }

    public void saveAppVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_v", version);
        editor.commit();
    }


    public String getLocation() {
        SharedPreferences prefs = this.prefs;
        String loc = prefs.getString("LOCATION", "");
        // An empty stored value becomes null, so callers only need to test for null.
        return TextUtils.isEmpty(loc) ? null : loc;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

}
