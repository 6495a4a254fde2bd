/*
 * Receives network failures: the status code and a connectivity message.
 */
package com.sf.library.request;

/**
 * 请求异常的回调
 */
public interface ErrorListener {
    public void onError(String status, String message);
}
