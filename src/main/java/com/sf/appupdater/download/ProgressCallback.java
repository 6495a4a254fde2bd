/*
 * Callback with start and finish hooks, plus progress and event calls that each pass a Notifier
 * and a T.
 */
package com.sf.appupdater.download;

public interface ProgressCallback<T> {
    void onStart();

    void onProgress(Notifier notifier, T t);

    void onFinish();

    void onEvent(Notifier notifier, T t);
}
