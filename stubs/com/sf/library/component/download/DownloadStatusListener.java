/*
 * Stand-in for the company download library's DownloadStatusListener: what DownloadManager tells
 * the owner of a DownloadRequest, on the main thread.
 */
package com.sf.library.component.download;

public interface DownloadStatusListener {

    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long downloadedBytes, long totalBytes, int progress);
}
