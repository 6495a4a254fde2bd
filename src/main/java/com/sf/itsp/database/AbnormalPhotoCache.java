/*
 * Stores abnormal-photo records in the TT_ABNORMAL_PHOTO SQLite table and reads them back as
 * AbnormalPhotoResult objects. Two prebuilt queries select rows either by uuid or by upload
 * status. An inner mapper converts between result objects and column values in both directions.
 * createTable must have run on the database before any query. Status is kept as the UploadStatus
 * ordinal, so the mapper's write and read sides must agree on that encoding.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.Condition;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.AbnormalPhotoResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

public class AbnormalPhotoCache {
    // 匹配UUID
    private static final CompiledQuery uuidQuery = SelectBuilder
            .select("*")
            .from("TT_ABNORMAL_PHOTO")
            .where((Condition.equalTo("uuid", "?"))).build();

    /**
     * Has two status placeholders joined by OR, so one run returns rows in either of the two
     * states bound at call time.
     */
    private static final CompiledQuery statusQuery = SelectBuilder
            .select("*")
            .from("TT_ABNORMAL_PHOTO")
            .where((Condition.equalTo("status", "?")))
            .or(Condition.equalTo("status", "?")).build();

    private final ContentMapper<AbnormalPhotoResult> mapper = new AbnormalPhotoMapper();

    public void createTable(SQLiteDatabase db) {
        // id autoincrements and the mapper's toValues leaves it out, so SQLite assigns it on
        // insert; status is NOT NULL, so each inserted result needs an upload status.
        SqlValues.createTable(db, "TT_ABNORMAL_PHOTO",
                SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("driver_task_id", "INTEGER"),
                SqlValues.column("child_task_id", "INTEGER"),
                SqlValues.column("photo_path", "INTEGER"),
                SqlValues.column("status", "INTEGER NOT NULL"),
                SqlValues.column("uuid", "TEXT"), SqlValues.column("type", "TEXT"),
                SqlValues.column("server_photo_path", "TEXT"),
                SqlValues.column("user_code", "TEXT"));
    }

    private DatabaseHelper dbHelper;

    public AbnormalPhotoCache(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public List<AbnormalPhotoResult> listByUuid(String uuid) {
        Cursor cursor = uuidQuery.run(dbHelper.getReadableDatabase(), new String[]{uuid});
        return DbHelper.readAll(mapper, cursor);
    }

    public List<AbnormalPhotoResult> listPending() {
        // Binds Pending to the first status placeholder and Failed to the second, which gives
        // every row that is still waiting for upload or whose upload failed.
        Cursor cursor = statusQuery.run(dbHelper.getReadableDatabase(), UploadStatus.Pending,
                UploadStatus.Failed);
        return DbHelper.readAll(mapper, cursor);
    }

    private class AbnormalPhotoMapper implements ContentMapper<AbnormalPhotoResult> {

        @Override
        public ContentValues toContentValues(AbnormalPhotoResult input) {
            return toValues(input);
        }

        @Override
        public AbnormalPhotoResult mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }

        public ContentValues toValues(AbnormalPhotoResult input) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("driver_task_id", input.getTaskId());
            contentValues.put("child_task_id", input.getChildTaskId());
            contentValues.put("photo_path", input.getPhotoPath());
            contentValues.put("uuid", input.getUuid());
            // Stores the enum's ordinal, which fromCursor turns back into UploadStatus through
            // getEnum; a null upload status throws NullPointerException here.
            contentValues.put("status", input.getUploadStatus().ordinal());
            contentValues.put("server_photo_path", input.getServerPath());
            contentValues.put("type", input.getType());
            contentValues.put("user_code", input.getUsername());
            return contentValues;
        }

        public AbnormalPhotoResult fromCursor(Cursor cursor) {
            AbnormalPhotoResult result = new AbnormalPhotoResult();
            result.setType(DbHelper.getInt(cursor, "type"));
            result.setUuid(DbHelper.getString(cursor, "uuid"));
            result.setChildTaskId(DbHelper.getLong(cursor, "child_task_id"));
            result.setTaskId(DbHelper.getLong(cursor, "driver_task_id"));
            result.setUploadStatus(DbHelper.getEnum(cursor, UploadStatus.class, "status"));
            // Unlike toValues, the read side also fills the autoincrement id, so objects returned
            // from queries carry their row key.
            result.setId(DbHelper.getInt(cursor, "id"));
            result.setServerPath(DbHelper.getString(cursor, "server_photo_path"));
            result.setPhotoPath(DbHelper.getString(cursor, "photo_path"));
            result.setUsername(DbHelper.getString(cursor, "user_code"));
            return result;
        }
    }
}
