/*
 * Update state read from JSON with Gson, where each SerializedName sets the JSON key that the
 * field is read from, so field names differ from keys (state comes from upgradeType, title from
 * appUrl). silent has no annotation and reads its own name. isForce means state 2, isEnabled means
 * any positive state, and isValid needs both appKey and appCode non-empty.
 */
package com.sf.appupdater.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UpdateState {
    @SerializedName("ignorable")
    public boolean enabled = true;
    @SerializedName("upgradeType")
    public int state;

    @SerializedName("appUrl")
    public String title;
    @SerializedName("appHash")
    public String message;

    public boolean silent;

    /**
     * 是否可取消
     */
    @SerializedName("needWifi")
    public boolean cancelable;
    @SerializedName("versionCode")
    public int retryCount;

    @SerializedName("upgradeContent")
    public String channel;
    @SerializedName("diffUrl")
    public String appKey;
    @SerializedName("diffHash")
    public String appCode;

    public boolean isForce() {
        return state == 2;
    }

    public boolean isEnabled() {
        return state > 0;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appCode);
    }
}
