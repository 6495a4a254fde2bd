/*
 * Base for an HTTP engine that holds global defaults and debug switches, plus initialization, a
 * listener slot and an abstract progress hook.
 */
package com.sf.network.http.engine;

import android.content.Context;

public abstract class HttpEngine {
    /**
     * Read by each AbstractHttpTask when it is constructed.
     */
    public static int DEFAULT_READ_TIMEOUT = 10;
    public static int DEFAULT_CONNECT_TIMEOUT = 10;
    public static int DEFAULT_WRITE_TIMEOUT = 20;

    public static boolean DEBUG = false;
    public static boolean VERBOSE = false;
    public static boolean TRACE = false;

    protected volatile boolean initialized = false;
    private Context appContext;

    protected final Object lock = new Object();

    protected HttpEngineListener listener;

    /**
     * Keeps only the application context; initialized is volatile and is also written under lock,
     * so subclasses can test it inside that lock.
     */
    public void initialize(Context content) {
        appContext = content.getApplicationContext();

        synchronized (lock) {
            initialized = true;
        }
    }

    public void setListener(HttpEngineListener listener) {
        this.listener = listener;
    }

    public abstract void notifyProgress(AbstractHttpTask task, long size);
}
