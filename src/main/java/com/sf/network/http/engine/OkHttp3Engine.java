/*
 * Runs HTTP tasks on background thread pools through one shared OkHttp client, reporting each
 * stage to the inherited listener. enqueue marks a pending task RUNNING and hands it to a fixed
 * four-thread pool or, for priority 1, a cached pool; the worker calls executeTask. executeTask
 * prepares the task, may serve a GET from ResponseCache, and otherwise builds and runs a request,
 * then dispatches on the status code. Bodies reach the listener in 16 KB chunks and, for
 * qualifying GETs, are copied into the cache. The client field is shared state that buildRequest
 * may replace, and cancellation is re-checked between stages.
 */
package com.sf.network.http.engine;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.sf.network.http.body.FilePart;
import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.util.Config2;
import com.sf.network.http.util.HttpUtils;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.OkHttpDnsAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp3Engine extends HttpEngine {
    /**
     * Copy of the inherited DEBUG flag; it only gates log output here.
     */
    private static final boolean debug = DEBUG;

    /**
     * Adapter that lets enqueue hand a task to an executor; if the engine or task is null, run
     * does nothing.
     */
    protected static class TaskRunnable implements Runnable {
        private final OkHttp3Engine mEngine;
        private final AbstractHttpTask mTask;
        public TaskRunnable(OkHttp3Engine engine, AbstractHttpTask task) {
            mEngine = engine;
            mTask = task;
        }
        @Override
        public void run() {
            if (mEngine != null && mTask != null) {
                mEngine.executeTask(mTask);
            }
        }
    }

    /**
     * Fixed pool of four threads for ordinary tasks, so at most four of these run at once and the
     * rest queue.
     */
    private ExecutorService mDefaultThreadPool = null;
    /**
     * Cached pool for priority-1 tasks; it creates threads as needed, so these never wait behind
     * the fixed pool.
     */
    private ExecutorService mHighPriorityThreadPool = null;
    /**
     * Shared client, replaced rather than changed by applyTimeouts and trustAllSsl; both run
     * inside buildRequest under the engine lock.
     */
    private OkHttpClient client = null;
    /**
     * Timeouts in seconds that the current client was built with; each task is compared against
     * them so the client is rebuilt only on a change.
     */
    private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int mReadTimeout = DEFAULT_READ_TIMEOUT;
    private int mWriteTimeout = DEFAULT_WRITE_TIMEOUT;

    public OkHttp3Engine() {
        mDefaultThreadPool = Executors.newFixedThreadPool(4, new EngineThreadFactory("NetworkPool"));
        mHighPriorityThreadPool = Executors.newCachedThreadPool(new EngineThreadFactory("NetworkPool-HP"));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All host lookups go through the OkHttpDnsAdapter singleton instead of the system
        // resolver.
        builder.dns(OkHttpDnsAdapter.getInstance());
        builder
                .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)
                .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                .connectTimeout(mConnectTimeout, TimeUnit.SECONDS);
        // The Stetho network interceptor is added only when DEBUG is set.
        if (DEBUG) {
            builder.addNetworkInterceptor(new StethoInterceptor());
            Log.d("Stetho", "add NetworkInterceptor!");
        }
        client = builder.build();
    }

    /**
     * Runs one task synchronously on the calling thread and returns 1 for a network success or
     * cache hit, 2 for any error, 3 for cancellation. On every path the finally block marks the
     * task FINISHED and calls onTaskFinished. Every listener call is guarded, so a null listener
     * just skips callbacks.
     */
    public int executeTask(AbstractHttpTask task) {
        int result = 1;
        Response resp = null;
        try {
            if (listener != null) listener.onTaskStarted(this, task);

            // verify cancel flag
            checkCancelled(task, "TaskStarted");

            // The task's own execute() runs before any network work, and onTaskCompleted follows
            // it.
            prepareTask(task);

            // verify cancel flag
            checkCancelled(task, "TaskSetup");

            // A cache hit returns 1 without a network call; the finally block still marks the task
            // FINISHED.
            if (tryCache(task)) return result;

            // build the OkHttp request
            Request req;
            Call call;
            // buildRequest may swap the client for new timeouts or SSL settings. Building the
            // request and creating the call under one lock ties the call to the client that
            // request configured, even when several workers run at once.
            synchronized (this) {
                req = buildRequest(task);
                call = client.newCall(req);
            }

            // verify cancel flag
            checkCancelled(task, "ConnectionSetup");

            if (debug) Log.d("HTTP_OkHttp3Engine", "request:" + req.toString());

            // Blocking call; network failures such as UnknownHostException surface as plain
            // exceptions and reach the Throwable branch.
            resp = call.execute();

            // verify cancel flag
            checkCancelled(task, "Connected|Uploaded|Responded");

            if (debug) Log.d("HTTP_OkHttp3Engine", "response:" + resp.toString());
            int respCode = resp.code();
            // The response code is passed as given to setPriority and onTaskRetry.
            task.setPriority(respCode);
            if (listener != null) listener.onTaskRetry(this, task, respCode);
            handleResponseCode(respCode, resp, task);
        } catch (EngineException e) {
            e.printStackTrace();
            // Cancellation is reported through onTaskResumed instead of onTaskError, returns 3 and
            // never triggers a host fallback lookup.
            if (e.engineError == EngineError.ERROR_CANCEL) {
                if (listener != null)
                    listener.onTaskResumed(this, task);
                return result = 3;
            }
            if (debug) Log.w("HTTP_OkHttp3Engine", "executeHttpTask EngineException", e);
            if (listener != null)
                listener.onTaskError(this, task, e.engineError, e);
            // Only ERROR_CONNECT, and only for a task that was not cancelled, triggers a lookup of
            // the nearest access host.
            if (e.engineError == EngineError.ERROR_CONNECT) {
                if (!task.isCancelled())
                    FallbackManager.getInstance().fetchNearestAccessHost();
            }
            return result = 2;

        } catch (Throwable t) {
            if (debug) Log.w("HTTP_OkHttp3Engine", "executeHttpTask Exception", t);
            if (listener != null)
                listener.onTaskError(this, task, EngineError.ERROR_UNKNOWN, t);
            // Mirrors the branch above for raw exceptions: an unknown host, socket timeout or
            // connect failure starts the host lookup unless the task was cancelled.
            if (t instanceof UnknownHostException || t instanceof SocketTimeoutException ||
                    t instanceof ConnectException) {
                if (!task.isCancelled())
                    FallbackManager.getInstance().fetchNearestAccessHost();
            }
            return result = 2;

        } finally {
            // onTaskStateChanged with DISCONNECT fires only when a response was actually obtained.
            if (resp != null) {
                resp.close();
                if (listener != null)
                    listener.onTaskStateChanged(this, task, HttpNet.NetState.STATE_DISCONNECT);
            }
            task.setStatus(AbstractHttpTask.Status.FINISHED);
            if (listener != null)
                listener.onTaskFinished(this, task);
        }
        return result;
    }

    /**
     * Turns the task's URL, headers, method and body into an OkHttp Request. A malformed URL
     * becomes ERROR_MALFORMEDURL, which executeTask reports as error 2.
     */
    private Request buildRequest(AbstractHttpTask task) throws EngineException {
        URL httpUrl = null;
        try {
            httpUrl = new URL(task.getUrl());
        } catch (MalformedURLException e) {
            throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
        }

        // With VERBOSE on, every https request rebuilds the client with a fresh SSL setup.
        if (VERBOSE && httpUrl.getProtocol().equals("https")) {
            trustAllSsl();
        }

        // Applied before the Request is built so that the client executeTask then uses already
        // carries this task's timeouts.
        applyTimeouts(task);

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);

        Map<String, String> hdrs;
        Iterator<Map.Entry<String, String>> it;
        Map.Entry<String, String> en;

        hdrs = task.getHeaders();
        it = hdrs.entrySet().iterator();
        // fill the task's headers into the request object
        while (it.hasNext()) {
            en = it.next();
            // addHeader appends rather than replaces, so any header OkHttp or this method adds
            // later coexists with these.
            builder.addHeader(en.getKey(), en.getValue());
        }

        // Only POST gets a body; any other method leaves the builder at OkHttp's default GET.
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            HashMap<String, Object> params = task.getFormParams();
            // Non-empty form params produce a multipart form, and otherwise the task's raw body is
            // posted.
            if (params != null && params.size() > 0) {
                // multipart/form-data
                MultipartBody.Builder multipartBody = new MultipartBody.Builder();
                multipartBody.setType(MultipartBody.FORM);
                for (HashMap.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    // A FilePart that fails isValid is skipped without error. Any other value is
                    // sent via toString, so a null value throws NullPointerException.
                    if (val instanceof FilePart) {
                        FilePart p = (FilePart) val;
                        if (p.isValid()) {
                            multipartBody.addFormDataPart(key, p.getFileName(), p.toRequestBody());
                        }
                    } else {
                        multipartBody.addFormDataPart(key, val.toString());
                    }
                }
                builder.addHeader("Content-Type", "multipart/form-data");
                builder.post(multipartBody.build());
            } else {
                String contentType = null;
                if (hdrs != null) {
                    contentType = task.getHeaders().get("Content-Type");
                }
                // defaults to application/json
                builder.post(RequestBody.create(MediaType.parse(TextUtils.isEmpty(contentType) ?
                        "application/json; charset=utf-8" : contentType), task.getBody()));
            }
        }
        return builder.build();
    }

    /**
     * Rebuilds the client when any of the task's timeouts differs, storing all three. For example,
     * fields at 15/15/15 and a task asking 15/30/15 trigger a rebuild; a following 15/30/15 task
     * reuses that client.
     */
    private void applyTimeouts(AbstractHttpTask task) {
        int cn = task.getConnectTimeout();
        int rd = task.getReadTimeout();
        int wr = task.getWriteTimeout();

        if (cn != mConnectTimeout || rd != mReadTimeout || wr != mWriteTimeout) {
            client = client.newBuilder().connectTimeout(mConnectTimeout = cn, TimeUnit.SECONDS)
                    .readTimeout(mReadTimeout = rd, TimeUnit.SECONDS)
                    .writeTimeout(mWriteTimeout = wr, TimeUnit.SECONDS).build();
        }
    }

    /**
     * Builds an SSLContext from the platform's default TrustManagerFactory, initialised with a
     * null KeyStore so the system trust store is used, paired with the default hostname verifier.
     * If any of the three caught exceptions occurs, it is printed and the client is left
     * unchanged.
     */
    private void trustAllSsl() {
        //使用系统默认的https证书及主机名校验
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        if (sslContext == null) return;
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        client = client.newBuilder()
                .sslSocketFactory(socketFactory)
                .hostnameVerifier(hostnameVerifier)
                .build();
    }

    /**
     * Runs the task's own execute() and then reports onTaskCompleted; executeTask calls this
     * before any cache or network step.
     */
    private void prepareTask(AbstractHttpTask task) {
        task.execute();
        if (listener != null)
            listener.onTaskCompleted(this, task);
    }

    /**
     * Also throws when the engine's initialized flag is false, so every task aborts with
     * ERROR_CANCEL; the action text only labels the message.
     */
    private void checkCancelled(AbstractHttpTask task, String action) throws EngineException {
        if (!initialized || task.isCancelled()) {
            throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + action);
        }
    }

    /**
     * A cache hit is reported through onTaskCancelled with true, and the caller returns at once.
     */
    private boolean tryCache(AbstractHttpTask task) {
        boolean result = true;
        if (loadFromCache(task)) {
            if (listener != null)
                listener.onTaskCancelled(this, task, true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A lookup needs all of these: Config2.Debug.enabled, a task with transferred bytes, GET, and
     * a cache instance. Entries are keyed by URL plus the transferred byte count, the same key
     * readBody writes with.
     */
    public boolean loadFromCache(AbstractHttpTask task) {
        if (!Config2.Debug.enabled) return false;
        if (!task.hasTransferredBytes()) return false;
        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) return false;
        ResponseCache cache = ResponseCache.getInstance();
        if (cache == null) return false;
        ResponseCache.CacheEntry entry = cache.get(task.getUrl(), task.getTransferredBytes());
        if (entry == null) {
            ++cache.missCount;
            return false;
        }
        int size;
        // onTaskResult with true tells the listener the data that follows comes from the cache.
        if (listener != null)
            listener.onTaskResult(this, task, true);
        try {
            final int BUFF_SIZE = 16 * 1024;
            byte[] buff = new byte[BUFF_SIZE];
            // Streaming stops when read returns zero or less.
            while ((size = entry.read(buff)) > 0) {
                if (listener != null)
                    listener.onTaskData(this, task, buff, size, true);
            }
            ++cache.hitCount;
            task.setStreaming(true);
            return true;
        } catch (Throwable e) {
            cache.remove(task.getUrl());
            e.printStackTrace();
        } finally {
            // The entry is released on every path, hit or failure.
            cache.release(entry);
        }
        return false;
    }

    /**
     * Only 200 and 206 succeed. The listed 4xx and 5xx codes raise ERROR_SERVER, and every other
     * code, other 2xx and 3xx included, raises ERROR_UNKNOWN_RESPONSE. The body is read first in
     * each case, so the listener receives error bodies too.
     */
    private void handleResponseCode(int respCode, Response resp, AbstractHttpTask task) throws EngineException {
        switch (respCode) {
            case 200:
            case 206: {
                if (listener != null)
                    listener.onTaskResult(this, task, false);
                readBody(task, resp);
                if (listener != null)
                    listener.onTaskCancelled(this, task, false);
                break;
            }
            case 401:
            case 404:
            case 501:
            case 503:
            case 500:
            case 502:
            case 504:
                readBody(task, resp);
                throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + respCode);
            default: {
                readBody(task, resp);
                throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE, "unknown code:" + respCode);
            }
        }
    }

    /**
     * Streams the body to the listener and, for cacheable tasks with a 200 or 206 response, into
     * the cache at the same time.
     */
    private void readBody(AbstractHttpTask task, Response resp) throws EngineException {
        InputStream is = null;
        int size;
        final int BUFF_SIZE = 16 * 1024;
        byte[] buff = null;
        // Only 200 and 206 can be cached, and only when openCache's conditions hold.
        ResponseCache cache = (resp.code() == HttpURLConnection.HTTP_OK
                || resp.code() == HttpURLConnection.HTTP_PARTIAL) ? openCache(task) : null;
        ResponseCache.CacheWriter writer = null;
        try {
            is = resp.body().byteStream();
            if (is != null) {
                checkCancelled(task, "Pre-Download");
                buff = new byte[BUFF_SIZE];

                // Wrap input stream for gzip compression if necessary
                InputStream wrappedInputStream = is;
                String contentEncoding = resp.header("Content-Encoding");
                // Any Content-Encoding value containing "gzip" wraps the stream in a
                // GZIPInputStream.
                if (contentEncoding != null) {
                    if (contentEncoding.contains("gzip")) {
                        wrappedInputStream = new GZIPInputStream(wrappedInputStream);
                    }
                }
                // close the outermost stream when done
                is = wrappedInputStream;

                if (cache != null)
                    writer = cache.openWriter(task.getUrl(), task.getTransferredBytes());
                while ((size = wrappedInputStream.read(buff)) != -1) {
                    // Progress counts bytes after decompression, not bytes on the wire.
                    task.addProgress(size);
                    // An EngineException thrown here is not an IOException, so it passes by the
                    // catch below and propagates; the finally block still runs.
                    checkCancelled(task, "Downloading");
                    if (listener != null)
                        listener.onTaskData(this, task, buff, size, false);
                    if (writer != null)
                        writer.write(buff, 0, size);
                }
                if (writer != null)
                    writer.close();
            }
        } catch (IOException e) {
            if (debug) Log.w("HTTP_OkHttp3Engine", "download IOException", e);
            // On an I/O failure the URL's cache entry is removed before ERROR_DOWNLOAD is thrown.
            if (cache != null) cache.remove(task.getUrl());
            throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + e.getMessage(), e);
        } finally {
            // commit runs whenever a cache was chosen, even if the writer was never opened or the
            // download failed.
            if (cache != null) cache.commit(writer);
            if (is != null) {
                HttpUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Returns the shared cache only under the same conditions loadFromCache checks: the debug
     * flag, GET and transferred bytes. Otherwise it returns null and readBody writes nothing.
     */
    public ResponseCache openCache(AbstractHttpTask task) {
        ResponseCache result = null;
        if (Config2.Debug.enabled) {
            if (task.getMethod() == HttpNet.HttpMethod.METHOD_GET && task.hasTransferredBytes()) {
                ResponseCache cache = ResponseCache.getInstance();
                if (cache != null) result = cache;
            }
        }
        return result;
    }

    /**
     * Null or already-cancelled tasks are ignored without error. RUNNING or FINISHED tasks throw
     * IllegalStateException, and any other status proceeds.
     */
    public void enqueue(final AbstractHttpTask task) {
        if (task == null) return;
        if (task.isCancelled()) return;

        AbstractHttpTask.Status status = task.getStatus();
        if (status != AbstractHttpTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before submission, so a second enqueue of the same task throws instead of running it
        // twice.
        task.setStatus(AbstractHttpTask.Status.RUNNING);
        Runnable run = new TaskRunnable(this, task);
        // Priority 1 selects the cached pool; executeTask later passes the response code to
        // setPriority.
        if (task.getPriority() == 1) {
            if (debug) Log.d("HTTP_OkHttp3Engine", "execute task in mHighPriorityThreadPool, task=" + task.getClass());
            mHighPriorityThreadPool.execute(run);
        } else {
            if (debug) Log.d("HTTP_OkHttp3Engine", "execute task in mDefaultThreadPool, task=" + task.getClass());
            mDefaultThreadPool.execute(run);
        }
    }

    @Override
    public void notifyProgress(final AbstractHttpTask task, long delay) {
        if (delay > 0) {
            HttpUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enqueue(task);
                }
            }, delay);
        } else {
            enqueue(task);
        }
    }
}
