/*
 * A single process-wide dispatcher creates one HTTP engine, hands tasks to it and forwards the
 * engine's events to each task's HttpTaskCallback. init must run before submit, because only init
 * assigns the engine. The engine's completed event becomes the task's onStart, error becomes
 * onError, data becomes onData and cancelled becomes onFinish; the other events are ignored or
 * only logged. In debug mode, start and end times are stored on the task so the request's duration
 * can be logged.
 */
package com.sf.network.http;

import android.content.Context;
import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.HttpEngine;
import com.sf.network.http.engine.HttpEngineListener;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.engine.OkHttp3Engine;
import com.sf.network.http.engine.OkHttpEngine;

public class HttpTaskManager implements HttpEngineListener {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static HttpTaskManager instance;
    private HttpEngine engine;
    private int engineType = 1;

    private HttpTaskManager() {

    }

    public static HttpTaskManager getInstance() {
        if (null == instance) {
            synchronized (HttpTaskManager.class) {
                if (null == instance) {
                    instance = new HttpTaskManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean debug, int type, boolean engineMonitor) {
        HttpEngine.DEBUG = debug;
        HttpEngine.VERBOSE = engineMonitor;
        HttpEngine.TRACE = debug;
        // Only 1 and 2 are accepted; any other type, such as 0 or 5, falls back to 1.
        if (type > 0 && type < 3) {
            engineType = type;
        } else {
            engineType = 1;
        }
        // Each init builds a new engine and registers this manager as its listener before
        // initialising it.
        engine = createEngine();
        engine.setListener(this);
        engine.initialize(context);
    }


    public void submit(AbstractHttpTask task) {
        // Tasks reach the engine through notifyProgress with 0L.
        engine.notifyProgress(task, 0L);
    }
    @Override
    public void onTaskStarted(HttpEngine engine, AbstractHttpTask task) {

    }

    @Override
    public void onTaskCompleted(HttpEngine engine, AbstractHttpTask task) {
        if (HttpEngine.DEBUG) {
            // In debug mode, setResumeOffset holds the start time in milliseconds, which
            // onTaskCancelled reads back.
            task.setResumeOffset(System.currentTimeMillis());
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + ">> start time:" + task.getResumeOffset());
        }
        HttpTaskCallback callback = task.getListener();
        if (null != callback) {
            // The engine's completed event is what triggers the task callback's onStart, where
            // cached content may be read.
            callback.onStart(task);
        }
    }




    @Override
    public void onTaskProgressBytes(HttpEngine engine, AbstractHttpTask task, long currentSize, long totalSize) {

    }

    @Override
    public void onTaskPaused(HttpEngine engine, AbstractHttpTask task) {

    }

    @Override
    public void onTaskRetry(HttpEngine engine, AbstractHttpTask task, int retriedCount) {

    }

    @Override
    public void onTaskError(HttpEngine engine, AbstractHttpTask task, EngineError error, Throwable msg) {
        if (HttpEngine.DEBUG) {
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + ">> onError errorCode:" + error + " httpCode:" + task.getPriority());
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + ">> " + msg.getMessage());
            msg.printStackTrace();
        }
        HttpTaskCallback callback = task.getListener();
        if (null != callback) {
            // Only the Throwable's message is passed on; the callback maps the EngineError itself
            // to a code.
            callback.onError(task, error, msg.getMessage());
        }
    }

    @Override
    public void onTaskResumed(HttpEngine engine, AbstractHttpTask task) {

    }

    @Override
    public void onTaskResult(HttpEngine engine, AbstractHttpTask task, boolean success) {

    }

    @Override
    public void onTaskData(HttpEngine engine, AbstractHttpTask task, byte[] datas, int count, boolean isEnd) {
        HttpTaskCallback callback = task.getListener();
        if (null != callback) {
            callback.onData(task, datas, count);
        }
    }

    @Override
    public void onTaskCancelled(HttpEngine engine, AbstractHttpTask task, boolean finalCompleted) {
        if (HttpEngine.DEBUG) {
            task.setContentLength(System.currentTimeMillis());
            // Example: a start at 1000 ms and an end at 1350 ms log a cost of 350.
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + " >> cost time:" + (task.getContentLength() - task.getResumeOffset()));
        }
        HttpTaskCallback callback = task.getListener();
        if (null != callback) {
            // The cancelled event is what triggers onFinish, where the buffered body is converted
            // and delivered.
            callback.onFinish(task);
        }

    }

    @Override
    public void onTaskStateChanged(HttpEngine engine, AbstractHttpTask task, HttpNet.NetState state) {
        if (state == HttpNet.NetState.STATE_CONNECTED) {
        }
        if (HttpEngine.DEBUG) {
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + ">> onConnectionStateChanged:" + state.ordinal());
        }
    }

    @Override
    public void onTaskFinished(HttpEngine engine, AbstractHttpTask task) {
        if (HttpEngine.DEBUG) {
            Log.d("HTTP_HttpTaskManager", "task <<" + task.getUrl() + ">> onTaskFinished");
        }
    }

    private HttpEngine createEngine() {
        HttpEngine result;
        // Type 2 builds OkHttp3Engine; every other value builds OkHttpEngine.
        switch (engineType) {
            case 2:
                result = new OkHttp3Engine();
                break;
            default:
                result = new OkHttpEngine();
                break;

        }
        return result;
    }
}
