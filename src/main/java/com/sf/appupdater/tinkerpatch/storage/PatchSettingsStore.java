/*
 * Persists PatchSettings as one JSON string under patch_config_entity in the same private
 * preferences file sf_hotfix_patch that PatchEntityStore uses. The JSON keys carry a setPatch
 * prefix that the field names lack, and load and save must spell them the same way. Errors are
 * printed and never thrown.
 */
package com.sf.appupdater.tinkerpatch.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sf.appupdater.tinkerpatch.entity.PatchSettings;

import org.json.JSONObject;

/***
 * 补丁配置持久化
 */
public class PatchSettingsStore {


    private SharedPreferences preferences;

    public PatchSettingsStore(Context context) {
        preferences = context.getSharedPreferences("sf_hotfix_patch", Context.MODE_PRIVATE);
    }

    /**
     * A missing interval key loads as 0, which the PatchSettings getters then replace with
     * defaults; a missing activity list key gives an empty string, while malformed JSON leaves it
     * null.
     */
    public PatchSettings loadSettings() {
        PatchSettings appSettings = new PatchSettings();
        try {
            String json = preferences.getString("patch_config_entity", "");
            if (!"".equals(json)) {
                JSONObject jsonObject = new JSONObject(json);

                appSettings.setKillMainActivityList(
                        jsonObject.optString("setPatchKillMainActivityList"));

                appSettings.setKillHeartbeatInterval(
                        jsonObject.optLong("setPatchKillHeartbeatInterval"));

                appSettings.setKillMainWaitTime(
                        jsonObject.optLong("setPatchKillMainWaitTime"));

                appSettings.setKillOtherWaitTime(
                        jsonObject.optLong("setPatchKillOtherWaitTime"));

                appSettings.setUpdateCheckHeartbeatInterval(
                        jsonObject.optLong("setPatchUpdateCheckHeartbeatInterval"));



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appSettings;
    }


    /**
     * Values are read through the getters, so intervals are stored already defaulted: a
     * killMainWaitTime of 0 is written as 60000.
     */
    public void saveSettings(PatchSettings settings) {
        if (settings != null) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("setPatchKillMainActivityList",
                        settings.getKillMainActivityList());
                jo.put("setPatchKillHeartbeatInterval",
                        settings.getKillHeartbeatInterval());

                jo.put("setPatchKillMainWaitTime",
                        settings.getKillMainWaitTime());

                jo.put("setPatchKillOtherWaitTime",
                        settings.getKillOtherWaitTime());

                jo.put("setPatchUpdateCheckHeartbeatInterval",
                        settings.getUpdateCheckHeartbeatInterval());

                // Writes synchronously, overwriting the previous settings record.
                preferences.edit().putString("patch_config_entity", jo.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
