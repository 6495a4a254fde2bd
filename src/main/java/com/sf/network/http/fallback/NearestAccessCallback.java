package com.sf.network.http.fallback;

/**
 * 描述 获取最近接入点回调
 */

public interface NearestAccessCallback {

    /**
     * 获取最近接入点成功
     */
    void onSuccess(String host);

    /**
     * 获取最近接手点失败
     */
    void onError(String errorMsg, int errorCode);
}
