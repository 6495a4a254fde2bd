/*
 * Static helpers that turn mapped objects into table rows and cursor rows back into objects.
 * Insert helpers take a ContentMapper to build ContentValues; read helpers take a CursorMapper,
 * step through the cursor and close it in finally, so each cursor passed in is used up. Column
 * getters find columns through getColumnIndex, which ignores any table prefix and letter case.
 * Most read and insert helpers log a RuntimeException through Logger2 and return 0, null or a
 * partial list instead of throwing.
 */
package com.sf.app.library.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.mapping.CursorMapper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DbHelper {

    /**
     * 插入一条记录，返回成功与否(1/0)
     *
     * @param db        数据库句柄，可以是事务的句柄
     * @param mapper    对象映射意味着对象1对1的映射到db的每一行记录
     * @param data      要处理的数据
     */
    public static <T> int insertSafely(SQLiteDatabase db, String tablename, ContentMapper<T> mapper, T data) {

        try {
            ContentValues values = mapper.toContentValues(data);
            // insert returns -1 on failure, so a stored row gives 1 and anything else gives 0; a
            // mapper exception also gives 0.
            return db.insert(tablename, null, values) == -1 ? 0 : 1;
        } catch (RuntimeException re) {
            Logger2.log(re);
            return 0;
        }

    }

    /**
     * 插入一条记录，并且返回该记录的行ID
     */
    public static <T> long insertAndGetId(SQLiteDatabase db, String tablename, ContentMapper<T> mapper, T data) {
        // Nothing is caught here: the row id, or -1 from insert, goes to the caller, and mapper
        // exceptions propagate.
        ContentValues values = mapper.toContentValues(data);
        return db.insert(tablename, null, values);

    }

    /**
     * 在一个事务中插入所有的数据项，失败时返回0
     *
     * @param db        事务处理对象，一般用来保证数据的完整性
     */
    public static <T> int insertAll(SQLiteDatabase db, String tablename, ContentMapper<T> mapper, List<T> dataList) {
        // Every row is inserted in one transaction. A RuntimeException skips
        // setTransactionSuccessful, so endTransaction rolls back all rows of this call. An empty
        // list also returns 0. A row the insert refuses (-1) is not counted.
        db.beginTransaction();
        try {
            int inserted = 0;
            for (T data : dataList) {
                ContentValues values = mapper.toContentValues(data);
                if (db.insert(tablename, null, values) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
            // The count is computed before finally runs endTransaction; for example, three items
            // with one refused insert return 2.
            return inserted;
        } catch (RuntimeException re) {
            Logger2.log(re);
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 读取所有的数据，并且线性映射
     */
    public static <T> List<T> readAll(CursorMapper<T> mapper, Cursor c) {
        List<T> rtnList = new ArrayList<T>();
        try {
            // If mapRow throws partway, the rows mapped so far are still returned; a failure on
            // the third row gives a list of two.
            while (c.moveToNext()) {
                T data = mapper.mapRow(c);
                rtnList.add(data);
            }

        } catch (RuntimeException re) {
            Logger2.log(re);
        } finally {
            c.close();
        }
        return rtnList;
    }

    /**
     * 读第1条有效数据并且映射对象
     */
    public static <T> T readFirst(CursorMapper<T> mapper, Cursor c) {
        // Returns null when the cursor is empty or mapping fails.
        return readFirstOr(mapper, c, null);
    }

    public static <T> T readFirstOr(CursorMapper<T> mapper, Cursor c, T backupData) {
        T rtnData = backupData;
        try {
            // moveToFirst is false on an empty cursor, which leaves the backup value; only the
            // first row is mapped, even when more rows exist.
            if (c.moveToFirst()) {
                rtnData = mapper.mapRow(c);
            }
        } catch (RuntimeException re) {
            Logger2.log(re);
        } finally {
            c.close();
        }
        return rtnData;
    }

    /**
     * 读取查询结果条数
     */
    public static int count(Cursor c) {
        // Returns 0 both for an empty result and when getCount throws.
        int rtnCount = 0;
        try {
            rtnCount = c.getCount();
        } catch (RuntimeException re) {
            Logger2.log(re);
        } finally {
            c.close();
        }
        return rtnCount;
    }

    /**
     * 读取表的数据条数
     */
    public static int count(SQLiteDatabase db, String tablename) {
        // Runs a count over the whole table; the long result is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db, tablename);
    }

    /**
     * 删除数据库表数据
     */

    public static int deleteWhere(SQLiteDatabase db, String tablename, String whereClause, String... args) {
        // Returns the number of rows removed; a null whereClause deletes every row.
        return db.delete(tablename, whereClause, args);
    }


    /**
     * 根据表名删除所有的数据
     */
    public static int deleteAll(SQLiteDatabase db, String tablename) {
        // The always-true clause matches every row, and the return value is the number removed.
        return db.delete(tablename, "1=1", null);
    }


    /**
     * 为mapper提供的cousor取值方法
     *
     * @param columnName like "*.x|x"
     */

    public static String getString(Cursor c, String columnName) {
        return c.getString(getColumnIndex(c, columnName));
    }

    public static DateTime getDateTime(Cursor c, String columnName) {
        // The column is read as a long and passed to Joda-Time's DateTime(long), which reads it as
        // epoch milliseconds in the default time zone.
        return new DateTime(getLong(c, columnName));
    }

    public static int getInt(Cursor c, String columnName) {
        return c.getInt(getColumnIndex(c, columnName));
    }


    public static long getLong(Cursor c, String columnName) {
        return c.getLong(getColumnIndex(c, columnName));
    }

    public static float getFloat(Cursor c, String columnName) {
        return c.getFloat(getColumnIndex(c, columnName));
    }

    public static double getDouble(Cursor c, String columnName) {
        return c.getDouble(getColumnIndex(c, columnName));
    }

    public static <T extends Enum<T>> T getEnum(Cursor c, Class<T> enumCls, String columnName) {
        // The stored integer is used as the constant's ordinal, so 2 maps to the third declared
        // constant, and reordering the enum changes what existing rows read as.
        return enumCls.getEnumConstants()[c.getInt(getColumnIndex(c, columnName))];
    }

    /**
     * 更新SQlite数据库的内容
     */
    public static boolean updateWhere(SQLiteDatabase db, String tableName, ContentValues values, String whereClause,
                                      String... args) {
        // True when at least one row changed; no matching rows give false.
        return db.update(tableName, values, whereClause, args) > 0;
    }

    /**
     * For example, "orders.Name" is cut to "Name" and matches a cursor column "NAME"; the first
     * match wins, and no match returns -1.
     */
    public static int getColumnIndex(Cursor c, String columnName) {
        // strip off the table name
        int lastDotPos = columnName.lastIndexOf('.');
        if (lastDotPos != -1) {
            columnName = columnName.substring(lastDotPos + 1);
        }

        String[] columnNames = c.getColumnNames();

        for (int i = 0, count = columnNames.length; i < count; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }

        return -1;
    }
}
