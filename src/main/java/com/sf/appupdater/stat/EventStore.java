/*
 * Implements the event queue on top of EventDao. Fullness is decided by the DbManager size limit,
 * not by row count.
 */
package com.sf.appupdater.stat;

import android.content.Context;

import com.sf.appupdater.event.StoredEvent;
import com.sf.appupdater.storage.DbManager;
import com.sf.appupdater.storage.EventDao;

import java.util.ArrayList;
import java.util.List;

public class EventStore implements EventQueue<StoredEvent> {
    private Context context;
    private EventDao database;

    EventStore(Context context) {
        this.context = context;
        this.database = new EventDao(context);
    }

    @Override
    public void add(StoredEvent event) {
        database.insert(event);
    }

    @Override
    public List<StoredEvent> load(int limit) {
        return database.queryRecent(limit);
    }

    @Override
    public void delete(List<StoredEvent> events) {
        // Deletes by id, so the events passed in must carry the ids they were loaded with.
        database.deleteByIds(toIds(events));
    }

    @Override
    public long count() {
        return database.count();
    }

    @Override
    public boolean isFull() {
        return DbManager.getInstance(context).isSizeLimitReached();
    }

    /**
     * Returns null, not an empty list, for a null or empty input, and deleteByIds then receives
     * that null.
     */
    private static List<Long> toIds(List<StoredEvent> events) {
        List<Long> out = null;
        if (events != null && events.size() != 0) {
            out = new ArrayList(events.size());
            for (StoredEvent e : events) {
                out.add(e.getId());
            }
        }
        return out;
    }

}
