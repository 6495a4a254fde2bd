/*
 * Keeps updater state in one private SharedPreferences file. Patch and config records are stored
 * as Gson JSON followed by a colon and a hash from HashUtils.hmacMd5Hex; reads recompute the hash
 * and throw CryptoException when it is missing or differs. Their keys contain the installed
 * version code, so records saved under one app version are not found by another.
 */
package com.sf.appupdater.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sf.appupdater.exception.CryptoException;
import com.sf.appupdater.model.ConfigInfoPair;
import com.sf.appupdater.model.PatchInfoPair;
import com.sf.appupdater.util.AppInfo;
import com.sf.appupdater.util.GsonUtils;
import com.sf.appupdater.util.HashUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePreferences {
    private SharedPreferences preferences;
    private final String versionKey;

    public UpdatePreferences(Context context) {
        Context appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("sp_app_updater", Context.MODE_PRIVATE);
        // Version code 42 gives version_code_42, so the patch key becomes
        // key_local_patch_info_version_code_42.
        versionKey = "version_code_" + AppInfo.getVersionCode(appContext);
    }

    public void ignoreVersion(int versionCode) {
        // 复制一份，避免修改SharedPreferences返回的集合导致无法保存
        Set<String> ignoredVersions = new HashSet<>(getIgnoredVersions());
        // Writes only for a new code; repeating a call changes nothing.
        if (!ignoredVersions.contains(versionCode + "")) {
            ignoredVersions.add(versionCode + "");
            preferences.edit().putStringSet("key_ignored_version", ignoredVersions).apply();
        }
    }

    public boolean isVersionIgnored(int versionCode) {
        return getIgnoredVersions().contains(versionCode + "");
    }

    private Set<String> getIgnoredVersions() {
        return preferences.getStringSet("key_ignored_version", new HashSet<String>(1));
    }

    public String getChannel() {
        return preferences.getString("key_channel", "");
    }

    public String getLocation() {
        return preferences.getString("key_location", "");
    }

    public String getUserId() {
        return preferences.getString("key_user_id", "");
    }

    /**
     * Returns the stored tag only if it parses as a JSON object; otherwise the stored value is
     * removed and an empty string is returned.
     */
    public String getCustomTag() {
        String customTag = preferences.getString("key_custom_tag", "");
        if (!TextUtils.isEmpty(customTag)) {
            try {
                new JSONObject(customTag);
                return customTag;
            } catch (JSONException e) {
                e.printStackTrace();
                preferences.edit().remove("key_custom_tag").apply();
            }
        }
        return "";
    }

    public PatchInfoPair getLocalPatchInfo() throws CryptoException {
        String json = preferences.getString("key_local_patch_info_" + versionKey, "");
        // Returns null when nothing is stored; a value that fails the hash check throws instead.
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(decrypt(json), PatchInfoPair.class);
    }

    public void saveLocalPatchInfo(PatchInfoPair pair) {
        String json = encrypt(GsonUtils.toJson(pair));
        // Nothing is written when encrypt returns null or empty, which happens only when Gson
        // produced no text.
        if (!TextUtils.isEmpty(json)) {
            preferences.edit().putString("key_local_patch_info_" + versionKey, json).apply();
        }
    }

    public void clearLocalPatchInfo() {
        preferences.edit().remove("key_local_patch_info_" + versionKey).apply();
    }

    /**
     * Each code gets its own key under the current version.
     */
    public void saveLocalConfigInfo(String code, ConfigInfoPair pair) {
        String json = encrypt(GsonUtils.toJson(pair));
        if (!TextUtils.isEmpty(json)) {
            preferences.edit().putString("key_local_config_info_" + versionKey + "_" + code, json).apply();
        }
    }

    public void clearLocalConfigInfo(String code) {
        preferences.edit().remove("key_local_config_info_" + versionKey + "_" + code).apply();
    }

    public ConfigInfoPair getLocalConfigInfo(String code) throws CryptoException {
        String json = preferences.getString("key_local_config_info_" + versionKey + "_" + code, "");
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(decrypt(json), ConfigInfoPair.class);
    }

    private String encrypt(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The JSON is stored as readable text; decrypt recomputes this hash to check it.
            return str + ":" + HashUtils.hmacMd5Hex(str, "AppUpdater");
        }
        return str;
    }

    private String decrypt(String str) throws CryptoException {
        // Splits at the last colon, so colons inside the JSON stay in the JSON part.
        int index = str.lastIndexOf(":");
        if (index == -1) {
            throw new CryptoException("数据遭到破坏");
        }
        String md5 = str.substring(index + 1);
        String json = str.substring(0, index);
        // A record with nothing before or after the colon is rejected.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(json)) {
            throw new CryptoException("数据遭到破坏");
        }
        String localMd5 = HashUtils.hmacMd5Hex(json, "AppUpdater");
        if (!md5.equals(localMd5)) {
            throw new CryptoException("数据MD5校验失败");
        }
        return json;
    }
}
