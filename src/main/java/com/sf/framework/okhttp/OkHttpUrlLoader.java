/*
 * Gives Glide loaders that fetch GlideUrl models through OkHttp. The no-argument Factory lazily
 * creates one process-wide client and passes it to every loader it builds. Each loader then gives
 * that client to a new fetcher for each request, so all loads made through default factories share
 * one client and its connection pool.
 */
package com.sf.framework.okhttp;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private static OkHttpClient createClient() {
        // Default client: platform certificate and hostname checks stay on.
        return new OkHttpClient();
    }


    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private OkHttpClient client;

        /**
         * volatile makes the double-checked lock in getSharedClient publish a fully built client
         * to other threads.
         */
        private static volatile OkHttpClient sharedClient;

        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = createClient();
                    }
                }
            }
            return sharedClient;
        }


        public Factory() {
            this(getSharedClient());
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }


        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Building a new loader on each call is cheap because each loader only wraps the
            // client this factory holds.
            return new OkHttpUrlLoader(client);
        }
    }


    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }


    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }
}
