/*
 * Downloads a URL into a file over OkHttp, resuming from the file's current length and retrying
 * after growing delays. download() records each request in callbacksByUrl and starts a
 * DownloadTask only for the first request of a URL, so later callers share that transfer. The task
 * runs on an executor thread and reports only through Handler messages that carry the URL; the
 * main-Looper handler calls every listener for that URL and drops the entry on success or error,
 * so a later call starts a new task.
 */
package com.sf.appupdater.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sf.appupdater.enums.ExceptionEnum;
import com.sf.appupdater.exception.NoDiskSpaceException;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.FileUtils;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class OkHttpDownloader implements Downloader {
    /**
     * Message codes read by the handler; every message carries the URL in obj, and progress
     * messages also carry ints in arg1 and arg2.
     */
    private final static int MSG_WHAT_START = 0x03E9;
    private final static int MSG_WHAT_PROGRESS = 0x03EA;
    private final static int MSG_WHAT_SUCCESS = 0x03EB;
    private final static int MSG_WHAT_ERROR = 0x03EC;
    /**
     * Clamped to at least 0 when a task starts; 0 means one attempt and no retry.
     */
    private int maxRetries = 2;// 最大重试次数
    private long retryDelayMillis = 10 * 1000;// 每次重试延时时间
    private long retryBackoffMillis = 10 * 1000;// 重试时间递增
    /**
     * Maps a URL to the requests waiting on it, from the first download() call until that URL's
     * success or error is handled. Guarded by its own monitor, since callers' threads and the main
     * thread both use it.
     */
    private final HashMap<String, ArrayList<DownloadRequest2>> callbacksByUrl = new HashMap<>();
    private OkHttpClient client;
    private Handler handler;
    private ExecutorService executor;

    public OkHttpDownloader(Builder builder) {
        maxRetries = builder.maxRetries;
        retryDelayMillis = builder.retryDelayMillis;
        retryBackoffMillis = builder.retryBackoffMillis;
        // The default cached pool adds a thread for each URL downloading at the same time.
        executor = builder.executor != null ? builder.executor : createExecutor();
        initClient();
        initHandler();
    }

    public OkHttpDownloader() {
        this(new Builder());
    }

    private void initClient() {
        client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    private void initHandler() {
        // Overriding dispatchMessage sends every message here rather than to handleMessage. A
        // message whose URL has no entry, as after that URL's success or error was handled, is
        // dropped.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                String url = (String) msg.obj;
                if (url != null) synchronized (callbacksByUrl) {
                    ArrayList<DownloadRequest2> requests = callbacksByUrl.get(url);
                    if (requests != null) {
                        switch (msg.what) {
                            case MSG_WHAT_START:
                                notifyStart(requests);
                                break;
                            case MSG_WHAT_PROGRESS:
                                // arg1 is the total and arg2 the bytes written; notifyProgress
                                // swaps them into (current, total) for listeners.
                                int total = msg.arg1;
                                int current = msg.arg2;
                                notifyProgress(requests, total, current);
                                break;
                            case MSG_WHAT_SUCCESS:
                                notifySuccess(requests);
                                // 删除缓存
                                synchronized (callbacksByUrl) {
                                    callbacksByUrl.remove(url);
                                }
                                break;
                            case MSG_WHAT_ERROR:
                                notifyError(requests, msg.arg1);
                                // 删除缓存
                                synchronized (callbacksByUrl) {
                                    callbacksByUrl.remove(url);
                                }
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds a new exception per listener: code 2, sent when disk space is short, becomes
     * NoDiskSpaceException; any other code, such as the 1 sent when retries run out, becomes
     * DOWNLOAD_UNKNOWN.
     */
    private void notifyError(ArrayList<DownloadRequest2> requests, int arg1) {
        for (DownloadRequest2 request : requests) {
            if (request.callback != null) {
                UpdateException exception;
                switch (arg1) {
                    case 2:
                        exception = new NoDiskSpaceException();
                        break;
                    default:
                        exception = new UpdateException(ExceptionEnum.DOWNLOAD_UNKNOWN);
                        break;
                }
                request.callback.onError(exception);
            }
        }
    }

    /**
     * Every listener gets the first request's file, the one the running task was created with and
     * writes; files passed by later callers for the same URL are not written by it.
     */
    private void notifySuccess(ArrayList<DownloadRequest2> requests) {
        for (DownloadRequest2 request : requests) {
            if (request.callback != null) {
                request.callback.onSuccess(requests.get(0).file);
            }
        }
    }

    private void notifyProgress(ArrayList<DownloadRequest2> requests, int total, int current) {
        for (DownloadRequest2 request : requests) {
            if (request.callback != null) {
                request.callback.onProgress(current, total);
            }
        }
    }

    private void notifyStart(ArrayList<DownloadRequest2> requests) {
        for (DownloadRequest2 request : requests) {
            if (request.callback != null) {
                request.callback.onStart();
            }
        }
    }

    @Override
    public void download(String url, File file, DownloadListener callback) {
        // Rejects an empty URL, one UrlUtils refuses, or a null file with
        // IllegalArgumentException; a null callback is accepted and skipped when notifying.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url不能为空");
        }
        if (TextUtils.isEmpty(url) || !UrlUtils.isValidUrl(url)) {
            throw new IllegalArgumentException("url不合法");
        }
        if (file == null) {
            throw new IllegalArgumentException("file不能为null");
        }
        // Lookup, insert and task start happen under one lock, so two callers for one URL cannot
        // both start a task.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadRequest2> requests = callbacksByUrl.get(url);
            if (requests != null) {
                requests.add(new DownloadRequest2(url, file, callback));
            } else {
                ArrayList<DownloadRequest2> list = new ArrayList<>();
                callbacksByUrl.put(url, list);
                list.add(new DownloadRequest2(url, file, callback));
                executor.execute(new DownloadTask(url, file));
            }
        }
    }

    private ExecutorService createExecutor() {
        return Executors.newCachedThreadPool(new NamedThreadFactory("OkHttpDownloader-thread-pool"));
    }

    public static class Builder {
        ExecutorService executor;
        int maxRetries = 2;// 最大重试次数
        long retryDelayMillis = 10 * 1000;// 每次重试延时时间
        long retryBackoffMillis = 10 * 1000;// 重试时间递增

        public Builder() {
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public OkHttpDownloader build() {
            return new OkHttpDownloader(this);
        }
    }

    /**
     * retryCount counts consecutive failed attempts; it is reset when the content length is
     * obtained and whenever a read returns data.
     */
    private class DownloadTask implements Runnable {
        private String url;
        private File file;
        private int retryCount;

        DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            // Sent before any network call, so listeners get onStart even if every attempt then
            // fails.
            sendStartMessage(url);
            maxRetries = Math.max(0, maxRetries);
            long contentLength = 0;
            // Each pass re-reads the file length, so an attempt resumes from what earlier attempts
            // wrote; the loop ends only by returning after a success or error message.
            while (true) {
                long currentLength = currentLength();
                // Fetched until positive; fetchContentLength yields 0 on failure and OkHttp
                // reports -1 for an unknown length, and both count as a failed attempt.
                if (contentLength <= 0) {
                    // 获取文档内容长度
                    contentLength = fetchContentLength(url);
                    if (contentLength > 0) {
                        retryCount = 0;
                    } else {
                        if (retryCount < maxRetries) {
                            // With the defaults of 10,000 ms delay, 10,000 ms backoff and 2
                            // retries, the waits are 10 s then 20 s, and a third failure sends
                            // error 1.
                            long delay = retryDelayMillis + retryCount * retryBackoffMillis;
                            sleepBeforeRetry(delay);
                            retryCount++;
                            Logger2.debug("Tag.AppUpdater", "getContentLength retryCount=" + retryCount + ", delay=" + delay);
                        } else {
                            sendErrorMessage(url, 1);
                            return;
                        }
                        continue;
                    }
                }
                // 下载完成
                if (currentLength == contentLength && contentLength != 0) {
                    sendSuccessMessage(url);
                    return;
                }
                // 硬盘不足
                if (!hasEnoughSpace(contentLength - currentLength)) {
                    sendErrorMessage(url, 2);
                    return;
                }
                Call call = buildCall(url, currentLength);
                RandomAccessFile accessFile = null;
                Response response = null;
                try {
                    response = call.execute();
                    if (response != null && response.isSuccessful()) {
                        // A server that ignores Range sends the whole body, which is written from the start.
                        long offset = response.code() == HttpURLConnection.HTTP_PARTIAL ? currentLength : 0;
                        accessFile = new RandomAccessFile(file, "rw");
                        accessFile.seek(offset);
                        // contentLength is cast to int for progress messages only; true means a
                        // body was read to its end, which is taken as success.
                        boolean result = writeResponse(offset, (int) contentLength, response, accessFile);
                        // 写入失败时走下面的重试
                        if (result) {
                            sendSuccessMessage(url);
                            return;
                        }
                    }
                } catch (IOException e) {
                    // Errors are logged and fall through to the retry step below, like an
                    // unsuccessful response.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, the success return included, so response and file are
                    // closed before the next attempt or exit.
                    if (response != null) {
                        response.close();
                    }
                    FileUtils.closeQuietly(accessFile);
                }
                // writeResponse resets retryCount whenever data arrives, so an attempt that got
                // bytes before failing waits only the base delay, 10 s by default, and continues;
                // a transfer that keeps making progress is retried without limit.
                if (retryCount < maxRetries) {
                    long delay = retryDelayMillis + retryCount * retryBackoffMillis;
                    sleepBeforeRetry(delay);
                    retryCount++;
                    Logger2.debug("Tag.AppUpdater", "download retryCount=" + retryCount + ", delay=" + delay);
                } else {
                    sendErrorMessage(url, 1);
                    return;
                }
            }
        }

        /**
         * Returns 0 when the file is missing; the value serves as resume offset, completeness
         * check and space calculation.
         */
        private long currentLength() {
            long currentLength = 0;
            // 断点续传
            if (file != null && file.exists()) {
                currentLength = file.length();
            }
            return currentLength;
        }

        /**
         * Copies the body in 4 KiB reads, counting from the given offset. A progress message goes
         * out only after a read that comes more than 1.5 s after the previous message, so the
         * first one arrives after 1.5 s and the final bytes may send none.
         */
        private boolean writeResponse(long currentLength, int contentLength, Response response, RandomAccessFile accessFile) throws IOException {
            ResponseBody body = response.body();
            if (body != null) {
                long current = currentLength;
                BufferedSource source = body.source();
                long lastMillis = System.currentTimeMillis();
                long delta = 1500;
                byte[] buffer = new byte[4 * 1024];
                int length;
                while ((length = source.read(buffer)) != -1) {
                    retryCount = 0;// 如果下载过程中，有数据，清空重试次数
                    accessFile.write(buffer, 0, length);
                    current += length;
                    long currentMillis = System.currentTimeMillis();
                    if (currentMillis - lastMillis > delta) {
                        // 大于1.5s，回调
                        lastMillis = currentMillis;
                        sendProgressMessage(url, contentLength, (int) current);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * bytes=N- asks for byte N to the end, so bytes=0- on a new file asks for everything; HTTP
     * header names are case-insensitive.
     */
    private Call buildCall(String url, long currentLength) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + currentLength + "-")
                .build();
        return client.newCall(request);
    }

    /**
     * Sends a plain GET and reads the declared length from the response, then closes it without
     * consuming the body. Returns 0 after an I/O error or a non-2xx status and -1 when no length
     * is given.
     */
    private long fetchContentLength(String url) {
        long contentLength = 0;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        contentLength = body.contentLength();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return contentLength;
    }

    /**
     * An interrupt ends the wait early and is only logged; the exception clears the interrupt
     * flag.
     */
    private static void sleepBeforeRetry(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison is strict: 2,000,000 bytes needed with exactly 2,000,000 free fails.
     */
    public static boolean hasEnoughSpace(long spaceNeeded) {
        long available = DeviceUtils.getExternalAvailableBytes();
        return available > spaceNeeded;
    }

    private void sendErrorMessage(String url, int error) {
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_ERROR;
        message.obj = url;
        message.arg1 = error;
        handler.sendMessage(message);
    }

    private void sendSuccessMessage(String url) {
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_SUCCESS;
        message.obj = url;
        handler.sendMessage(message);
    }

    private void sendProgressMessage(String url, int contentLength, int currentLength) {
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_PROGRESS;
        message.arg1 = contentLength;
        message.arg2 = currentLength;
        message.obj = url;
        handler.sendMessage(message);
    }

    private void sendStartMessage(String url) {
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_START;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * One per download() call; only the first entry's file is written to.
     */
    private static class DownloadRequest2 {
        String url;
        File file;
        DownloadListener callback;

        DownloadRequest2(String url, File file, DownloadListener callback) {
            this.url = url;
            this.file = file;
            this.callback = callback;
        }
    }
}
