package com.sf.framework.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.c;
import com.loopj.android.http.n;
import com.loopj.android.http.q;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/***
 * desc:		http 请求客户端
 */

public class RemoteHttpClient {

    private static
    /** 异步HTTP请求客户端 */
    com.loopj.android.http.a_2 asyncClient =new com.loopj.android.http.a_2() {
        // Every async request is first offered to interceptRequest, and a non-null result is
        // returned in place of the default request path.
        @Override
        protected com.loopj.android.http.b a(DefaultHttpClient
                                                     client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, n
                                                     responseHandler, Context context) {
            com.loopj.android.http.b intercept= interceptRequest(client
                    , httpContext, uriRequest, contentType, responseHandler, context);
            return (intercept == null) ? super.a(client, httpContext,
                    uriRequest, contentType, responseHandler, context) : intercept;
        }
    };

    /** 同步Http请求客户端*/
    private static q syncHandler;

    static {
        /** 设置 22s timeout */
        asyncClient.a(22000);
        // The sync handler is given the same 22000 value as the async client.
        syncHandler = new q();
        syncHandler.a(22000);
    }


    /**
     * Returns the url unchanged. The context is not read here.
     */
    public static String buildUrl(Context context, String url) {
        StringBuffer urlBuilder = new StringBuffer(url);

        return urlBuilder.toString();
    }

    /***
     * <p>Desc:  请求拦截，返回 null 时走默认请求
     */
    private static com.loopj.android.http.b interceptRequest(DefaultHttpClient
                                                                     client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, n
                                                                     responseHandler, Context context) {
        // Always null here, so every request takes the default path in the override above.
        return null;
    }

    public static void send(Context context, final String url, RequestParams params,
                            final c responseHandler)
    {
        // The url is passed through buildUrl before being handed to the async client with the
        // caller's params and handler.
        asyncClient.a(buildUrl(context, url),
                (RequestParams) params, responseHandler);
    }
}
