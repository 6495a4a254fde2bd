/*
 * Requests generation of a verification code for a mobile number, sending mobile as the only
 * parameter.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class VerificationCodeRequest extends ServiceUrlRequest {

    private String mobile;

    public VerificationCodeRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/verificationCode/generate";
    }

    public VerificationCodeRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    protected Map<String, Object> getParams() {
        // A fresh map from Guava's Maps.newHashMap, so the result holds just this key. An unset
        // mobile is sent as a null value.
        Map<String, Object> params = Maps.newHashMap();
        params.put("mobile", mobile);
        return params;
    }
}
