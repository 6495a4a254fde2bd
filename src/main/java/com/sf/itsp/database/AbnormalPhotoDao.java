/*
 * Stores the photo rows of abnormity reports in the customize_task_abnormal_photo table and reads
 * them back. The inner mapper turns each result into column values on insert and each cursor row
 * back into a result, and both insertAll and findByUuid go through it. Rows are grouped by uuid,
 * which AbnormityReportDao copies from the owning report, so findByUuid returns every photo row of
 * one report.
 */
package com.sf.itsp.database;

import static com.sf.app.library.database.helper.SqlValues.column;
import static com.sf.app.library.database.sql.Condition.equalTo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.CustomizeTaskAbnormalPhotoResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

// 自定义任务异常图片Dao
public class AbnormalPhotoDao {
    /**
     * The ? placeholder is bound to the uuid passed to run, so one compiled query serves every
     * lookup.
     */
    private static final CompiledQuery SELECT_BY_UUID = SelectBuilder.select("*")
            .from("customize_task_abnormal_photo")
            .where(equalTo("uuid", "?")).build();
    private static final CompiledQuery SELECT_BY_STATUS = SelectBuilder.select("*")
            .from("customize_task_abnormal_photo")
            .where(equalTo("status", "?"))
            .or(equalTo("status", "?")).build();
    /**
     * Created once in the constructor and shared by inserts and reads, so the column names it
     * writes must match those it reads and those declared in createTable.
     */
    private final ContentMapper<CustomizeTaskAbnormalPhotoResult> photoMapper;

    private DatabaseHelper dbHelper;
    public AbnormalPhotoDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        photoMapper = new PhotoResultMapper();
    }

    // 创建数据库表
    public void createTable(SQLiteDatabase db) {
        // status is NOT NULL and holds the UploadStatus ordinal the mapper writes, so reordering
        // the enum constants would change the meaning of stored rows.
        SqlValues.createTable(db, "customize_task_abnormal_photo",
                column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                column("task_id", "TEXT"),
                column("child_task_id", "INTEGER"),
                column("photo_path", "TEXT"),
                column("status", "INTEGER NOT NULL"),
                column("uuid", "TEXT"),
                column("type", "TEXT"),
                column("server_photo_path", "TEXT"),
                column("user_code", "TEXT"));
    }

    /**
     * Returns the row count from DbHelper.insertAll; AbnormityReportDao.save compares it with the
     * list size to decide whether to commit its transaction.
     */
    public int insertAll(List<CustomizeTaskAbnormalPhotoResult> entities) {
        return DbHelper.insertAll(dbHelper.getWritableDatabase(), "customize_task_abnormal_photo", photoMapper, entities);
    }

    /**
     * Used by AbnormityReportDao.attachPhotos to gather the photo rows of each report.
     */
    public List<CustomizeTaskAbnormalPhotoResult> findByUuid(String uuid) {
        Cursor cursor = SELECT_BY_UUID.run(dbHelper.getReadableDatabase(), uuid);
        return DbHelper.readAll(photoMapper, cursor);
    }

    private class PhotoResultMapper implements ContentMapper<CustomizeTaskAbnormalPhotoResult> {
        @Override
        public ContentValues toContentValues(CustomizeTaskAbnormalPhotoResult value) {
            // id is never put here, so SQLite assigns it through AUTOINCREMENT on every insert.
            ContentValues values = new ContentValues();
            values.put("task_id", value.getTaskId());
            values.put("child_task_id", value.getChildTaskId());
            values.put("photo_path", value.getPhotoPath());
            values.put("uuid", value.getUuid());
            // Calling ordinal() needs a non-null upload status; mapRow turns the stored number
            // back into the enum with DbHelper.getEnum.
            values.put("status", value.getUploadStatus().ordinal());
            values.put("server_photo_path", value.getServerPath());
            values.put("type", value.getType());
            values.put("user_code", value.getUsername());
            return values;
        }

        @Override
        public CustomizeTaskAbnormalPhotoResult mapRow(Cursor cursor) {
            CustomizeTaskAbnormalPhotoResult result = new CustomizeTaskAbnormalPhotoResult();
            result.setType(DbHelper.getString(cursor, "type"));
            result.setUuid(DbHelper.getString(cursor, "uuid"));
            result.setChildTaskId(DbHelper.getLong(cursor, "child_task_id"));
            result.setTaskId(DbHelper.getString(cursor, "task_id"));
            result.setUploadStatus(DbHelper.getEnum(cursor, UploadStatus.class, "status"));
            result.setId(DbHelper.getInt(cursor, "id"));
            result.setServerPath(DbHelper.getString(cursor, "server_photo_path"));
            result.setPhotoPath(DbHelper.getString(cursor, "photo_path"));
            result.setUsername(DbHelper.getString(cursor, "user_code"));
            return result;
        }
    }
}
