/*
 * Runs one HTTP request whose engine events arrive through the callback field: onStart may first
 * serve a cached copy, onData collects response bytes, onError maps an engine error to a numeric
 * code, and onFinish turns the bytes into a UTF-8 string. Results go to an HttpListener through
 * the main-thread Handler, and cached text goes only to a CacheHttpListener. The disk cache is a
 * file in app storage named by the MD5 of the URL, with an assets file as fallback. It is written
 * only when onSuccess returns true and saveToCache is set. Builder holds the settings, and
 * execute() copies method, headers, form params, URL and body onto the request.
 */
package com.sf.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.HttpEngine;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CacheableHttpTask extends AbstractHttpTask {

    /**
     * 发送到UI线程
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求的内容
     */
    private ByteArrayOutputStream responseBuffer;

    private String logTag = "";

    private String cacheKeyPrefix = "";

    /**
     * 请求回调
     */
    protected HttpListener httpListener;
    private Handler handler;

    /**
     * 缓存相关配置
     */
    private boolean saveToCache;       //=true, 成功后写入缓存
    private boolean readCacheOnError;  //=true, 请求失败后，使用缓存
    private boolean readCacheFirst;    //=true, 首先读本地的值
    private boolean cacheOnly;         //=true, 仅仅使用缓存
    private String cacheAlias;         //=资产目录下的缓存文件


    /**
     * Kept so execute() can copy the request settings onto the task after construction.
     */
    private Builder options;

    /**
     * All engine events for this task pass through here and are translated into httpListener calls.
     */
    private HttpTaskCallback callback = new HttpTaskCallback() {
        @Override
        public void onStart(AbstractHttpTask task) {
            //首先读取缓存的内容
            if (readCacheFirst || cacheOnly) {
                // Cache files are named by the MD5 of the URL, the same name writeCache and
                // deleteCache use.
                String cacheName = HttpUtils.md5(getUrl());
                // With cacheOnly, forceCache is true so the posted cache callback still runs after
                // release() below, when isReleased() would otherwise drop it.
                readCache(cacheName, cacheOnly);
            }

            //仅仅使用缓存
            if (cacheOnly) {
                // release() follows the cache read, so later notifySuccess and notifyFailure
                // calls, which check isReleased(), drop any network result.
                release();
            }

        }

        @Override
        public void onError(AbstractHttpTask task, EngineError error, String msg) {
            int errorCode;
            String errMsg;
            // Mapping: a malformed URL gives 1 and an unknown error gives 0. A server or
            // unrecognised response uses getPriority() with the buffered body as the message, and
            // anything else gives 3 with a network error prefix.
            if (error == EngineError.ERROR_MALFORMEDURL) {
                errorCode = 1;
                errMsg = "url error-" + msg;
            } else if (error == EngineError.ERROR_UNKNOWN) {
                errorCode = 0;
                errMsg = "unknow error-" + msg;
            } else if (error == EngineError.ERROR_SERVER || error == EngineError.ERROR_UNKNOWN_RESPONSE) {
                //服务器错误时以响应内容作为错误信息
                errorCode = task.getPriority();
                // For example, a server error whose body was the bytes of "busy" yields errMsg
                // "busy"; with no buffered bytes the message is empty.
                try {
                    errMsg = responseBuffer != null && responseBuffer.size() > 0 ? new String(responseBuffer.toByteArray(), "UTF-8") : "";
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    errMsg = "";
                }
            } else {
                errorCode = 3;
                errMsg = "network error-" + msg;
            }
            // The code is stored in taskId, so if onFinish runs afterwards it sees a value other
            // than -1 and reports failure instead of success.
            taskId = errorCode;

            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", "onTaskFailure mErrorCode:" + taskId);
            }
            //读取缓存
            if (readCacheOnError) {
                // The cache read comes before notifyFailure and both post to the same Handler, so
                // a CacheHttpListener receives the cached text before onFailure.
                String cacheName = HttpUtils.md5(getUrl());
                readCache(cacheName, false);
            }
            notifyFailure(taskId, errMsg);
        }

        @Override
        public void onData(AbstractHttpTask task, byte[] datas, int length) {
            try {
                // The buffer starts at 8192 bytes and grows as chunks arrive; only the first
                // length bytes of datas are copied.
                if (null == responseBuffer) {
                    responseBuffer = new ByteArrayOutputStream(8192);
                }
                responseBuffer.write(datas, 0, length);
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure records code 6; onFinish then throws TaskException(6) and the
                // listener gets onFailure with 6 instead of a partial body.
                taskId = 6;
            }
        }

        @Override
        public void onFinish(AbstractHttpTask task) {
            try {
                // Any value other than -1 means an earlier step stored an error code; throwing
                // routes it through the catch below to notifyFailure.
                if (taskId != -1) {
                    throw new TaskException(taskId, "error before convert");
                }
                String result = "";

                try {
                    // With no data received, the result stays the empty string and is still
                    // reported as success.
                    if (responseBuffer != null) {
                        result = new String(responseBuffer.toByteArray(), "UTF-8");
                    }
                } catch (Exception ex) {
                    // A failed UTF-8 decode is reported as code 2.
                    throw new TaskException(2, ex.getMessage(), ex);
                }
                if (DEBUG) {
                    Log.d("HTTP_AbstractHttpTask", "onTaskSuccess result:" + result);
                }
                notifySuccess(result);
            } catch (Exception e) {
                e.printStackTrace();
                // toErrorCode keeps a TaskException's own code and turns any other exception into
                // 8; a listener exception from the direct branch of notifySuccess arrives here as
                // 7.
                taskId = toErrorCode(e);
                // This removes only the ResponseCache entry for the URL; the file cache is left as
                // it is.
                clearCache();
                notifyFailure(taskId, "");
            } finally {
                // Runs after both success and failure, so the buffer never carries over to another
                // response.
                closeBuffer();
            }

        }
    };

    /**
     * Initializes the basic parts of the request.
     *
     * @param builder options
     */
    protected CacheableHttpTask(Builder builder) {
        super(builder.context);
        // The base class sees only this callback; the user's listener is reached through
        // httpListener.
        super.setListener(callback);
        // Every task uses the main looper, so listener methods run on the main thread.
        handler = mainHandler;
        options = builder;
        setRetryCount(options.retryCount);
        httpListener = options.listener;
        saveToCache = options.saveToCache;
        readCacheOnError = options.readCacheOnError;
        readCacheFirst = options.readCacheFirst;
        cacheOnly = options.cacheOnly;
        cacheAlias = options.cacheAlias;
        setWriteTimeout(options.connectTimeout);
        setConnectTimeout(options.readTimeout);
        setReadTimeout(options.writeTimeout);
        // Gzip is requested for every task at construction.
        addAcceptEncoding();
    }

    @Override
    protected void execute() {
        // With no options, nothing is configured and the request keeps its defaults.
        if (options == null) {
            return;
        }
        setMethod(options.method);
        addHeaders(options.headers);
        addFormParams(options.extras);
        setUrl(options.url);

        // A body is attached only for POST and only when one was given; for other methods it is
        // ignored.
        if (getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            if (options.body != null) {
                setBody(options.body);
            }
        }
    }

    /**
     * 配置接收gzip
     */
    private void addAcceptEncoding() {
        addHeader("Accept-Encoding", "gzip");
    }

    /**
     * Nulls the field after closing, so a second call does nothing and the next onData starts a
     * new buffer.
     */
    protected void closeBuffer() {
        try {
            if (responseBuffer != null) {
                responseBuffer.close();
                responseBuffer = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void notifySuccess(final String result) throws TaskException {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " success");
        }

        // Rotators are reset on every successful response, even when no listener will be told.
        FallbackManager.getInstance().resetRotators();
        // Checked here and again inside the Runnable, because the task may be released between
        // posting and running.
        if (httpListener == null || isReleased()) {
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " mListener is null || isCancel()");
            }
            return;
        }

        if (handler != null) { //post到UI线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (httpListener == null || isReleased()) {
                        return;
                    }
                    try {
                        // Only when onSuccess returns true is the result written to the file
                        // cache, and then only if saveToCache is set.
                        if (httpListener.onSuccess(getRetryCount(), result)) {
                            if (saveToCache) {
                                writeCache(result);
                            }
                        }
                    } catch (Exception exp) {
                        // A listener exception drops both the file and the ResponseCache copies.
                        // On the main thread it is rethrown as IllegalStateException, which
                        // onFinish's catch never sees because it runs later.
                        invalidateCache();
                        throw new IllegalStateException("onSuccess run exception", exp);
                    }
                }
            });

        } else { //直接调用
            if (httpListener == null || isReleased()) {
                return;
            }
            try {
                if (httpListener.onSuccess(getRetryCount(), result)) {
                    if (saveToCache) {
                        writeCache(result);
                    }
                }
            } catch (Exception exp) {
                invalidateCache();
                // In the direct branch the exception becomes TaskException 7, which onFinish
                // catches and reports through notifyFailure.
                throw new TaskException(7, exp.getMessage(), exp);
            }
        }
    }

    private void notifyCacheSuccess(final boolean forceCache, final String result) throws TaskException {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " successCache");
        }

        // Only a CacheHttpListener gets cached text; forceCache lets it through even after
        // release, which the cacheOnly path in onStart relies on.
        if (httpListener == null || !(httpListener instanceof CacheHttpListener) || (isReleased() && !forceCache)) {
            return;
        }

        if (handler != null) { //post到UI线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked at run time with the same rule, since the task may have been
                    // released after posting.
                    if (httpListener == null || !(httpListener instanceof CacheHttpListener) || (isReleased() && !forceCache)) {
                        return;
                    }
                    try {
                        ((CacheHttpListener) httpListener).onCacheSuccess(getRetryCount(), result);
                    } catch (Exception exp) {
                        invalidateCache();
                        throw new IllegalStateException("onCacheSuccess run exception", exp);
                    }
                }
            });

        } else { //直接调用
            if (httpListener == null || !(httpListener instanceof CacheHttpListener) || (isReleased() && !forceCache)) {
                return;
            }
            try {
                ((CacheHttpListener) httpListener).onCacheSuccess(getRetryCount(), result);
            } catch (Exception exp) {
                invalidateCache();
                throw new TaskException(7, exp.getMessage(), exp);
            }
        }
    }

    private void notifyFailure(final int errorCode, final String errMsg) {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " failed: httpCode=" + getPriority() + " errorCode=" + getTaskId());
        }

        // Once the task is released, failures are dropped; unlike cache delivery, there is no
        // forceCache override.
        if (httpListener == null || isReleased()) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (httpListener == null || isReleased()) {
                        return;
                    }
                    httpListener.onFailure(getRetryCount(), errorCode, errMsg);
                }
            });
        } else {
            if (httpListener == null || isReleased()) {
                return;
            }
            httpListener.onFailure(getRetryCount(), errorCode, errMsg);
        }
    }


    private void writeCache(String value) {
        // Overwrites the file named by the MD5 of the URL, which is the name readCache looks up.
        String cacheName = HttpUtils.md5(getUrl());
        HttpUtils.saveFile(getAppContext(), cacheName, value);
    }

    private void deleteCache() {
        // Only tasks that save to the cache or read it first delete the file, and a failed delete
        // is ignored.
        if (saveToCache || readCacheFirst) {
            try {
                getAppContext().deleteFile(HttpUtils.md5(getUrl()));
            } catch (Exception e) {
                // 删除失败时忽略
            }
        }
    }

    public void clearCache() {
        // ResponseCache is keyed by the plain URL, whereas the file cache uses its MD5.
        String key = getUrl();
        ResponseCache cache = ResponseCache.getInstance();
        if (cache != null) {
            cache.remove(key);
        }
    }

    private void invalidateCache() {
        if (HttpEngine.DEBUG) {
            Log.i("HTTP_AbstractHttpTask", "cache invalid, clear cache");
        }
        // Clears both stores: the app-storage file, then the ResponseCache entry.
        deleteCache();
        clearCache();
    }

    /**
     * 读取缓存
     *
     * @param key        缓存文件名
     * @param forceCache 强制缓存
     */
    protected void readCache(String key, boolean forceCache) {
        String result = null;
        // Lookup order is the file in app storage, then the asset named by cacheAlias; if neither
        // yields non-empty text, nothing is delivered.
        if (HttpUtils.fileExistsIn(getAppContext(), key)) {
            result = HttpUtils.readFile(getAppContext(), key);
        } else if (!TextUtils.isEmpty(cacheAlias)) {
            result = HttpUtils.readAsset(getAppContext(), cacheAlias);
        }
        if (!TextUtils.isEmpty(result)) {
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " readCache:" + result);
            }
            try {
                // Delivery errors, such as a TaskException 7 from the listener, are only printed,
                // so a cache read never fails the request.
                notifyCacheSuccess(forceCache, result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private int toErrorCode(Exception exp) {
        // Example: TaskException(2, ...) gives 2, and a NullPointerException gives 8.
        return (exp instanceof TaskException ? ((TaskException) exp).errorCode : 8);
    }


    /**
     * Collects the request settings. build() passes it to the constructor, which copies the cache
     * flags, timeouts and retry count, and execute() later reads method, headers, extras, URL and
     * body; fields without a setter keep their defaults of false, 0 or null.
     */
    public static class Builder {
        private Context context;

        private HttpListener listener;
        private int retryCount;
        private String url;
        private HttpNet.HttpMethod method;
        private byte[] body;
        /**
         * 是否保存到缓存
         */
        private boolean saveToCache;
        /**
         * 网络读取不到的情况下，读取缓存
         */
        private boolean readCacheOnError;
        /**
         * 是否仅仅使用缓存
         */
        private boolean cacheOnly;
        /**
         * 不管任何情况都首先读取
         */
        private boolean readCacheFirst;

        /**
         * 缓存的键值，在assets目录下
         */
        private String cacheAlias;

        private int connectTimeout;

        private int readTimeout;

        private int writeTimeout;

        private boolean acceptGzip;

        /**
         * Empty maps by default, so addHeaders and addFormParams get a map even when setHeaders is
         * never called.
         */
        private Map<String, String> headers = Collections.emptyMap();
        private Map<String, Object> extras = Collections.emptyMap();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(HttpListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setMethod(HttpNet.HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * The constructor hands context to the base class, so set it before build().
         */
        public CacheableHttpTask build() {
            return new CacheableHttpTask(this);
        }

        public Builder setAcceptGzip(boolean acceptGzip) {
            this.acceptGzip = acceptGzip;
            return this;
        }
    }
}
