/*
 * Entry point for event statistics. The constructor wires a sender, an executor, an EventStore
 * queue, an HTTP uploader and a scheduler, and starts periodic uploads at once. send checks the
 * values and stores the event asynchronously, while flush queues an immediate upload on the
 * scheduler thread. The collaborators reach one another through package-private getters here, and
 * batch size 50 and threshold 2000 are fixed.
 */
package com.sf.appupdater.stat;

import android.content.Context;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.event.StoredEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatService {
    private Context context;
    private boolean enabled = true;
    private EventSender eventSender;
    private TaskExecutor executor;
    private EventQueue<StoredEvent> queue;
    private Uploader<String> uploader;
    private UploadScheduler scheduler;

    /**
     * The order matters. EventSender calls getContext, so the context must be set first. The
     * scheduler starts last because its tasks read the queue and the uploader.
     */
    public StatService(Context context) {
        this.context = context.getApplicationContext();
        this.eventSender = new EventSender(this);
        this.executor = new TaskExecutor(AppUpdater.getInstance().getExecutor());
        this.queue = new EventStore(this.context);
        this.uploader = new HttpUploader(HttpClient.getInstance(this.context).getClient());
        this.scheduler = new UploadScheduler(this);
        this.scheduler.start();
    }

    Context getContext() {
        return this.context;
    }

    /**
     * Values are checked on the caller's thread, so a bad value throws IllegalArgumentException
     * before anything is queued. A null or empty map passes.
     */
    public StatService send(String event, Map<String, Object> map) {
        checkParams(map);
        eventSender.send(event, map);
        return this;
    }
    private void checkParams(Map<String, Object> map) {
        if (map != null && map.size() != 0) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                checkValue(((Entry) it.next()).getValue());
            }
        }
    }

    private void checkValue(Object value) {
        // Accepts boxed primitives except Byte, plus String, JSONObject and JSONArray. A null
        // value fails every instanceof and is rejected.
        if ((value instanceof Boolean) || ((value instanceof Short) || ((value instanceof Character) || ((value instanceof Integer) || ((value instanceof Long) || ((value instanceof Float) || ((value instanceof Double) || ((value instanceof String) || ((value instanceof JSONObject) || (value instanceof JSONArray)))))))))) {
            return;
        }
        throw new IllegalArgumentException("仅支持基本数据类型、String、JSONObject和JSONArray类型");
    }

    TaskExecutor getTaskExecutor() {
        return executor;
    }
    EventQueue<StoredEvent> getQueue() {
        return queue;
    }
    Uploader<String> getUploader() {
        return uploader;
    }
    public StatService flush() {
        scheduler.execute(new UploadTask(this, true));
        return this;
    }
    int getBatchSize() {
        return 50;
    }
    int getThreshold() {
        return 2000;
    }

}
