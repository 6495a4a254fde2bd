package com.sf.network.http;

/**
 * 支持缓存的监听
 */

public interface CacheHttpListener extends HttpListener {

    /**
     * 当缓存可用时
     *
     * @param retryCount 重试
     * @param content    满足的缓存内容
     */
    void onCacheSuccess(int retryCount, String content);
}
