/*
 * Creates non-daemon threads named prefix-1, prefix-2 and so on, each dropping to background
 * priority when it starts.
 */
package com.sf.appupdater.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement keeps names unique when threads are created concurrently.
     */
    private AtomicInteger threadCounter = new AtomicInteger(1);
    private String namePrefix;

    public NamedThreadFactory(String prefix) {
        this.namePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new NamedThread(r, namePrefix + "-" + threadCounter.getAndIncrement());
        t.setDaemon(false);
        return t;
    }

    private static class NamedThread extends Thread {
        public NamedThread(Runnable r, String name) {
            super(r, name);
        }

        @Override
        public void run() {
            // Done inside run because setThreadPriority changes the calling thread, which here is
            // the new thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
