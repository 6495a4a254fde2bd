/*
 * Creates named, non-daemon threads at normal priority for executor pools, numbering both the
 * factories and the threads each one makes.
 */
package com.sf.network.http.engine;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineThreadFactory implements ThreadFactory {

    /**
     * Shared by all factories, so each factory gets its own pool number even when two use the same
     * prefix.
     */
    private static final AtomicInteger POOL_SEQUENCE = new AtomicInteger(1);

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final ThreadGroup group;

    private final String namePrefix;

    EngineThreadFactory(String prefix) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        String prefixStr = "pool-";
        if (!TextUtils.isEmpty(prefix)) {
            prefixStr = prefix + "-";
        }
        // For example, prefix "http" on the first factory gives "http-1-thread-1", then
        // "http-1-thread-2"; a null or empty prefix on the second factory gives "pool-2-thread-1".
        namePrefix = prefixStr
                + POOL_SEQUENCE.getAndIncrement()
                + "-thread-";
    }


    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
