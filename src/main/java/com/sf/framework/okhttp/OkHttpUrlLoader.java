package com.sf.framework.okhttp;

import android.content.Context;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.b.d;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;

import java.io.InputStream;

import okhttp3.w;

public class OkHttpUrlLoader implements l<d, InputStream> {

    private static w createClient() {
        // Default client: platform certificate and hostname checks stay on.
        return new w();
    }


    public static class Factory implements m<d, InputStream> {

        private w client;

        private static volatile w sharedClient;

        private static w getSharedClient() {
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

        public Factory(w client) {
            this.client = client;
        }


        @Override
        public void a() {
        }

        @Override
        public l<d, InputStream> a(Context context, com.bumptech.glide.load.b.c multiFactory) {
            return new OkHttpUrlLoader(client);
        }
    }


    private final w client;

    public OkHttpUrlLoader(w client) {
        this.client = client;
    }


    @Override
    public c<InputStream> a(d model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }
}
