/*
 * Buffers finished batches in memory and writes them to ReportStore from its own MessageThread.
 * enqueue adds a batch and makes sure a delayed message 1 is scheduled; each message 1 runs
 * flushOnce and then schedules the next one. Empty passes stretch the delay until maxBackoff,
 * after which the timer stops while the queue is empty, and the next enqueue restarts it. flushAll
 * drains everything at once. After each non-empty save, the listener receives the count that
 * saveAll returned.
 */
package com.sf.gather.db;

import android.os.Handler;
import android.os.Message;

import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;
import com.sf.gather.util.MessageThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 保存事件到缓存
 */
public class ReportWriter implements Handler.Callback {
    private long flushInterval = 4 * 1000;
    private long extraDelay = 0;
    private long maxBackoff = 120 * 1000;
    /**
     * Tracks the queue length, so the cap check is one atomic read.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private ConcurrentLinkedQueue<EventBatch> queue;
    private MessageThread handler;
    /**
     * Read and written only inside synchronized(this); true while a message 1 is expected to be
     * pending.
     */
    private boolean scheduled;
    private int maxPending = 80;
    private ReportStore store;
    protected FlushListener listener;

    public interface FlushListener {
        void onFlushed(int count);
    }

    public ReportWriter(ReportStore store) {
        this.store = store;
        handler = new MessageThread("DaoImpl", this);
        queue = new ConcurrentLinkedQueue<>();
    }

    public void setListener(FlushListener listener) {
        this.listener = listener;
    }

    public void enqueue(EventBatch batch) {
        // The check uses ">", so with maxPending at 80 up to 81 batches are held; further batches
        // are logged and discarded, but the flush timer is still scheduled below.
        if (pendingCount.get() > maxPending) {
            Logger2.error("DaoImpl", "save-fail; count=" + batch.count);
        } else {
            queue.offer(batch);
            pendingCount.incrementAndGet();
            Logger2.debug("DaoImpl", "save; count=" + batch.count);
        }
        synchronized (this) {
            if (!scheduled) {
                scheduled = handler.sendDelayed(1, flushInterval);
            }
        }
    }

    private EventBatch dequeue() {
        EventBatch batch = null;
        if (pendingCount.get() > 0) {
            pendingCount.decrementAndGet();
            batch = queue.poll();
        }
        return batch;
    }

    private void flushOnce() {
        Logger2.debug("DaoImpl", "flushOnce-begin");
        // Locking on the class object makes flushOnce and flushAll of all instances run one at a
        // time.
        synchronized (ReportWriter.class) {
            List<EventBatch> list = new ArrayList<>();
            long start = System.currentTimeMillis();
            // The drain stops after flushInterval (4 s) of wall time, and the rest waits for the
            // next message.
            while (System.currentTimeMillis() - start < flushInterval) {
                EventBatch batch = dequeue();
                if (batch == null) {
                    break;
                }
                list.add(batch);
            }
            if (!list.isEmpty()) {
                int saved = store.saveAll(list);
                if (listener != null) {
                    listener.onFlushed(saved);
                }
                Logger2.debug("DaoImpl", "flushOnce-size=" + list.size() + "; saved=" + saved);
                extraDelay = 0;
            } else {
                // Each empty pass lengthens the next wait by 4000 ms: 8 s, then 12 s, and so on.
                extraDelay += flushInterval;
            }
        }
    }

    public void flushAll() {
        Logger2.debug("DaoImpl", "flushAll");
        synchronized (ReportWriter.class) {
            List<EventBatch> list = new ArrayList<>();
            while (true) {
                EventBatch batch = dequeue();
                if (batch == null) {
                    break;
                }
                list.add(batch);
            }
            if (!list.isEmpty()) {
                int n = store.saveAll(list);
                if (listener != null) {
                    listener.onFlushed(n);
                }
                Logger2.debug("DaoImpl", "flushAll-size=" + list.size() + "; saved=" + n);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger2.debug("DaoImpl", "handleMessage; flushInterval=" + flushInterval + "; flushIntervalUp=" + extraDelay);
                flushOnce();
                // After 30 empty passes in a row, extraDelay reaches 120000. From then on the
                // timer either stops, when the queue is empty, or goes back to the base interval.
                if (extraDelay < maxBackoff) {
                    handler.sendDelayed(1, flushInterval + extraDelay);
                } else {
                    synchronized (this) {
                        if (queue.isEmpty()) {
                            extraDelay = maxBackoff + 1;
                            scheduled = false;
                        } else {
                            scheduled = handler.sendDelayed(1, flushInterval);
                        }
                    }
                }
                break;
        }
        return false;
    }
}
