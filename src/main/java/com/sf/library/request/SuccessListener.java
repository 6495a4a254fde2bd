/*
 * Receives the parsed RequestResult, which can also carry a business failure.
 */
package com.sf.library.request;

import com.sf.library.net.response.RequestResult;

/**
 * 请求成功的回调
 */
public interface SuccessListener {
    public void onSuccess(RequestResult result);
}
