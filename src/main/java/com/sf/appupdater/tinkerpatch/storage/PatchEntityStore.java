/*
 * Persists a PatchEntity as one JSON string under the key patch_entity in the private preferences
 * file sf_hotfix_patch, the same file PatchSettingsStore uses with another key. Loading builds a
 * fresh entity and fills it only when a non-empty string is stored. Saving writes every field and
 * commits synchronously. Neither method throws: errors are printed, and a failed load returns an
 * entity with default fields.
 */
package com.sf.appupdater.tinkerpatch.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sf.appupdater.tinkerpatch.entity.PatchEntity;

import org.json.JSONObject;

public class PatchEntityStore {


    private SharedPreferences preferences;

    public PatchEntityStore(Context context) {
        preferences = context.getSharedPreferences("sf_hotfix_patch", Context.MODE_PRIVATE);
    }

    /**
     * Keys missing from a stored record fall back to optInt's 0 and optString's empty string, so
     * absent text fields load as empty strings, not null.
     */
    public PatchEntity loadEntity() {
        PatchEntity appSettings = new PatchEntity();
        try {
            // With no record stored, the returned entity keeps its Java defaults of 0 and null.
            String json = preferences.getString("patch_entity", "");
            if (!"".equals(json)) {
                JSONObject jsonObject = new JSONObject(json);

                appSettings.setPatchServerVersionCode(
                        jsonObject.optInt("patchServerVersionCode"));

                appSettings.setPatchLocalVersionCode(
                        jsonObject.optInt("patchLocalVersionCode"));

                appSettings.setPatchLoadedVersionCode(
                        jsonObject.optInt("patchLoadedVersionCode"));

                appSettings.setApkVersionCode(
                        jsonObject.optInt("apkVersionCode"));

                appSettings.setLocalPath(
                        jsonObject.optString("localPath"));

                appSettings.setMd5(
                        jsonObject.optString("md5"));

                appSettings.setPatchMessage(
                        jsonObject.optString("patchMessage"));

                appSettings.setPatchVersionName(
                        jsonObject.optString("patchVersionName"));

                appSettings.setApkVersionName(
                        jsonObject.optString("apkVersionName"));

            }
        } catch (Exception e) {
            // Malformed JSON fails in the JSONObject constructor before any setter runs, so the
            // entity comes back with defaults.
            e.printStackTrace();
        }
        return appSettings;
    }


    public void saveEntity(PatchEntity patchEntity) {
        if (patchEntity != null) {
            try {
                JSONObject jo = new JSONObject();
                // JSONObject.put drops a key whose value is null, so null string fields are read
                // back later as empty strings.
                jo.put("apkVersionCode",
                        patchEntity.getApkVersionCode());
                jo.put("apkVersionName",
                        patchEntity.getApkVersionName());

                jo.put("patchServerVersionCode",
                        patchEntity.getPatchServerVersionCode());

                jo.put("patchLocalVersionCode",
                        patchEntity.getPatchLocalVersionCode());

                jo.put("patchLoadedVersionCode",
                        patchEntity.getPatchLoadedVersionCode());

                jo.put("patchVersionName",
                        patchEntity.getPatchVersionName());

                jo.put("localPath",
                        patchEntity.getLocalPath());

                jo.put("patchMessage",
                        patchEntity.getPatchMessage());

                jo.put("md5",
                        patchEntity.getMd5());

                // commit writes synchronously and replaces any earlier record under this key.
                preferences.edit().putString("patch_entity", jo.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
