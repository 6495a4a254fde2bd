/*
 * Turns a named event and its values into a timestamped JSON record and hands the storing of it to
 * the StatService task executor, so the caller does not wait on storage. An ElapsedTimer kept
 * under the same name, if present, supplies the duration and is removed by the send.
 */
package com.sf.appupdater.stat;

import android.os.Build;
import android.util.ArrayMap;

import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.event.Event;
import com.sf.appupdater.event.StoredEvent;

import java.util.HashMap;
import java.util.Map;

class EventSender {
    private UpdatePreferences identity;
    private Map<String, ElapsedTimer> pendingTimers;
    private StatService statService;

    EventSender(StatService statService) {
        this.statService = statService;
        this.identity = new UpdatePreferences(statService.getContext());
        // ArrayMap, available from KITKAT, uses less memory for small maps. Older versions fall
        // back to HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.pendingTimers = new ArrayMap();
        } else {
            this.pendingTimers = new HashMap();
        }
    }

    void send(String event, Map<String, Object> value) {
        ElapsedTimer timer = removeTimer(event);
        // Without a pending timer the duration is 0.
        long duration = timer != null ? timer.elapsed() : 0;
        Runnable runner = buildRunnable(new Event(event, value, System.currentTimeMillis(), duration).toJson().toString());
        statService.getTaskExecutor().execute(runner);
    }

    private synchronized ElapsedTimer removeTimer(String event) {
        return this.pendingTimers.remove(event);
    }

    private Runnable buildRunnable(String data) {
        StoredEvent storedEvent = new StoredEvent(data, System.currentTimeMillis());
        return new EnqueueTask(statService, storedEvent);
    }

}
