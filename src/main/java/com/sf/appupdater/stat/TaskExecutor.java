/*
 * Wraps an ExecutorService for event-storing tasks. When none was supplied, it lazily creates a
 * cached pool of StatService-IO threads.
 */
package com.sf.appupdater.stat;

import com.sf.appupdater.download.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor;

    TaskExecutor() {
    }

    TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Synchronized so that concurrent first calls create a single pool. A supplied non-null
     * executor is used as it is.
     */
    synchronized ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = createExecutor();
        }
        return this.executor;
    }
    private ExecutorService createExecutor() {
        return Executors.newCachedThreadPool(new NamedThreadFactory("StatService-IO"));
    }
    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
