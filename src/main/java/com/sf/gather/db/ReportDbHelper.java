/*
 * Opens a per-appId SQLite database, schema version 5, that holds the report_query table of stored
 * batches, and deletes database files left under the name without an appId. Any schema version
 * change, up or down, drops the table and recreates it empty.
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 数据库帮助类
 */
public class ReportDbHelper extends SQLiteOpenHelper {

    protected File dbFile;

    protected ReportDbHelper(Context context, String appId) {
        // 第三个参数 CursorFactory 允许我们在查询数据的时候返回一个自定义的Cursor，一般都是传入null
        super(context, "db-sf-gather-" + appId, null, 5);
        // Points at the same file that SQLiteOpenHelper opens, so that ReportStore can check its
        // size and the free disk space.
        dbFile = context.getDatabasePath("db-sf-gather-" + appId);
        deleteLegacyFiles(context);
    }

    private void deleteLegacyFiles(Context context) {
        // Only the appId-less file and its -journal file are removed; the per-appId database is
        // not touched.
        File file = context.getDatabasePath("db-sf-gather");
        if (file.exists()) {
            file.delete();
        }
        file = context.getDatabasePath("db-sf-gather-journal");
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS report_query (_id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL, header TEXT, create_time INTEGER NOT NULL, appId TEXT NOT NULL, from_time INTEGER, to_time INTEGER, count INTEGER, type INTEGER )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS report_query";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Downgrades reuse the upgrade path, so opening with an older schema version discards the
        // stored rows instead of failing.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
