/*
 * Calling it first releases the wake lock through AlarmReceiver, then runs the wrapped Action if
 * one was given.
 */
package com.sf.appupdater.download;

import com.sf.appupdater.AlarmReceiver;

public class ActionWrapper implements Action {
    private Action delegate;

    public ActionWrapper(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public void call() {
        AlarmReceiver.releaseWakeLock();
        if (delegate != null) {
            delegate.call();
        }
    }
}
