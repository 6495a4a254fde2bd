/*
 * Submits the logged-in user's supplier information to the server, sending only the username.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交供应商接口
 */
public class SupplierCommitRequest extends ServiceUrlRequest {
    public SupplierCommitRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/appSupplierService/commitSupplier";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        // Read from preferences when execute builds the body, not at construction.
        map.put("username", AppPreferences.getLoginAccountId(context));
        return map;
    }

}
