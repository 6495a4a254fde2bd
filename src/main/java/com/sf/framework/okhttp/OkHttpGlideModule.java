package com.sf.framework.okhttp;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.b.d;

import java.io.InputStream;

public class OkHttpGlideModule implements com.bumptech.glide.d.a_2 {

    @Override
    public void a(Context context, h glideBuilder) {
        glideBuilder.a(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void a(Context context, g_2 glide) {
        glide.a(d.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
