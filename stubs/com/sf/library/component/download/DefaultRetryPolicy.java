/*
 * Stand-in for the company download library's DefaultRetryPolicy: how long DownloadManager waits
 * for the server and how many times it tries again after a broken connection.
 */
package com.sf.library.component.download;

public class DefaultRetryPolicy {

    private final int timeoutMs = 20000;
    private final int maxRetries = 1;

    int getTimeoutMs() {
        return timeoutMs;
    }

    int getMaxRetries() {
        return maxRetries;
    }
}
