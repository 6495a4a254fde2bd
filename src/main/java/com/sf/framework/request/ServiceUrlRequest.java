package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.util.AppUtil;

/**
 * 接口请求
 */
public abstract class ServiceUrlRequest extends BasicRequest {
    public ServiceUrlRequest(Context context) {
        super(context);
    }

    /**
     * HTTP server base plus getUrlPath, resolved on every call.
     */
    @Override
    public String getUrl() {
        return AppUtil.getHttpServer(context) + getUrlPath();
    }
}
