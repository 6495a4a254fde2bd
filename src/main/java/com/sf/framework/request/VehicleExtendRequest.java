/*
 * Sends vehicle extension data to an endpoint chosen by the caller. setParams stores a type
 * number, a user code and an extension-info string. setUrl stores the path that getUrlPath returns
 * unchanged.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class VehicleExtendRequest extends ServiceUrlRequest {

    private int type;
    private String userCode;
    private String vehicleExtendInfo;
    private String url;
    public VehicleExtendRequest(Context context) {
        super(context);
    }

    public VehicleExtendRequest setParams(int type, String userCode, String vehicleExtendInfo) {
        this.type = type;
        this.userCode = userCode;
        this.vehicleExtendInfo = vehicleExtendInfo;
        return this;
    }
    /**
     * The endpoint path is whatever the caller passes. Without this call, getUrlPath returns null.
     */
    public VehicleExtendRequest setUrl(String url) {
        this.url = url;
        return this;
    }
    @Override
    protected String getUrlPath() {
        return url;
    }

    @Override
    protected Map<String, Object> getParams() {
        // Writes into the inherited params map. type is an int field, so it defaults to 0 and is
        // sent as 0 when setParams is never called.
        params.put("type", type);
        params.put("userCode", userCode);
        params.put("vehicleExtendInfo", vehicleExtendInfo);
        return params;
    }
}
