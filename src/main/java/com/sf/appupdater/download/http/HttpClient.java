/*
 * Holds one shared OkHttpClient with 20-second connect, read and write timeouts, created lazily by
 * getInstance. AppUpdater takes the raw client for version checks. enqueue wraps a call so that
 * the body is read on OkHttp's thread and the result is posted to the main looper through
 * HttpCallback. Client options depend on Config's environment and base URL and on isDebug() from
 * com.sf.appupdater.AppUpdater, all read once when the singleton is built.
 */
package com.sf.appupdater.download.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.Config;
import com.sf.appupdater.Environment;
import com.sf.appupdater.util.ClassChecker;
import com.sf.appupdater.util.SslUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc : 封装okhttp
 */
public class HttpClient {
    private static volatile HttpClient instance;
    private Context context;
    private OkHttpClient client;

    /**
     * Bound to the main looper, so each HttpCallback method runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient(Context context) {
        // The application context is stored so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        initClient();
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                ;

        // 仅在sit环境且使用https时生效
        if(isSitEnvironment() && isHttpsUrl()) {
            builder.sslSocketFactory(SslUtils.createTrustAllSocketFactory(), new SslUtils.TrustAllManager());
            builder.hostnameVerifier(new SslUtils.TrustAllHostnameVerifier());
        }

        // 只在debug环境且配置了stetho依赖才启用
        if(AppUpdater.getInstance().isDebug() && ClassChecker.isClassPresent("com.facebook.stetho.okhttp3.StethoInterceptor")) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        client = builder.build();
    }

    private static boolean isSitEnvironment() {
        return Config.getEnvironment() == Environment.SIT;
    }

    private static boolean isHttpsUrl() {
        return Config.baseUrl.toLowerCase().startsWith("https");
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance. Only the first
     * caller's context is used; context arguments from later calls are ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The body is read into a String on OkHttp's thread because reading it is blocking I/O, and
     * only that String is posted. A non-success response has its body closed, and its status code
     * is reported as an Exception.
     */
    public void enqueue(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(response.isSuccessful()) {
                    final String body = response.body().string();

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                }else {
                    response.body().close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new Exception("http状态码错误，code="+response.code()));
                        }
                    });
                }

            }
        });
    }

}
