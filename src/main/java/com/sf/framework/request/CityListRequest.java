/*
 * Fetches the full city list by posting an empty parameter map to the city endpoint.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 全量城市请求
 *        城市信息 : /resource/allCity/getCity
 *        HTTP方法 : POST
 */
public class CityListRequest extends ServiceUrlRequest {

    public CityListRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/allCity/getCity";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A fresh empty map, so nothing in the inherited params map, such as basicInfo, is sent.
        return Maps.newHashMap();
    }
}
