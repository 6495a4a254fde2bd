/*
 * DownloadListener that ignores every event. enableOnlyDownload uses it when no listener was set,
 * in place of the progress dialog.
 */
package com.sf.appupdater.appupdate;

import com.sf.appupdater.download.DownloadListener;
import com.sf.appupdater.exception.UpdateException;

import java.io.File;

public class NoOpDownloadListener implements DownloadListener {
    @Override
    public void onStart() {
        // 什么也不做
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // 什么也不做
    }

    @Override
    public void onSuccess(File result) {
        // 什么也不做
    }

    @Override
    public void onError(UpdateException exception) {
        // 什么也不做
    }
}
