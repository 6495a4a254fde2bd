package com.sf.framework.okhttp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.b.d;
import com.sf.app.library.logger.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.w;
import okhttp3.y;

public class OkHttpStreamFetcher implements c {

    private w client;
    private final d glideUrl;
    private InputStream stream;
    private ab responseBody;

    @Override
    public Object a(Priority priority) throws IOException {
        return this.openStream(priority);
    }

    public OkHttpStreamFetcher(w client, d url) {
        this.client = client;
        this.glideUrl = url;
    }

    public InputStream openStream(Priority priority) throws IOException {

        y.a_2 requestBuilder =
                new y.a_2().a(this.glideUrl.b());
        for (Map.Entry<String, String> headerEntry : this.glideUrl.c().entrySet()) {
            requestBuilder.b(headerEntry.getKey(), headerEntry.getValue());
        }
        y request = requestBuilder.b();

        aa asyncResponse = client.a(request).b();
        this.responseBody = asyncResponse.h();
        boolean successful = asyncResponse.d();
        if (!successful) {
            throw new IOException("Request failed with code: " + asyncResponse.c());
        }

        long contentLength = this.responseBody.contentLength();
        stream = com.bumptech.glide.g.b.a(responseBody.byteStream(), contentLength);
        return stream;
    }


    @Override
    public void a() {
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
    public void c() {

    }

    @Override
    public String b() {
        return this.glideUrl.d();
    }
}
