/*
 * Stores one list at a time as Gson JSON in a named preference file and reads it back.
 */
package com.sf.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PreferenceCache {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceCache(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        // One editor is reused for every write.
        editor = preferences.edit();
    }

    public <T> void putList(String key, List<T> list) {

        // A null or empty list is ignored, so it cannot clear a stored list; clear does that.
        if (list == null || list.isEmpty())
            return;

        String strJson = new Gson().toJson(list);
        // Every key in the file is removed first, so storing under one key drops lists under other
        // keys; commit writes synchronously.
        editor.clear();
        editor.putString(key, strJson);
        editor.commit();
    }

    public <T> List<T> getList(String key) {
        List<T> map = new ArrayList<>();

        String strJson = preferences.getString(key, null);
        if (strJson == null) {
            // A missing key yields a new empty list, never null.
            return map;
        }
        map = new Gson().fromJson(strJson
                , new TypeToken<List<T>>() {
                }.getType());

        return map;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }
}
