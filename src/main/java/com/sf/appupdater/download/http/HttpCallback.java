/*
 * Result callback for HttpClient.enqueue, delivered through the main looper.
 */
package com.sf.appupdater.download.http;

public interface HttpCallback {

    void onSuccess(String json);

    void onFailure(Exception e);
}
