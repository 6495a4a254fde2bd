/*
 * Wraps the system DownloadManager as a process-wide singleton. enqueueDownload starts a download
 * into the public Downloads directory and returns its id. getUriForDownloadedFile and
 * getDownloadStatus take that id to look up the finished file or its current state.
 */
package com.sf.framework.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

    private DownloadManager downloadManager;
    private static DownloadUtil instance = null;

    private DownloadUtil(Context context) {
        this.downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Created lazily without synchronization; the download service comes from the context of the
     * first call, and contexts passed later are ignored.
     */
    public static DownloadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtil(context);
        }
        return instance;
    }

    // 根据Url地址创建下载请求
    public long enqueueDownload(String url, String title, String description, String fileName, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Downloads may run over mobile data or Wi-Fi, and the system notification stays visible
        // while downloading and after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // fileName is resolved under the public Downloads directory, so it is a bare name or a
        // path relative to it.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType(mimeType);
        return downloadManager.enqueue(request);
    }

    /**
     * 获取下载的文件Uri
     */
    public Uri getUriForDownloadedFile(long downloadId) {
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // A null cursor, or an id with no row, falls through to -1; otherwise the value is one of
        // the DownloadManager STATUS_ constants.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // Closing in finally releases the cursor even on the early return inside the try.
                c.close();
            }
        }
        // This must be an invalid download id
        return -1;
    }


}
