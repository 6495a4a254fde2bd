/*
 * One row of the events table, in the form EventDao writes and reads it.
 */
package com.sf.appupdater.event;

/**
 * 数据库中的一条事件，data 为事件的JSON
 */
public class StoredEvent {
    /**
     * Stays 0 for an event built without an id, as before insertion; SQLite assigns _id when the
     * row is inserted.
     */
    private long id;
    private String data;
    private long time;

    public StoredEvent(String data, long time) {
        this.data = data;
        this.time = time;
    }

    public StoredEvent(long id, String data, long time) {
        this(data, time);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
