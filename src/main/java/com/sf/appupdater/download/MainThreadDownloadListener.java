/*
 * Forwards every DownloadListener callback to a delegate so that the delegate runs on the Android
 * main thread. Each method checks ThreadUtils.isMainThread(): on the main thread the delegate is
 * called at once, otherwise the call is wrapped in a Runnable and posted through
 * MainThreadExecutor, and the method returns before the delegate runs. Calls posted from one
 * worker thread reach the delegate in the order they were made.
 */
package com.sf.appupdater.download;

import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.util.ThreadUtils;

import java.io.File;
import java.util.concurrent.Executor;

public class MainThreadDownloadListener implements DownloadListener {
    private Executor executor = new MainThreadExecutor();
    /**
     * Must be non-null, since no method here checks it, unlike MainThreadErrorListener.
     */
    private DownloadListener delegate;

    public MainThreadDownloadListener(DownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        if (ThreadUtils.isMainThread()) {
            delegate.onStart();
        } else {
            // 其它线程执行时，切换成主线程
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.onStart();
                }
            });
        }
    }

    @Override
    public void onProgress(final long current, final long total) {
        if (ThreadUtils.isMainThread()) {
            delegate.onProgress(current, total);
        } else {
            // 其它线程执行时，切换成主线程
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.onProgress(current, total);
                }
            });
        }
    }

    @Override
    public void onSuccess(final File file) {
        if (ThreadUtils.isMainThread()) {
            delegate.onSuccess(file);
        } else {
            // 其它线程执行时，切换成主线程
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccess(file);
                }
            });
        }
    }

    @Override
    public void onError(final UpdateException e) {
        if (ThreadUtils.isMainThread()) {
            delegate.onError(e);
        } else {
            // 其它线程执行时，切换成主线程
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.onError(e);
                }
            });
        }
    }
}
