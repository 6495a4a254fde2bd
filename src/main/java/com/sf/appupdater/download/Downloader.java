/*
 * Fetches a URL into the given file and reports to a DownloadListener.
 */
package com.sf.appupdater.download;

import java.io.File;

public interface Downloader {
    void download(String url, File file, DownloadListener listener);
}
