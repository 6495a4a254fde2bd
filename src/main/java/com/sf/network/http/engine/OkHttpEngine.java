/*
 * Runs HTTP tasks on background thread pools through OkHttp's HttpURLConnection factory and
 * reports each stage to the inherited listener. submitTask marks a pending task running and hands
 * a TaskRunnable to either a cached pool or a fixed pool of four threads. The runnable calls
 * runTask, which steps through preparation, optional cache replay, connection setup, connect, body
 * upload, response code and body download, checking for cancellation between stages. Failures
 * travel as EngineException, and runTask turns them into an exit status of 1, 2 or 3 plus listener
 * calls, while its finally block disconnects any opened connection and marks the task finished.
 * GET bodies with code 200 or 206 may be written to the ResponseCache singleton and replayed later
 * by loadFromCache while Config2.Debug.enabled is set.
 */
package com.sf.network.http.engine;

import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.util.Config2;
import com.sf.network.http.util.HttpUtils;
import com.sf.network.http.fallback.FallbackManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import cz.msebera.android.httpclient.HttpEntity;

public final class OkHttpEngine extends HttpEngine {

    /**
     * Static copy of the inherited DEBUG flag that gates every log call in this class.
     */
    private static final boolean DEBUG2 = DEBUG;

    /**
     * Binds one task to this engine so a pool thread can run runTask; a null engine or task makes
     * run a no-op.
     */
    protected static class TaskRunnable implements Runnable {
        private final OkHttpEngine engine;
        private final AbstractHttpTask task;

        public TaskRunnable(OkHttpEngine engine, AbstractHttpTask task) {
            this.engine = engine;
            this.task = task;
        }

        public void run() {
            if (engine != null && task != null) engine.runTask(task);
        }

    }

    /**
     * Fixed pool of four threads for ordinary tasks; a fifth concurrent task waits in the pool's
     * queue.
     */
    private ExecutorService defaultThreadPool = null;
    /**
     * Cached pool creates threads on demand, so tasks routed here do not wait behind the fixed
     * pool's queue.
     */
    private ExecutorService highPriorityThreadPool = null;
    /**
     * One factory shared by all tasks and threads; trustAllCertificates changes its client, which
     * affects every later connection.
     */
    private OkUrlFactory client;

    public OkHttpEngine() {
        defaultThreadPool = Executors.newFixedThreadPool(4, new EngineThreadFactory("NetworkPool"));
        highPriorityThreadPool = Executors.newCachedThreadPool(new EngineThreadFactory("NetworkPool-HP"));
        client = new OkUrlFactory(new OkHttpClient());
    }

