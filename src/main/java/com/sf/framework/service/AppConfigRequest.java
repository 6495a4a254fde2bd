/*
 * Builds a service request for the app configuration query path and hands its params unchanged to
 * the ServiceUrlRequest base it extends.
 */
package com.sf.framework.service;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;

import java.util.Map;

public class AppConfigRequest extends ServiceUrlRequest {
    public AppConfigRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/queryAppConfig";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Returns the inherited params map itself, not a copy.
        return params;
    }
}
