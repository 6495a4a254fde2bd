/*
 * Writes strings, ints and booleans into one private shared-preferences file named at
 * construction, reusing the single editor created then. Each save and clearAll commits
 * synchronously before returning.
 */
package com.sf.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * desc:		 本地偏好管理类
 */

public class PreferenceStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public void clearAll() {
    	// On commit the clear runs before any puts in the same batch, so this removes every key in
    	// the named file.
    	editor.clear();
    	editor.commit();
    }
}
