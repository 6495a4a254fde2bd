/*
 * Holds two shared loopj HTTP clients, both built once at class load with a 22 second timeout: an
 * asynchronous client whose request creation first passes through an interception hook, and a
 * synchronous client. Callers use send, which runs the URL through buildUrl and issues an
 * asynchronous GET with the given parameters and response handler. Because interceptRequest
 * returns null, every asynchronous request falls back to the library's default request creation.
 */
package com.sf.framework.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/***
 * desc:		http 请求客户端
 */

public class RemoteHttpClient {

    private static
    /** 异步HTTP请求客户端 */
    com.loopj.android.http.AsyncHttpClient asyncClient =new com.loopj.android.http.AsyncHttpClient() {
        @Override
        protected com.loopj.android.http.AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient
                                                     client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface
                                                     responseHandler, Context context) {
            // The hook runs before each asynchronous request object is created; a non-null result
            // replaces the default one.
            com.loopj.android.http.AsyncHttpRequest intercept= interceptRequest(client
                    , httpContext, uriRequest, contentType, responseHandler, context);
            return (intercept == null) ? super.newAsyncHttpRequest(client, httpContext,
                    uriRequest, contentType, responseHandler, context) : intercept;
        }
    };

    /** 同步Http请求客户端*/
    private static SyncHttpClient syncHandler;

    static {
        /** 设置 22s timeout */
        asyncClient.setTimeout(22000);
        // Created in the static block, so every caller shares this client and its timeout.
        syncHandler = new SyncHttpClient();
        syncHandler.setTimeout(22000);
    }


    public static String buildUrl(Context context, String url) {
        // The URL is copied unchanged and the context argument is not read, so the result equals
        // the input URL.
        StringBuffer urlBuilder = new StringBuffer(url);

        return urlBuilder.toString();
    }

    /***
     * <p>Desc:  请求拦截，返回 null 时走默认请求
     */
    private static com.loopj.android.http.AsyncHttpRequest interceptRequest(DefaultHttpClient
                                                                     client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface
                                                                     responseHandler, Context context) {
        return null;
    }

    public static void send(Context context, final String url, RequestParams params,
                            final AsyncHttpResponseHandler responseHandler)
    {
        // A GET, so loopj encodes the params into the URL query string rather than a request body;
        // results arrive through the handler's callbacks.
        asyncClient.get(buildUrl(context, url),
                (RequestParams) params, responseHandler);
    }
}
