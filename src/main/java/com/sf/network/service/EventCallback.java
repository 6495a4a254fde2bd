package com.sf.network.service;

/**
 * @Class com.sf.network.service.EventCallback
 * @Description 回调
 */
public interface EventCallback {

    /**
     * This is the only method, so the interface can be implemented with a lambda.
     */
    void onResult(int errCode, String result);

}
