package com.sf.network.http;

/**
 * Only a true return from onSuccess lets a cacheable task save the body to its cache file.
 */
public interface HttpListener {

    /**
     * 当操作网络完成时调用。
     *
     * @param result 服务器返回的值
     */
    boolean onSuccess(int retryCount, String result);

    /**
     * 当操作异常时调用
     *
     * @param retry   重试次数
     * @param errCode 错误码
     * @param msg     错误描述
     */
    void onFailure(int retry, int errCode, String msg);
}