    /**
     * Needs the connection that openConnection stored on the task, so it must run after
     * openConnection. addRequestProperty appends to any value already set for a key rather than
     * replacing it.
     */
    private void addRequestHeaders(AbstractHttpTask task) {
        for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            final HttpURLConnection conn = task.getConnection();
            conn.addRequestProperty(key, value);
        }
    }

    /**
     * Returns true only if every guard passes, an entry is found, and the whole entry streams to
     * the listener without error.
     */
    public boolean loadFromCache(AbstractHttpTask task) {

        boolean cacheHits = false;

        if (!Config2.Debug.enabled) return false;
        if (!task.hasTransferredBytes()) return false;
        // Only GET responses are looked up, matching the condition under which getCache lets
        // downloadBody store them.
        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) return false;

        final ResponseCache cache = ResponseCache.getInstance();
        if (cache == null) return false;

        // Lookup is keyed by both URL and transferred byte count, the same pair downloadBody uses
        // when opening a writer.
        ResponseCache.CacheEntry entry = cache.get(task.getUrl(), task.getTransferredBytes());

        if (entry == null) {
            cache.missCount++;
        } else {
            // The true flag on both this call and onTaskData tells the listener the data comes
            // from the cache rather than the network.
            if (listener != null) listener.onTaskResult(this, task, true);
            try {
                int buffLen = 0;
                byte dstbuf[] = new byte[16384];

                // Chunks of up to 16384 bytes are forwarded until read returns zero or less.
                while ((buffLen = entry.read(dstbuf)) > 0) {
                    if (listener != null) listener.onTaskData(this, task, dstbuf, buffLen, true);
                }
                cache.hitCount++;
                // Streaming and the hit counter are set only after the full replay succeeds.
                task.setStreaming(true);
                cacheHits = true;
            } catch (Throwable e) {
                // A failed replay evicts the URL and leaves cacheHits false, so runTask goes on to
                // fetch the same URL over the network.
                cache.remove(task.getUrl());
                e.printStackTrace();
            } finally {
                // The entry is released whether replay succeeded or threw.
                cache.release(entry);
            }
        }

        return cacheHits;
    }

    /**
     * 获取HTTP请求体的长度
     */
    private long getRequestBodyLength(AbstractHttpTask task) {
        // An entity takes precedence over the raw body; HttpEntity may report a negative length
        // when its size is unknown, and the result is 0 when the task has neither.
        long len = 0;
        HttpEntity entity = task.getEntity();
        if (entity != null) {
            len = entity.getContentLength();
        } else {
            byte[] bodyData = task.getBody();
            if (bodyData != null) len = bodyData.length;
        }
        return len;
    }

    private void prepareTask(AbstractHttpTask task) {
        // execute runs synchronously on the worker thread before any cache or network work begins.
        task.execute();
        if (listener != null) listener.onTaskCompleted(this, task);
    }

    private boolean handleCacheHit(AbstractHttpTask task) {
        // A successful replay is followed by onTaskCancelled with true, and runTask then returns
        // without opening a connection.
        if (loadFromCache(task)) {
            if (listener != null) listener.onTaskCancelled(this, task, true);
            return true;
        }
        return false;
    }

    private HttpURLConnection openConnection(AbstractHttpTask task) throws EngineException {
        URL url = null;
        try {
            url = new URL(task.getUrl());
        } catch (MalformedURLException e) {
            // A malformed URL becomes ERROR_MALFORMEDURL, which runTask reports as an error with
            // exit status 2.
            throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
        }

        // In DEBUG builds every https URL reconfigures the shared client before the connection is
        // opened.
        if (DEBUG && url.getProtocol().equals("https")) {
            trustAllCertificates();
        }

        // open creates the connection without connecting; it is stored on the task because later
        // steps read it from there rather than from a parameter.
        final HttpURLConnection conn = client.open(url);
        task.setConnection(conn);
        return conn;
    }

    // Debug builds only: sets the client's SSL socket factory and host name verifier from the platform defaults.
    private void trustAllCertificates() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the platform's default ones.
            ctx.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        SSLSocketFactory sslSocketFactory = ctx.getSocketFactory(); //获取工厂类

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // Both settings go on the shared client, so they apply to connections opened afterwards by
        // any thread.
        client.client().setSslSocketFactory(sslSocketFactory);
        client.client().setHostnameVerifier(hostnameVerifier);//配置
    }

    private void configureConnection(HttpURLConnection conn, AbstractHttpTask task) throws ProtocolException {
        int connectTimeout = task.getConnectTimeout();
        int readTimeout = task.getReadTimeout();

        // Task timeouts are in seconds and converted to milliseconds, e.g. 15 becomes 15000.
        conn.setConnectTimeout(connectTimeout * 1000);
        conn.setReadTimeout(readTimeout * 1000);
        // Only POST changes the request; every other method keeps HttpURLConnection's default of
        // GET.
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // Content-Length is sent only for uncompressed bodies, since gzip changes the size; a
            // 512-byte body yields "512".
            if (!task.isGzipEncoded()) {
                conn.setRequestProperty("Content-Length", String.valueOf(getRequestBodyLength(task)));
            }
        }
    }

    private void connect(HttpURLConnection conn, AbstractHttpTask task) throws EngineException {
        if (listener != null) listener.onTaskStateChanged(this, task, HttpNet.NetState.STATE_CONNECTING);
        try {
            // Any IOException becomes ERROR_CONNECT, the error runTask uses to ask FallbackManager
            // for another host.
            conn.connect();
        } catch (IOException e) {
            throw new EngineException(EngineError.ERROR_CONNECT, "cnt_ioe:" + e.getMessage(), e);
        }
        // STATE_CONNECTED is reported only when connect returned normally.
        if (listener != null) listener.onTaskStateChanged(this, task, HttpNet.NetState.STATE_CONNECTED);
    }

    private void postBody(AbstractHttpTask task) throws EngineException {
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            // The body goes out after connect and before the response code is read; onTaskPaused
            // follows a completed write.
            writeRequestBody(task, task.isGzipEncoded());
            if (listener != null) listener.onTaskPaused(this, task);
        }
    }

    private int readResponseCode(HttpURLConnection conn, AbstractHttpTask task) throws EngineException {
        int responseCode = 0;
        try {
            // getResponseCode blocks until response headers arrive; an IOException here becomes
            // ERROR_RESPONSE.
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            throw new EngineException(EngineError.ERROR_RESPONSE, "rsp_ioe:" + e.getMessage(), e);
        }
        // The response code is stored on the task through setPriority and also passed to
        // onTaskRetry.
        task.setPriority(responseCode);
        if (DEBUG2) Log.d("HTTP_OkHttpEngine", "responseCode:" + responseCode);

        if (listener != null) listener.onTaskRetry(this, task, responseCode);
        return responseCode;
    }

    private void handleResponseCode(int responseCode, AbstractHttpTask task) throws EngineException {

        // The body is read for every code, so the listener also receives error bodies; e.g. a 404
        // reads the error stream and then throws ERROR_SERVER, and a 302 throws
        // ERROR_UNKNOWN_RESPONSE.
        switch (responseCode) {
            case 200:
            case 206:
                if (listener != null) listener.onTaskResult(this, task, false);
                downloadBody(task, responseCode);
                // onTaskCancelled with false follows only a fully downloaded 200 or 206 body.
                if (listener != null) listener.onTaskCancelled(this, task, false);
                break;
            case 401:
            case 404:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
                downloadBody(task, responseCode);
                throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + responseCode);
            default:
                downloadBody(task, responseCode);
                throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE, "unknown code:" + responseCode);
        }
    }

    private void checkCancelled(AbstractHttpTask task, String where) throws EngineException {
        // Stops the task once the engine is no longer initialized or the task is released; runTask
        // maps ERROR_CANCEL to exit status 3.
        if (!initialized || task.isReleased()) {
            throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + where);
        }
    }

    /**
     * 执行HTTP请求
     *
     * @return 1 when finished normally, 2 on error, 3 when cancelled
     */
    private int runTask(AbstractHttpTask task) {
        boolean cacheHit = false;
        HttpURLConnection conn = null;

        // Stays 1 unless a catch block changes it, so both a cache hit and a normal 200 or 206
        // finish with 1.
        int exitStatus = 1;
        try {
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Notify `task started`
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            if (listener != null) listener.onTaskStarted(this, task);
            checkCancelled(task, "TaskStarted");

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Internal task preparation
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            prepareTask(task);
            checkCancelled(task, "TaskSetup");

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Attempt to serve the response from cache
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            cacheHit = handleCacheHit(task);
            // The finally block still runs on a cache hit; conn is null, so only the FINISHED
            // status and onTaskFinished apply.
            if (cacheHit) return exitStatus;

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Setup connection
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            conn = openConnection(task);
            configureConnection(conn, task);
            addRequestHeaders(task);
            // Headers are added after configureConnection and before connect, since request
            // properties cannot change once connected.
            checkCancelled(task, "ConnectionSetup");

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Connect to server
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            connect(conn, task);
            checkCancelled(task, "Connected");

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Posting body data
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            postBody(task);
            checkCancelled(task, "Uploaded");

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Reading response code
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            int responseCode = readResponseCode(conn, task);
            checkCancelled(task, "Responded");
            // Throws for any code other than 200 or 206, so reaching the end of the try means
            // success.
            handleResponseCode(responseCode, task);

        } catch (EngineException ee) {
            // Cancellation yields status 3 and onTaskResumed, with no onTaskError call and no
            // fallback lookup.
            if (ee.engineError == EngineError.ERROR_CANCEL) {
                exitStatus = 3;
                if (listener != null) listener.onTaskResumed(this, task);
            } else {
                exitStatus = 2;
                if (DEBUG2) Log.w("HTTP_OkHttpEngine", "executeHttpTask EngineException", ee);
                if (listener != null) listener.onTaskError(this, task, ee.engineError, ee);
                // Only connect failures on a task not marked cancelled trigger the fallback host
                // lookup.
                if (ee.engineError == EngineError.ERROR_CONNECT && !task.isCancelled()) {
                    FallbackManager.getInstance().fetchNearestAccessHost(); //域名无法访问时，取最佳的备用域名
                }
            }
        } catch (Throwable ex) {
            // Any other Throwable, including runtime exceptions, is reported as ERROR_UNKNOWN with
            // status 2.
            exitStatus = 2;
            if (DEBUG2) Log.w("HTTP_OkHttpEngine", "executeHttpTask Exception", ex);
            if (listener != null) listener.onTaskError(this, task, EngineError.ERROR_UNKNOWN, ex);
            // The fallback lookup here depends on the exception type, for failures that reach this
            // block unwrapped.
            if (
                    (ex instanceof UnknownHostException
                            || ex instanceof SocketTimeoutException
                            || ex instanceof ConnectException)
                            && !task.isCancelled()) {
                FallbackManager.getInstance().fetchNearestAccessHost(); //域名无法访问时，取最佳的备用域名
            }
        } finally {

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Dismantle connection
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            if (conn != null) {
                try {
                    // Errors from disconnect are swallowed so the finished notification below is
                    // still sent.
                    conn.disconnect();
                } catch (Throwable ex) {
                    // ignored
                }

                if (listener != null) listener.onTaskStateChanged(this, task, HttpNet.NetState.STATE_DISCONNECT);
            }

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Notify `task finished`
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            task.setStatus(AbstractHttpTask.Status.FINISHED);
            if (listener != null) {
                listener.onTaskFinished(this, task);
            }
        }

        return exitStatus;
    }

    /**
     * 写入请求体
     */
    private void writeRequestBody(AbstractHttpTask task, boolean useGzipEncoding) throws EngineException {

        DataOutputStream outputStream = null;
        GZIPOutputStream gzipStream = null;

        try {
            // Relies on openConnection having stored the connection on the task.
            HttpURLConnection conn = task.getConnection();
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            // Post content
            // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
            long totalBytes = getRequestBodyLength(task);

            // 通过OutputStream写入 body 参数
            if (!useGzipEncoding) {
                // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                // Un-compressed post
                // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                // 网络请求体输出
                outputStream = new DataOutputStream(conn.getOutputStream());

                // The entity wins over the raw body; with neither, nothing is written.
                if (task.getEntity() != null) {
                    task.getEntity().writeTo(outputStream);
                    outputStream.flush();
                } else if (task.getBody() != null) {
                    outputStream.write(task.getBody());
                    outputStream.flush();
                }
            } else {
                // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                // Compressed post
                // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                outputStream = new DataOutputStream(conn.getOutputStream());
                // The gzip stream wraps the data stream, so compressed bytes flow through it to
                // the connection.
                gzipStream = new GZIPOutputStream(outputStream);

                if (task.getEntity() != null) {
                    task.getEntity().writeTo(gzipStream);
                    gzipStream.flush();
                    // finish writes the gzip trailer; without it the server would receive an
                    // incomplete compressed stream.
                    gzipStream.finish();
                } else if (task.getBody() != null) {
                    gzipStream.write(task.getBody());
                    gzipStream.flush();
                    gzipStream.finish();
                }
            }

            // Checked after the upload and before the progress event, so a task cancelled during
            // upload reports no progress.
            checkCancelled(task, "Post-Upload");
            if (listener != null) {
                listener.onTaskProgressBytes(this, task,
                        totalBytes, totalBytes);
            }
        } catch (IOException ioe) {
            if (DEBUG2) Log.w("HTTP_OkHttpEngine", "upload IOException", ioe);
            throw new EngineException(EngineError.ERROR_UPLOAD, "upload err:" + ioe.getMessage(), ioe);
        } finally {
            // Close failures are only logged, so they never replace the upload result or an
            // exception already thrown.
            if (outputStream != null) try {
                outputStream.close();
            } catch (IOException ex) {
                if (DEBUG2) Log.w("HTTP_OkHttpEngine", "upload IOException", ex);
            }
            if (gzipStream != null) try {
                gzipStream.close();
            } catch (IOException ex) {
                if (DEBUG2) Log.w("HTTP_OkHttpEngine", "upload IOException", ex);
            }
        }
    }

    /**
     * Applies the same guards as loadFromCache and returns the singleton, or null when any guard
     * fails or no instance exists.
     */
    public ResponseCache getCache(AbstractHttpTask task) {
        if (!Config2.Debug.enabled) return null;
        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) return null;
        if (!task.hasTransferredBytes()) return null;

        final ResponseCache cache = ResponseCache.getInstance();
        if (cache == null) return null;
        return cache;
    }

    private void downloadBody(AbstractHttpTask task, int responseCode) throws EngineException {

        InputStream responseStream = null;
        ResponseCache.CacheWriter cacheWriter = null;
        // Only 200 and 206 bodies are cached; an error body must not be replayed as a hit.
        ResponseCache cache = (responseCode == 200 || responseCode == 206) ? getCache(task) : null;

        try {
            HttpURLConnection conn = task.getConnection();
            if (DEBUG2)
                Log.d("HTTP_OkHttpEngine", "HttpURLConnection responseCode:" + responseCode + " getContentLength:" + conn.getContentLength() + " getContentEncoding:" + conn.getContentEncoding() + " getResponseMessage:" + conn.getResponseMessage());
            // Codes below 400 use the input stream; 400 and above use the error stream, which may
            // be null when there is no body.
            if (responseCode < 400) {
                responseStream = conn.getInputStream();
            } else {
                responseStream = conn.getErrorStream();
            }


            // A missing stream ends the download with nothing read, and the finally block still
            // runs.
            if (responseStream == null) return;

            checkCancelled(task, "Pre-Download");
            byte[] dstbuf = new byte[16384];

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // The body is decoded when the header contains "gzip", e.g. "gzip" or "x-gzip", so the
            // listener and cache see decompressed bytes.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                responseStream = new GZIPInputStream(responseStream);
            }

            if (cache != null) {
                // The writer is opened with the same URL and byte count that loadFromCache uses
                // for lookup.
                cacheWriter = cache.openWriter(task.getUrl(), task.getTransferredBytes());
            }

            int buffLen = 0;
            while ((buffLen = responseStream.read(dstbuf)) != -1) {
                // Progress is added before the cancellation check, so the chunk that trips a
                // cancel is still counted.
                task.addProgress(buffLen);
                checkCancelled(task, "Downloading");
                if (listener != null) {
                    listener.onTaskData(this, task, dstbuf, buffLen, false);
                }

                if (cacheWriter != null) {
                    // Each chunk goes to the listener first and then to the cache writer.
                    cacheWriter.write(dstbuf, 0, buffLen);
                }
            }
            if (cacheWriter != null) cacheWriter.close();
        } catch (IOException ioe) {
            if (DEBUG2) Log.w("HTTP_OkHttpEngine", "download IOException", ioe);

            if (cache != null) {
                // An IOException evicts the URL so a partly written body is not replayed, then
                // becomes ERROR_DOWNLOAD.
                cache.remove(task.getUrl());
            }
            throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + ioe.getMessage(), ioe);
        } finally {
            // commit runs whenever a cache was chosen, even with a null writer after an early
            // return or a failure before the writer opened.
            if (cache != null) cache.commit(cacheWriter);
            // The response stream is closed on every path, including after a cancellation
            // exception.
            if (responseStream != null) HttpUtils.closeQuietly(responseStream);
        }

    }

    @Override
    public void notifyProgress(final AbstractHttpTask task, long progressCount) {
        // progressCount is used as a delay in milliseconds before submitting on the main handler's
        // thread; zero or less submits at once on the calling thread.
        if (progressCount > 0)
            HttpUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitTask(task);
                }
            }, progressCount);
        else
            submitTask(task);
    }

    public void submitTask(AbstractHttpTask task) {
        // A null or released task is ignored without error.
        if (task == null || task.isReleased()) {
            return;
        }

        final AbstractHttpTask.Status status = task.getStatus();
        // RUNNING and FINISHED throw; any other non-pending status falls through and the task is
        // dispatched.
        if (task.getStatus() != AbstractHttpTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: " + "the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        // Set before dispatch so a second submit of the same task throws rather than running it
        // twice.
        task.setStatus(AbstractHttpTask.Status.RUNNING);

        TaskRunnable taskRunnable = new TaskRunnable(this, task);
        // An error code of 1 sends the task to the cached high-priority pool; any other value uses
        // the fixed pool.
        if (task.getErrorCode() == 1) {//1：表示对高优先级
            if (DEBUG2)
                Log.d("HTTP_OkHttpEngine", "execute task in mHighPriorityThreadPool, task=" + task.getClass());
            highPriorityThreadPool.execute(taskRunnable);
        } else {
            if (DEBUG2) Log.d("HTTP_OkHttpEngine", "execute task in mDefaultThreadPool, task=" + task.getClass());
            defaultThreadPool.execute(taskRunnable);
        }
    }
}
