/*
 * Owns the SQLite database file shared by the SDK's data-access classes and keeps it as one
 * process-wide instance. On first open it creates the config and msg_status tables. On a version
 * change it runs the same create-if-missing statements and, for old schemas, adds the recv_date
 * column.
 */
package com.sf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sf.db.config.ConfigSql;
import com.sf.db.push.MsgTableSql;
import com.sf.log.LogUtils;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private static final Object lock = new Object();

    public static DbHelper getInstance(Context context) {
        // The lock is held for the whole check, so concurrent first calls build only one helper,
        // and the context from the first call is the one kept.
        synchronized (lock) {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new DbHelper(context);
                    }
                }
            }
            return instance;
        }
    }

    private DbHelper(Context context) {
        // Raising this version number is what makes onUpgrade run for an existing database file.
        super(context, "sf_sdk.db", null, 9);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {

        if (db != null && db.isOpen()) {
            db.execSQL(ConfigSql.createTableSql());
            db.execSQL(MsgTableSql.createTableSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtils.logDebug("dataBase update oldVersion：%d; newVersion:%d", oldVersion, newVersion);
        try {
            // Every upgrade creates missing tables and leaves existing ones unchanged. Upgrading
            // from a version before 8 also adds recv_date.
            createTables(db);
            if (oldVersion < 8) {
                db.execSQL(MsgTableSql.upgradeSql());
            }
        } catch (Exception e) {
            LogUtils.logError(e, "");
        }


    }

}
