/*
 * Stand-in for the company download library's DownloadManager: fetches each added request over
 * HTTP (OkHttp), one after another on its own thread, into the request's destination file, and
 * tells the request's listener on the main thread of the progress (each time the whole percent
 * changes), of the finished file, or of the failure (the HTTP status, or -1 when the connection
 * broke more often than the retry policy allows). A cancelled request stops without a word.
 */
package com.sf.library.component.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private static DownloadManager instance;

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public int add(final DownloadRequest request) {
        request.downloadId = nextId.getAndIncrement();
        requests.put(request.downloadId, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
                requests.remove(request.downloadId);
            }
        });
        return request.downloadId;
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void download(final DownloadRequest request) {
        File destination = new File(request.getDestinationUri().getPath());
        DefaultRetryPolicy policy = request.getRetryPolicy();
        OkHttpClient attemptClient = client.newBuilder()
                .connectTimeout(policy.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(policy.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
        int errorCode = -1;
        String errorMessage = null;
        for (int attempt = 0; attempt <= policy.getMaxRetries() && !request.cancelled; attempt++) {
            Request get = new Request.Builder().url(request.getUri().toString()).build();
            try (Response response = attemptClient.newCall(get).execute()) {
                if (!response.isSuccessful()) {
                    errorCode = response.code();
                    errorMessage = response.message();
                    break;
                }
                if (copy(request, response.body(), destination)) {
                    post(request, new Runnable() {
                        @Override
                        public void run() {
                            request.getStatusListener().onDownloadComplete(request);
                        }
                    });
                    return;
                }
            } catch (IOException e) {
                errorCode = -1;
                errorMessage = e.toString();
            }
        }
        if (request.isDeleteDestinationFileOnFailure() || request.cancelled) {
            destination.delete();
        }
        if (!request.cancelled) {
            final int code = errorCode;
            final String message = errorMessage;
            post(request, new Runnable() {
                @Override
                public void run() {
                    request.getStatusListener().onDownloadFailed(request, code, message);
                }
            });
        }
    }

    /** Writes the body to the file; false when the request was cancelled on the way. */
    private boolean copy(final DownloadRequest request, ResponseBody body, File destination) throws IOException {
        final long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        File folder = destination.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (request.cancelled) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long downloaded = done;
                    post(request, new Runnable() {
                        @Override
                        public void run() {
                            request.getStatusListener().onProgress(request, downloaded, total, progress);
                        }
                    });
                }
            }
        }
        return true;
    }

    private void post(DownloadRequest request, Runnable call) {
        if (request.getStatusListener() != null) {
            mainHandler.post(call);
        }
    }
}
