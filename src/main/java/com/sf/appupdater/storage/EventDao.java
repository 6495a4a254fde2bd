/*
 * Reads and writes the events table through the shared DbManager. insert stores one StoredEvent's
 * data and time, queryRecent returns the newest rows, deleteByIds removes rows by id in one
 * transaction, and count returns the number of rows. A caller can read a batch with queryRecent
 * and pass its ids to deleteByIds once the batch has been handled.
 */
package com.sf.appupdater.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sf.appupdater.event.StoredEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * events 表的读写
 */
public class EventDao {
    private DbManager dbManager;

    public EventDao(Context context) {
        dbManager = DbManager.getInstance(context);
    }

    public void insert(StoredEvent event) {
        ContentValues values = new ContentValues();
        // _id is left out, so SQLite assigns it; the StoredEvent's own id is not stored.
        values.put("data", event.getData());
        values.put("time", event.getTime());
        dbManager.getWritableDatabase().insert("events", null, values);
    }

    /**
     * 最近的至多 limit 条事件
     */
    public List<StoredEvent> queryRecent(int limit) {
        List<StoredEvent> events = new ArrayList<>();
        // Sorted by _id descending, newest first: with ids 1 to 5 and a limit of 2 it returns 5,
        // then 4. A limit of 0 returns no rows, and in SQLite a negative limit means no limit.
        Cursor cursor = dbManager.getReadableDatabase().query("events", null, null, null, null, null,
                "_id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                events.add(new StoredEvent(cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("data")),
                        cursor.getLong(cursor.getColumnIndex("time"))));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public void deleteByIds(List<Long> ids) {
        if (ids == null) {
            return;
        }
        SQLiteDatabase db = dbManager.getWritableDatabase();
        // One transaction: all deletions are committed together, or none are if one throws; an
        // empty list commits nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete("events", "_id=?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long count() {
        // Counts the rows with a COUNT(*) query.
        return DatabaseUtils.queryNumEntries(dbManager.getReadableDatabase(), "events");
    }
}
