/*
 * Keeps a local log of task operations in the tt_custom_tak_log table and tracks whether each
 * entry has been uploaded. LogRowMapper is the single bridge between CustomizeTaskLogResult
 * objects and table rows, used by every insert, update and read. save() writes a log row inside a
 * transaction, and for operate type 2 it also asks CustomizeTaskRepository to set the matching
 * task to Finish. The other methods fetch rows still waiting for upload, set the upload status per
 * logSerial, merge logs received from elsewhere, and purge old or all rows.
 */
package com.sf.itsp.database;

import static com.sf.app.library.database.sql.Condition.equalTo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.DatabaseHelper;

import java.util.Date;
import java.util.List;

public class CustomizeTaskLogRepository {
    private DatabaseHelper dbHelper;

    public CustomizeTaskLogRepository(DatabaseHelper helper) {
        this.dbHelper = helper;
    }

    /**
     * Holds no state of its own, so one instance serves every insert, update and read in this
     * class.
     */
    private final LogRowMapper logMapper = new LogRowMapper();

    /**
     * ID is filled by AUTOINCREMENT because the mapper never writes it. uploadStatus is NOT NULL,
     * so every inserted log must carry a status. createdDatetime is declared TEXT, but the mapper
     * writes and reads it as a long.
     */
    public void createTable(SQLiteDatabase db) {
        com.sf.app.library.database.helper.SqlValues.createTable(db, "tt_custom_tak_log",
                com.sf.app.library.database.helper.SqlValues.column("ID", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                com.sf.app.library.database.helper.SqlValues.column("logSerial", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("username", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("scan_code", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("taskOperateType", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("city", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("address", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("province", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("miles", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("taskType", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("latitude", "DOUBLE"),
                com.sf.app.library.database.helper.SqlValues.column("longitude", "DOUBLE"),
                com.sf.app.library.database.helper.SqlValues.column("createdDatetime", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("uploadStatus", "INTEGER NOT NULL"),
                com.sf.app.library.database.helper.SqlValues.column("serial", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("task_remark", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("bill_number", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("dept_code", "TEXT"));
    }

    /**
     * Returns false if the insert does not report exactly one row or if anything throws. Otherwise
     * it returns the result of the task state update, which is true whenever no update was needed.
     */
    public boolean save(CustomizeTaskLogResult item) {
        boolean updated = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int r = DbHelper.insertSafely(db, "tt_custom_tak_log", logMapper, item);
            // Returning here skips setTransactionSuccessful, so the finally block ends the
            // transaction and nothing is committed.
            if (r != 1) {
                return false;
            }
            // operate type 2 closes the task itself
            if (item.getTaskOperateType() == 2) {
                // A false result from the state update does not stop the commit below. The log row
                // is kept and the caller only sees false.
                updated = new CustomizeTaskRepository(dbHelper).updateTaskState(item.getSerial(), TaskStateType.Finish
                        .ordinal());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception can only come before setTransactionSuccessful, so both the log insert
            // and any task state change are discarded.
            Logger2.log(e);
            return false;
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    /**
     * Unlike save(), this runs outside a transaction and never touches the task's state. It
     * returns insertSafely's count directly.
     */
    public int insert(CustomizeTaskLogResult item) {
        return DbHelper.insertSafely(dbHelper.getWritableDatabase(), "tt_custom_tak_log", logMapper, item);
    }

    /**
     * The two placeholders are bound in call order, one to each uploadStatus comparison.
     */
    private static final CompiledQuery uploadPendingQuery = SelectBuilder.select("*")
            .from("tt_custom_tak_log")
            .where(equalTo("uploadStatus", "?").or(equalTo("uploadStatus", "?")))
            .build();

    /**
     * Binds Pending and Failed to the two placeholders, so rows already marked Success are left
     * out.
     */
    public List<CustomizeTaskLogResult> findUnuploaded() {
        Cursor c = uploadPendingQuery.run(dbHelper.getReadableDatabase(),
                UploadStatus.Pending, UploadStatus.Failed);
        return DbHelper.readAll(logMapper, c);
    }

    /**
     * Sorting by taskOperateType ascending returns a task's logs in operate-type order, so a type
     * 1 log comes before a type 2 log.
     */
    private static final CompiledQuery serialQuery = SelectBuilder.select("*")
            .from("tt_custom_tak_log")
            .where(equalTo("serial", "?"))
            .orderBy("taskOperateType", "ASC")
            .build();

    public List<CustomizeTaskLogResult> findBySerial(String serial) {
        Cursor c = serialQuery.run(dbHelper.getReadableDatabase(), serial);
        return DbHelper.readAll(logMapper, c);
    }

    private static final CompiledQuery serialAndTypeQuery = SelectBuilder.select("*")
            .from("tt_custom_tak_log")
            .where(equalTo("serial", "?"))
            .and(equalTo("taskOperateType", "?"))
            .build();

    /**
     * Takes only the first matching row if several share the serial and type. syncLogs treats a
     * null result as "no local copy".
     */
    public CustomizeTaskLogResult findBySerialAndType(String serial, int type) {
        Cursor c = serialAndTypeQuery.run(dbHelper.getReadableDatabase(), serial, type);
        return DbHelper.readFirst(logMapper, c);
    }

    public boolean markUploadSuccess(String logSerial) {
        return updateUploadStatus(logSerial, UploadStatus.Success.ordinal());
    }

    public boolean markUploadFailed(String logSerial) {
        return updateUploadStatus(logSerial, UploadStatus.Failed.ordinal());
    }

    /**
     * Updates every row with this logSerial, not just one, and stores the enum's ordinal as the
     * mapper does.
     */
    private boolean updateUploadStatus(String logSerial, int status) {
        ContentValues cv = new ContentValues();
        cv.put("uploadStatus", status);
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "tt_custom_tak_log", cv, "logSerial=? ",
                logSerial);
    }

    /**
     * Cutoff is five days before today, in epoch milliseconds as createdDatetime holds it.
     */
    public void deleteExpired() {
        DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "tt_custom_tak_log", "createdDatetime<?",
                String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
    }

    public void deleteAll() {
        DbHelper.deleteAll(dbHelper.getWritableDatabase(), "tt_custom_tak_log");
    }

    /**
     * Merges incoming logs by the pair (serial, taskOperateType). A missing pair is inserted. An
     * existing pair is overwritten only when its creation timestamp differs. No transaction is
     * used, so a failure partway leaves the earlier items written.
     */
    public void syncLogs(List<CustomizeTaskLogResult> logs) {
        int i = 0;
        for (; i < logs.size(); i++) {
            CustomizeTaskLogResult log = logs.get(i);
            CustomizeTaskLogResult item = findBySerialAndType(log.getSerial(),
                    log.getTaskOperateType());
            if (item == null) {
                int insert = DbHelper.insertSafely(dbHelper.getWritableDatabase(),
                        "tt_custom_tak_log", logMapper, log);
                Logger2.log("CustomizeTaskLogRepository",
                        "insert custom task log id =" + log.getSerial() + ";insert=" + insert);
            } else {
                boolean update;
                // If the local row has createdDatetime 1000 and the incoming log has 2000, every
                // mapped column is replaced, uploadStatus included. If both are 1000, the local
                // row, with its upload status, is kept as it is.
                if (log.getCreatedDateTime().getTime() != item.getCreatedDateTime().getTime()) {
                    update = DbHelper.updateWhere(dbHelper.getWritableDatabase(),
                            "tt_custom_tak_log",
                            this.logMapper.toValues(log),
                            "serial=? and taskOperateType=?",
                            log.getSerial(), String.valueOf(log.getTaskOperateType()));
                    Logger2.log("CustomizeTaskLogRepository",
                            "update custom task log id =" + log.getSerial() + ";update=" + update);
                }
            }
        }
    }

    /**
     * Column names do not always match property names (city/cityName, scan_code/scannedCode). Any
     * new column must be added to createTable, fromCursor and toValues together.
     */
    private static class LogRowMapper implements com.sf.app.library.database.mapping.ContentMapper<CustomizeTaskLogResult> {
        public CustomizeTaskLogResult fromCursor(Cursor c) {
            CustomizeTaskLogResult log = new CustomizeTaskLogResult();
            log.setId(DbHelper.getInt(c, "ID"));
            log.setLatitude(DbHelper.getDouble(c, "latitude"));
            log.setLongitude(DbHelper.getDouble(c, "longitude"));
            log.setTaskOperateType(DbHelper.getInt(c, "taskOperateType"));
            log.setCityName(DbHelper.getString(c, "city"));
            log.setAddress(DbHelper.getString(c, "address"));
            log.setProvince(DbHelper.getString(c, "province"));
            log.setUsername(DbHelper.getString(c, "username"));
            log.setScannedCode(DbHelper.getString(c, "scan_code"));
            // The stored long is read back as epoch milliseconds, mirroring getTime() in toValues.
            log.setCreatedDateTime(new Date(DbHelper.getLong(c, "createdDatetime")));
            log.setMiles(DbHelper.getInt(c, "miles"));
            log.setTaskType(DbHelper.getInt(c, "taskType"));
            log.setLogSerial(DbHelper.getString(c, "logSerial"));
            log.setSerial(DbHelper.getString(c, "serial"));
            log.setBillNumber(DbHelper.getString(c, "bill_number"));
            log.setTaskRemark(DbHelper.getString(c, "task_remark"));
            log.setUploadStatus(DbHelper.getEnum(c, UploadStatus.class, "uploadStatus"));
            log.setDeptCode(DbHelper.getString(c, "dept_code"));
            return log;
        }

        /**
         * ID is not written, so inserts get a fresh key and updates leave the key unchanged. A
         * null created date or upload status throws a NullPointerException here.
         */
        public android.content.ContentValues toValues(CustomizeTaskLogResult obj) {
            ContentValues cv = new ContentValues();
            cv.put("latitude", obj.getLatitude());
            cv.put("longitude", obj.getLongitude());
            cv.put("taskOperateType", obj.getTaskOperateType());
            cv.put("address", obj.getAddress());
            cv.put("city", obj.getCityName());
            cv.put("province", obj.getProvince());
            cv.put("username", obj.getUsername());
            cv.put("createdDatetime", obj.getCreatedDateTime().getTime());
            cv.put("taskType", obj.getTaskType());
            cv.put("logSerial", obj.getLogSerial());
            cv.put("scan_code", obj.getScannedCode());
            cv.put("miles", obj.getMiles());
            cv.put("serial", obj.getSerial());
            cv.put("bill_number", obj.getBillNumber());
            cv.put("task_remark", obj.getTaskRemark());
            // Stored as the ordinal, so reordering UploadStatus constants would change the meaning
            // of rows already saved.
            cv.put("uploadStatus", obj.getUploadStatus().ordinal());
            cv.put("dept_code", obj.getDeptCode());
            return cv;
        }

        @Override
        public ContentValues toContentValues(CustomizeTaskLogResult object) {
            return toValues(object);
        }

        @Override
        public CustomizeTaskLogResult mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }
    }
}
