package com.sf.app.library.database.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 已创建完成的查询语句, 可能会含有PlaceHolder
 */
public class CompiledQuery {
    private final String sql;

    public CompiledQuery(String sql) {
        this.sql = sql;
    }

    /**
     * 执行查询.
     *
     * @param db   要查询的数据库
     * @param args 待填写的PlaceHolder
     * @return 查询结果
     */
    public Cursor run(SQLiteDatabase db, String... args) {
        // args bind to the "?" placeholders in order, as Strings.
        return db.rawQuery(sql, args);
    }

    /**
     * 执行查询.
     *
     * @param db   要查询的数据库
     * @param args 待填写的PlaceHolder
     * @return 查询结果
     */
    public Cursor run(SQLiteDatabase db, Object... args) {
        // Each object is converted with SqlValues.toSqlValue before binding; the result array has
        // the same length and order as args.
        String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strArgs[i] = SqlValues.toSqlValue(args[i]);
        }
        return db.rawQuery(sql, strArgs);
    }

    @Override
    public String toString() {
        return sql;
    }
}
