/*
 * Runs each command later on the main thread by posting it to a main-Looper Handler, in posting
 * order.
 */
package com.sf.appupdater.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
