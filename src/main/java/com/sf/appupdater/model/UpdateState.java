package com.sf.appupdater.model;

import android.text.TextUtils;

public class UpdateState {
    public boolean enabled = true;
    public int state;

    public String title;
    public String message;

    public boolean silent;

    /**
     * 是否可取消
     */
    public boolean cancelable;
    public int retryCount;

    public String channel;
    public String appKey;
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
