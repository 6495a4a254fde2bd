/*
 * Runs on a worker thread and either stores one event or, when the store is too large or full,
 * drops the event and triggers a flush.
 */
package com.sf.appupdater.stat;

import com.sf.appupdater.event.StoredEvent;
import com.sf.appupdater.util.Logger2;

public class EnqueueTask implements Runnable {
    private int threshold;
    private StatService statService;
    private StoredEvent event;

    public EnqueueTask(StatService statService, StoredEvent event) {
        this.statService = statService;
        this.event = event;
        this.threshold = statService.getThreshold();
    }

    @Override
    public void run() {
        EventQueue<StoredEvent> queue = statService.getQueue();
        long count = queue.count();
        // With a threshold of 2000, a count of 2000 still accepts the event. A count of 2001 drops
        // it and asks flush for an immediate upload.
        if (count <= threshold && !queue.isFull()) {
            queue.add(event);
        } else {
            Logger2.debug("Tag.AppUpdater", "数据超过阈值，丢弃，count=" + count);
            statService.flush();
        }
    }

}
