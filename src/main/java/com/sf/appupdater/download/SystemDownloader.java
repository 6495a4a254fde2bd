/*
 * Downloads a URL through the Android DownloadManager and turns changes in its rows into
 * DownloadListener calls. download() enqueues a request that writes to the given file without a
 * system notification and registers a DownloadObserver for the returned id. On each change the
 * observer reads that id's row and reports start, progress, success or failure, unregistering
 * itself when the download ends or its row is gone.
 */
package com.sf.appupdater.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.sf.appupdater.enums.ExceptionEnum;
import com.sf.appupdater.exception.NoDiskSpaceException;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.util.Logger2;

import java.io.File;

public class SystemDownloader implements Downloader {
    private Context context;
    /**
     * Observed with descendants, so a change to any download row triggers a query; the observer
     * filters by id.
     */
    public final static Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    public SystemDownloader(Context context) {
        this.context = context;
    }

    @Override
    public void download(String url, File file, DownloadListener callback) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The returned id is the only handle on the request.
        long requestId = downloadManager.enqueue(request);
        // 监听下载进度
        DownloadObserver observer = new DownloadObserver(context, downloadManager, requestId, callback);
        // Nothing is returned to the caller; only the observer's own unregister calls remove it,
        // after success, failure or a missing row.
        context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
    }

    private static class DownloadObserver extends ContentObserver {
        private Context context;
        private DownloadManager downloadManager;
        private DownloadManager.Query query;// 查询
        private DownloadListener listener;
        private boolean finished;// 判断onStart是否被调用过

        public DownloadObserver(Context context, DownloadManager downloadManager, long downloadId, DownloadListener listener) {
            // No Handler is given, so onChange runs on the thread that delivers the notification
            // and listener calls are not moved to the main thread.
            super(null);
            this.context = context;
            this.downloadManager = downloadManager;
            this.listener = listener;
            query = new DownloadManager.Query();
            query.setFilterById(downloadId);// 设置过滤ID
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor != null) {
                    // An empty cursor, for example after the download was removed, ends the watch.
                    if (cursor.moveToFirst()) {// 移动到第一条
                        // 设置回来的字段
                        long current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            // finished stays true for the observer's lifetime, so a paused and
                            // resumed download does not call onStart again.
                            case DownloadManager.STATUS_RUNNING://正在下载
                                if (!finished && listener != null) {
                                    listener.onStart();
                                    finished = true;
                                }
                                // The total is -1 while the size is unknown, and progress is held
                                // back until it is known.
                                if (total != -1L && listener != null) {
                                    listener.onProgress(current, total);
                                }
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL://下载完毕
                                if (listener != null) {
                                    // The file passed to onSuccess is built from the row's local
                                    // URI, not from the File given to download().
                                    String downloadFileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    String filePath = Uri.parse(downloadFileUri).getPath();
                                    File file = new File(filePath);
                                    listener.onSuccess(file);
                                }
                                // 下载完毕后需要注销
                                context.getContentResolver().unregisterContentObserver(this);
                                break;
                            case DownloadManager.STATUS_FAILED://下载失败
                                UpdateException exception;
                                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                                // Only insufficient space gets its own exception; every other
                                // reason maps to DOWNLOAD_UNKNOWN.
                                switch (reason) {
                                    case DownloadManager.ERROR_INSUFFICIENT_SPACE://磁盘满了
                                        exception = new NoDiskSpaceException();
                                        break;
                                    default:
                                        exception = new UpdateException(ExceptionEnum.DOWNLOAD_UNKNOWN);
                                        break;
                                }
                                if (listener != null) {
                                    listener.onError(exception);
                                }
                                // 下载失败后需要注销
                                context.getContentResolver().unregisterContentObserver(this);
                                break;
                        }
                        // Logged for every status, including pending and paused, which reach no
                        // listener.
                        Logger2.debug("Tag.AppUpdater", "current=" + current);
                        Logger2.debug("Tag.AppUpdater", "total=" + total);
                        Logger2.debug("Tag.AppUpdater", "status=" + status);
                    } else {
                        context.getContentResolver().unregisterContentObserver(this);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
