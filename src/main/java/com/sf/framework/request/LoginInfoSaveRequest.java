/*
 * Saves login information by sending the LoginInfoResult given to the constructor as a JSON
 * request body.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.util.JsonUtil;
import com.sf.trtmstask.task.domain.LoginInfoResult;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoSaveRequest extends ServiceUrlRequest {

    private LoginInfoResult loginInfo;

    public LoginInfoSaveRequest(Context context, LoginInfoResult loginInfo) {
        super(context);
        this.loginInfo = loginInfo;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/logInfo/saveLoginInfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        // 请求参数格式 此处无用
        return new HashMap<>();
    }

    @Override
    protected byte[] buildBody() {
        // Supplies the body directly as the JSON text of loginInfo. String.getBytes encodes it
        // with the platform default charset.
        return JsonUtil.toJson(loginInfo).getBytes();
    }
}
