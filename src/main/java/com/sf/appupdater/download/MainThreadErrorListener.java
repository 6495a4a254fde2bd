/*
 * Forwards an UpdateException to a delegate ErrorListener on the main thread, posting through
 * MainThreadExecutor when called from another thread.
 */
package com.sf.appupdater.download;

import com.sf.appupdater.AlarmReceiver;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.util.ThreadUtils;

import java.util.concurrent.Executor;

public class MainThreadErrorListener implements ErrorListener {
    private Executor executor = new MainThreadExecutor();
    private ErrorListener delegate;

    public MainThreadErrorListener(ErrorListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final UpdateException e) {
        // Released before the null check, so the wake lock is let go even when there is no
        // delegate to notify.
        AlarmReceiver.releaseWakeLock();
        if (delegate == null) {
            return;
        }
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
