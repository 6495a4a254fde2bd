/*
 * Holds the settings of one HTTP request (URL, method, headers, body or form parameters, timeouts,
 * resume offset) along with its run state, and leaves the actual work to execute() in a subclass.
 * Callers configure it through the setters and add methods, while code in this package moves
 * status and streaming on. Callbacks go through a listener that is never null: it starts as a
 * no-op callback, returns to it after release(), and setListener ignores null.
 */
package com.sf.network.http.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sf.callback.ResultCallback;
import com.sf.network.http.HttpTaskCallback;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.HttpEntity;

public abstract class AbstractHttpTask {

    /**
     * Copied once when this class is initialized, so later changes to HttpEngine.DEBUG do not
     * affect logging here.
     */
    protected static final boolean DEBUG = HttpEngine.DEBUG;

    /**
     * Shared immutable placeholder; putting into it would throw UnsupportedOperationException, so
     * addHeader swaps in a real map on the first write.
     */
    private static final Map<String, String> EMPTY_HEADERS = Collections.emptyMap();

    /**
     * No-op callback used before a listener is set and after release(), so callers of
     * getListener() need no null check.
     */
    private static final HttpTaskCallback EMPTY_LISTENER = new HttpTaskCallback() {
        @Override
        public void onStart(AbstractHttpTask task) {
        }

        @Override
        public void onError(AbstractHttpTask task, EngineError error, String msg) {
        }

        @Override
        public void onData(AbstractHttpTask task, byte[] data, int len) {
        }

        @Override
        public void onFinish(AbstractHttpTask task) {
        }
    };


    private HttpNet.HttpMethod method = HttpNet.HttpMethod.METHOD_GET;
    // ################# http request info  ################
    private String url;
    private Map<String, String> headers = EMPTY_HEADERS;
    private byte[] body;
    private HttpEntity entity;
    /**
     * The timeout defaults are read from HttpEngine's static fields when the task is constructed,
     * so changing those fields affects only tasks created afterwards.
     */
    private int connectTimeout = HttpEngine.DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = HttpEngine.DEFAULT_READ_TIMEOUT;
    private int writeTimeout = HttpEngine.DEFAULT_WRITE_TIMEOUT;
    private HttpURLConnection connection;
    protected boolean cancelled;
    private volatile boolean released;
    // ####################################################

    private volatile Status status = Status.PENDING;

    private int priority = 0;

    protected int retryCount = 0;

    private long transferredBytes = 0;
    private long progressBytes = 0;

    private String extra = "";
    private int errorCode = 0;

    protected final Context appContext;
    private volatile HttpTaskCallback listener;
    private boolean streaming;
    private long resumeOffset;
    private long contentLength;
    private HashMap<String, Object> formParams;

    protected int taskId = -1;

    /**
     * Only the application context is stored; if the given context also implements ResultCallback,
     * the new, still unconfigured task is handed to its accept method.
     */
    public AbstractHttpTask(Context context) {
        appContext = context.getApplicationContext();
        listener = EMPTY_LISTENER;

        if (context instanceof ResultCallback) {
            ((ResultCallback) context).accept(this);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void addProgress(int add) {
        progressBytes += add;
    }

    public int getTaskId() {
        return taskId;
    }

    public Context getAppContext() {
        return appContext;
    }


    public void setPriority(int v) {
        priority = v;
    }

    public int getPriority() {
        return priority;
    }


    public void setUrl(String url) {
        // Goes through the transformUrl hook, which returns the URL unchanged unless a subclass
        // overrides it.
        this.url = transformUrl(url);

        if (DEBUG)
            Log.d("HTTP_" + AbstractHttpTask.class.getSimpleName(), this.url);
    }

    public String getUrl() {
        return url;
    }


    public void addHeader(String field, String value) {
        // Identity check: the first header replaces the shared empty map with a private HashMap,
        // and later calls reuse that map.
        if (headers == EMPTY_HEADERS) {
            headers = new HashMap<>();
        }

        if (DEBUG) {
            Log.d("HTTP_" + AbstractHttpTask.class.getSimpleName(), "addHeader filed:" + field + " value:" + value);
        }

        headers.put(field, value);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.size() <= 0) {
            return;
        }

        for (Map.Entry<String, String> f2v : headers.entrySet()) {
            // Null keys or values are skipped; other entries overwrite any header with the same
            // name.
            if (f2v.getKey() == null || f2v.getValue() == null) {
                continue;
            }
            addHeader(f2v.getKey(), f2v.getValue());
        }
    }

    /**
     * Returns the live map, or the shared immutable empty map when no header was added, so callers
     * should add through addHeader rather than into this map.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }


    public void setMethod(HttpNet.HttpMethod method) {
        this.method = method;
    }

    public HttpNet.HttpMethod getMethod() {
        return method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public byte[] getBody() {
        return body;
    }


    public void setWriteTimeout(int writeTimeout) {
        // Zero keeps the current value, so 0 cannot clear a timeout; negative values are stored as
        // given.
        if (writeTimeout != 0) {
            this.writeTimeout = writeTimeout;
        }
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout != 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        if (readTimeout != 0) {
            this.readTimeout = readTimeout;
        }
    }

    public int getReadTimeout() {
        return readTimeout;
    }


    public void setConnection(HttpURLConnection conn) {
        this.connection = conn;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Swaps in the no-op listener so the old one gets no further callbacks, and marks the task
     * released; status is left unchanged.
     */
    public synchronized void release() {
        this.listener = EMPTY_LISTENER;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public final Status getStatus() {
        return status;
    }

    protected void setListener(HttpTaskCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public HttpTaskCallback getListener() {
        return listener;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public boolean hasTransferredBytes() {
        return transferredBytes > 0;
    }

    void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }


    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isGzipEncoded() {
        // Reads the headers added to this task with a case-sensitive key: a value of "gzip,
        // deflate" gives true, but a header stored as "content-encoding" is not found.
        String contentType = ((String) getHeaders().get("Content-Encoding"));
        return (contentType != null && contentType.contains("gzip"));
    }

    protected String transformUrl(String url) {
        return url;
    }

    public long getResumeOffset() {
        return resumeOffset;
    }

    public void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void addFormParam(String field, Object value) {
        // Created with the first parameter, so getFormParams() returns null until one is added.
        if (formParams == null) {
            formParams = new HashMap<>();
        }

        if (DEBUG)
            Log.d("HTTP_" + AbstractHttpTask.class.getSimpleName(), "addFormParam filed:" + field + " value:" + value);

        formParams.put(field, value);
    }

    public void addFormParams(Map<String, Object> params) {
        if (params == null || params.size() <= 0) {
            return;
        }

        for (Map.Entry<String, Object> f2v : params.entrySet()) {
            // Entries with a null or empty key or a null value are skipped, although addFormParam
            // itself accepts them.
            if (TextUtils.isEmpty(f2v.getKey()) || f2v.getValue() == null) {
                continue;
            }
            addFormParam(f2v.getKey(), f2v.getValue());
        }
    }

    public HashMap<String, Object> getFormParams() {
        return formParams;
    }

    protected abstract void execute();
}
