/*
 * Lists message switch settings for the logged-in account, sending its id from AppPreferences plus
 * a fixed appType of 2 in the inherited params map.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 开关刷新
 *
 */
public class MsgConfigListRequest extends ServiceUrlRequest {

    public MsgConfigListRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaBase/msgConfig/listByUserAndApp";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("username", AppPreferences.getLoginAccountId(context));
        params.put("appType", 2);
        return params;
    }
}
