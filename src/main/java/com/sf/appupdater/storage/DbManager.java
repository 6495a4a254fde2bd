/*
 * A lazily created single SQLiteOpenHelper for the events database, obtained through getInstance.
 * onCreate makes the events table at version 1, and onUpgrade does nothing, so a schema change
 * needs a higher version together with code in onUpgrade.
 */
package com.sf.appupdater.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计事件数据库
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "sf_app_updater_events.db";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DbManager instance;
    private Context context;

    private DbManager(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    // The application context is kept, so the instance does not hold on to an
                    // Activity that was passed in; later calls ignore their context argument.
                    instance = new DbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 数据库文件是否已达到SQLite允许的最大大小
     */
    public boolean isSizeLimitReached() {
        // Compares the file's length in bytes with the database's maximum size; length is 0 when
        // the file is missing, and getWritableDatabase opens or creates the database.
        return context.getDatabasePath(DB_NAME).length() >= getWritableDatabase().getMaximumSize();
    }
}
