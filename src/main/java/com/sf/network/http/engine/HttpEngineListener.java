/*
 * Callbacks through which an HttpEngine reports each task's lifecycle to an observer: start,
 * retries, progress, data, results, errors, state changes, pause, resume, cancellation, completion
 * and finish.
 */
package com.sf.network.http.engine;

public interface HttpEngineListener {
    /**
     * Every callback also receives the engine, so one listener can serve several engines.
     */
    void onTaskStarted(HttpEngine engine, AbstractHttpTask task);

    void onTaskRetry(HttpEngine engine, AbstractHttpTask task, int retry);

    void onTaskProgressBytes(HttpEngine engine, AbstractHttpTask task, long size, long progressSize);

    void onTaskError(HttpEngine engine, AbstractHttpTask task, EngineError error, Throwable e);

    void onTaskStateChanged(HttpEngine engine, AbstractHttpTask task, HttpNet.NetState netState);

    void onTaskResult(HttpEngine engine, AbstractHttpTask task, boolean playCache);

    void onTaskData(HttpEngine engine, AbstractHttpTask task, byte[] buffer, int len, boolean fromCache);

    void onTaskCompleted(HttpEngine engine, AbstractHttpTask task);

    void onTaskCancelled(HttpEngine engine, AbstractHttpTask task, boolean cancelByUser);

    void onTaskPaused(HttpEngine engine, AbstractHttpTask task);

    void onTaskResumed(HttpEngine engine, AbstractHttpTask task);

    void onTaskFinished(HttpEngine engine, AbstractHttpTask task);
}
