package com.sf.app.library.database.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.json.StringUtils;

import java.util.Arrays;

/**
 * 建表、升级用的SQL片段与查询参数转换
 */
public class SqlValues {

    /**
     * 列定义, 如 column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT")
     */
    public static String column(String name, String typeDef) {
        return name + " " + typeDef;
    }

    public static void createTable(SQLiteDatabase db, String table, String... columns) {
        // IF NOT EXISTS makes a repeat call do nothing; createTable(db, "t", column("_id",
        // "INTEGER"), "name TEXT") runs CREATE TABLE IF NOT EXISTS t (_id INTEGER,name TEXT).
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + StringUtils.join(Arrays.asList(columns), ",") + ")");
    }

    public static boolean hasTable(SQLiteDatabase db, String table) {
        // The table name is bound as a parameter, and = on text compares case-sensitively in
        // SQLite by default.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        return DbHelper.count(c) > 0;
    }

    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                // Names are compared ignoring case, as SQLite does for identifiers; the finally
                // closes the cursor on both the true and the false return.
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    public static void addColumn(SQLiteDatabase db, String table, String column, String typeDef) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(column, typeDef));
    }

    /**
     * 查询参数转换: 枚举按序号存储(如UploadStatus), 其余取字符串形式
     */
    public static String toSqlValue(Object value) {
        if (value == null) {
            return null;
        }
        // An enum is stored as its ordinal, so the third constant gives "2"; reordering the
        // constants changes which stored rows a query matches.
        if (value instanceof Enum) {
            return String.valueOf(((Enum<?>) value).ordinal());
        }
        return value.toString();
    }
}
