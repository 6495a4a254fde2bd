package com.sf.appupdater.appupdate;

/**
 * @desc : 版本请求器
 */
public interface VersionRequester {

    /**
     * @param url 请求地址
     * @param body 请求数据
     * @param callback 请求结果回调
     */
    void request(UpdateCheckCallback callback, String url, byte[] body);
}
