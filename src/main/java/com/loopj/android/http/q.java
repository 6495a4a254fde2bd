/*
 * An AsyncHttpClient subclass whose b override sets the Content-Type header from str when one is
 * given, then calls run() on the object returned by a(...) before returning a new m built with
 * null.
 */
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class q extends AsyncHttpClient {

    public q() {
        super(false, 80, 443);
    }

    @Override
    protected m b(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest dex,
                                String str, n responseHandler, Context context) {
        // A null str leaves the request's headers as they were.
        if(str != null) {
            dex.addHeader("Content-Type", str);
        }

        // runs the request on the calling thread
        responseHandler.a(true);
        a(client, httpContext, dex, str, responseHandler, context).run();
        return new m(null);
    }
}
