/*
 * Stores event batches as rows of report_query and reads them back oldest first by autoincrement
 * _id. saveAll inserts a list in one transaction, loadOldest fetches the next batch for an appId,
 * and deleteById or deleteOldest remove rows. Before each save, ensureSpace trims the oldest rows
 * when the database file or the disk crosses a limit. Database errors caught in these methods are
 * logged and turn into null or 0 results.
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;

import java.util.List;

/**
 * 事件序列化到文件存储
 * 数据库操作
 */
public class ReportStore extends ReportDbHelper {

    /**
     * Both limits are in bytes (10 MiB). Trimming starts when the file grows past maxFileSize or
     * free space falls below minFreeSpace; a negative value turns that check off.
     */
    private long maxFileSize = 10 * 1024 * 1024L;
    private long minFreeSpace = 10 * 1024 * 1024L;

    public ReportStore(Context context, String appId) {
        super(context.getApplicationContext(), appId);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 查询旧记录
     */
    public EventBatch loadOldest(String appId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // 查询获得游标
            cursor = database.query("report_query", null, "appId=?", new String[]{appId}, null, null, "_id ASC", "1");
            // 判断游标是否为空
            if (cursor.moveToFirst()) {
                // 读取第一条记录
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String header = cursor.getString(cursor.getColumnIndex("header"));
                long fromTime = cursor.getLong(cursor.getColumnIndex("from_time"));
                long toTime = cursor.getLong(cursor.getColumnIndex("to_time"));
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                // The batch keeps its row id, so it can later be removed with deleteById.
                return new EventBatch(id, appId, createTime, body, header, fromTime, toTime, count, type);
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("DBHelper", "appId=" + appId, e);
        } finally {
            closeCursor(cursor);
        }
        // Null means no stored row for this appId, or a failed query.
        return null;
    }

    public void deleteById(long id) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("report_query", "_id=?", new String[]{id + ""});
        } catch (Exception e) {
            Logger2.errorWithThrowable("DBHelper", "id=" + id, e);
        }
    }

    /**
     * 删除旧记录
     */
    public int deleteOldest(String appId, int size) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int init = 0;
        try {
            database = getWritableDatabase();
            // 查询获得游标
            if (TextUtils.isEmpty(appId)) {
                // A null or empty appId selects the oldest rows across all apps; ensureSpace
                // passes null.
                cursor = database.query("report_query", new String[]{"_id"}, null, null, null, null, "_id ASC", Integer.toString(size));
            } else {
                cursor = database.query("report_query", new String[]{"_id"}, "appId=?", new String[]{appId}, null, null, "_id ASC", Integer.toString(size));
            }
            // 判断游标是否为空
            if (cursor.moveToFirst()) {
                // 遍历游标
                StringBuilder ids = new StringBuilder();
                StringBuilder idTags = new StringBuilder();
                do {
                    // Each id is added to a comma-joined list along with a matching placeholder,
                    // so the ids are bound as arguments. Example: ids 3, 4 and 5 give "_id in
                    // (?,?,?)" with the arguments {"3","4","5"}.
                    ids.append(cursor.getString(0) + ",");
                    idTags.append("?,");
                } while (cursor.moveToNext());
                String idTagsStr = idTags.toString();
                // substring drops the trailing comma from the placeholders, and split drops the
                // trailing empty element, so the argument count matches the placeholder count.
                init = database.delete("report_query", "_id in (" + idTagsStr.substring(0, idTagsStr.length() - 1) + ")", ids.toString().split(","));
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("DBHelper", "appId=" + appId, e);
        } finally {
            closeCursor(cursor);
        }
        return init;
    }

    /**
     * 存储，返回type不为1的batch的count之和
     */
    public int saveAll(List<EventBatch> batches) {
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        // Space is made before the transaction, removing as many old rows as there are new
        // batches.
        ensureSpace(batches.size());
        try {
            database = getWritableDatabase();
            // All inserts share one transaction. If any insert throws, endTransaction runs without
            // setTransactionSuccessful and none of the batches are stored.
            database.beginTransaction();
            final String sql = "insert into report_query("
                    + " appId, create_time, body, header, from_time, to_time, count, type) values (?,?,?,?,?,?,?,?)";
            statement = database.compileStatement(sql);
            int n = 0;
            for (EventBatch item : batches) {
                statement.bindString(1, item.appId);
                statement.bindLong(2, item.createTime);
                statement.bindString(3, item.body);
                statement.bindString(4, item.header);
                statement.bindLong(5, item.fromTime);
                statement.bindLong(6, item.toTime);
                statement.bindLong(7, item.count);
                statement.bindLong(8, item.type);
                // Only inserts with a positive row id count, and the new id is written back into
                // the batch. Type 1 batches add nothing: batches with count 5 (type 0) and 3 (type
                // 1) return 5.
                long id = statement.executeInsert();
                if (id > 0) {
                    n += item.type == 1 ? 0 : item.count;
                    item.id = id;
                }
            }
            database.setTransactionSuccessful();
            return n;
        } catch (Exception e) {
            Logger2.errorWithThrowable("DBHelper", null, e);
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (database != null) {
                database.endTransaction();
            }
        }
        return 0;
    }

    /**
     * 检查存储空间限制
     */
    private void ensureSpace(int size) {
        if (dbFile.exists()) {
            long free = dbFile.getFreeSpace();
            long used = dbFile.length();
            // Each && binds before the ||, so any one of the three conditions triggers trimming.
            // The last one requires 512 bytes of free space per incoming batch, so 20 batches need
            // 10240 bytes.
            if (maxFileSize >= 0 && maxFileSize < used
                    || minFreeSpace >= 0 && minFreeSpace > free
                    || free < size * 512L/*记录大小限制*/) {
                deleteOldest(null, size);
            }
        }
    }
}
