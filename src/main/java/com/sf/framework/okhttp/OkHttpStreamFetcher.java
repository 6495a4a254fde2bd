/*
 * Fetches one image URL over HTTP for Glide. loadData opens a blocking OkHttp call that carries
 * the URL's headers, rejects unsuccessful responses and returns the body wrapped in a
 * length-checking stream. The body and the stream are kept in fields so that cleanup can close
 * them after loading, and getId supplies the cache key.
 */
package com.sf.framework.okhttp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.sf.app.library.logger.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher {

    private OkHttpClient client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    @Override
    public Object loadData(Priority priority) throws IOException {
        return this.openStream(priority);
    }

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.glideUrl = url;
    }

    public InputStream openStream(Priority priority) throws IOException {

        Request.Builder requestBuilder =
                new Request.Builder().url(this.glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : this.glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // execute() blocks the calling thread until the response arrives, so loadData must be
        // called off the main thread.
        Response asyncResponse = client.newCall(request).execute();
        // The body is stored before the status check, so cleanup still closes it when the request
        // fails with, say, a 404 and the IOException below is thrown.
        this.responseBody = asyncResponse.body();
        boolean successful = asyncResponse.isSuccessful();
        if (!successful) {
            throw new IOException("Request failed with code: " + asyncResponse.code());
        }

        long contentLength = this.responseBody.contentLength();
        // ContentLengthInputStream checks the bytes read against the Content-Length value; OkHttp
        // reports an unknown length as -1.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }


    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Logger2.log("OkHttpStreamFetcher", e);
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {
        // Glide looks up earlier results by this key, which is the URL's cache key.
        return this.glideUrl.getCacheKey();
    }
}
