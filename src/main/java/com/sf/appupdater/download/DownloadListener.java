/*
 * Receives a download's start, byte progress, failure as UpdateException, and the finished file.
 */
package com.sf.appupdater.download;

import com.sf.appupdater.exception.UpdateException;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(long current, long total);

    void onError(UpdateException e);

    void onSuccess(File file);
}
