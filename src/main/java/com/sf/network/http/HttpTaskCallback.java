/*
 * Four engine events a task receives, as forwarded by HttpTaskManager: start, error, data chunks
 * and finish.
 */
package com.sf.network.http;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.EngineError;

public interface HttpTaskCallback {
    void onStart(AbstractHttpTask task);

    void onError(AbstractHttpTask task, EngineError error, String msg);

    void onData(AbstractHttpTask task, byte[] datas, int length);

    void onFinish(AbstractHttpTask task);

}
