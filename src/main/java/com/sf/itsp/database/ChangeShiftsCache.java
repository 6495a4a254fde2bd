/*
 * Stores driver shift-change records in TT_CHANGE_SHIFTS and tracks their upload status. save
 * inserts a ChangeShifts through the inner mapper, and listPending returns the current user's
 * Pending or Failed records. markSuccess or markFailed then set the status of every row that
 * carries a given shifts_serial. Status is stored as the UploadStatus ordinal and the operate time
 * as epoch milliseconds, and the mapper's write and read sides both rely on these encodings.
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
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.ChangeShifts;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

public class ChangeShiftsCache {

    /**
     * listPending binds the placeholders in order: two statuses, then the operator column, which
     * is matched against the login account id.
     */
    public CompiledQuery pendingQuery = SelectBuilder.select("*")
            .from("TT_CHANGE_SHIFTS").where(Condition.equalTo("status", "?")
                    .or(Condition.equalTo("status", "?"))).and(Condition.equalTo("operator", "?")).build();

    /**
     * Returns a task and department's rows newest first; taskDeptAscQuery below uses the same
     * filter oldest first.
     */
    private CompiledQuery taskDeptDescQuery = SelectBuilder.select("*")
            .from("TT_CHANGE_SHIFTS")
            .where(Condition.equalTo("task_id", "?"))
            .and(Condition.equalTo("department_code", "?"))
            .orderBy("operate_datetime", "DESC").build();

    /**
     * Returns a task serial's rows newest first; taskSerialAscQuery below uses the same filter
     * oldest first.
     */
    private CompiledQuery taskSerialDescQuery = SelectBuilder.select("*")
            .from("TT_CHANGE_SHIFTS")
            .where(Condition.equalTo("task_serial", "?"))
            .orderBy("operate_datetime", "DESC").build();

    private CompiledQuery taskSerialAscQuery = SelectBuilder.select("*")
            .from("TT_CHANGE_SHIFTS")
            .where(Condition.equalTo("task_serial", "?"))
            .orderBy("operate_datetime", "ASC").build();

    private CompiledQuery taskDeptAscQuery = SelectBuilder.select("*")
            .from("TT_CHANGE_SHIFTS")
            .where(Condition.equalTo("task_id", "?"))
            .and(Condition.equalTo("department_code", "?"))
            .orderBy("operate_datetime", "ASC").build();

    private DatabaseHelper dbHelper;
    private final ChangeShiftsMapper mapper = new ChangeShiftsMapper();

    public ChangeShiftsCache(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void createTable(SQLiteDatabase database) {
        SqlValues.createTable(
                database,
                "TT_CHANGE_SHIFTS",
                SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("new_employee_code", "TEXT"),
                SqlValues.column("old_employee_code", "TEXT"),
                SqlValues.column("miles", "INTEGER"),
                SqlValues.column("status", "INTEGER NOT NULL"),
                SqlValues.column("operate_datetime", "INTEGER NOT NULL"),
                SqlValues.column("shifts_serial", "TEXT"),
                SqlValues.column("operator", "TEXT"),
                SqlValues.column("task_id", "TEXT"),
                SqlValues.column("task_serial", "TEXT"),
                SqlValues.column("department_code", "TEXT"),
                SqlValues.column("is_customize_task", "INTEGER"),
                SqlValues.column("vehicle_code", "TEXT"));
    }

    public int save(ChangeShifts shifts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the library's result for the insert; the id column is left to autoincrement.
        return DbHelper.insertSafely(db, "TT_CHANGE_SHIFTS", mapper, shifts);
    }

    public List<ChangeShifts> listPending() {
        Cursor cursor = pendingQuery.run(dbHelper.getReadableDatabase(), UploadStatus.Pending,
                UploadStatus.Failed, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        return DbHelper.readAll(mapper, cursor);
    }

    public boolean markSuccess(String serial) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", UploadStatus.Success.ordinal());
        // Every row that shares this shifts_serial is updated, not just one. String.valueOf on a
        // null serial gives the text "null", and that text is what gets bound.
        return DbHelper.updateWhere(db, "TT_CHANGE_SHIFTS", values, "shifts_serial=?",
                String.valueOf(serial));
    }

    public boolean markFailed(String serial) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", UploadStatus.Failed.ordinal());
        // Matches rows the same way as markSuccess but stores the Failed ordinal, so the rows stay
        // among listPending's results.
        return DbHelper.updateWhere(db, "TT_CHANGE_SHIFTS", values,
                "shifts_serial=? ", String.valueOf(serial));
    }

    private class ChangeShiftsMapper implements ContentMapper<ChangeShifts> {
        @Override
        public ContentValues toContentValues(ChangeShifts item) {
            return toValues(item);
        }

        @Override
        public ChangeShifts mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }

        public ContentValues toValues(ChangeShifts input) {
            ContentValues values = new ContentValues();
            values.put("shifts_serial", input.getShiftsSerial());
            values.put("miles", input.getChangeMiles());
            values.put("new_employee_code", input.getNewEmpCode());
            values.put("old_employee_code", input.getOldEmpCode());
            values.put("task_id", input.getTaskId());
            // getOperateTime and getStatus must not return null, or the calls throw
            // NullPointerException; the time is stored as epoch milliseconds.
            values.put("operate_datetime", input.getOperateTime().getTime());
            values.put("status", input.getStatus().ordinal());
            values.put("operator", input.getOperator());
            values.put("task_serial", input.getTaskSerial());
            values.put("is_customize_task", input.getIsCustomizeTask());
            values.put("department_code", input.getDeptCode());
            values.put("vehicle_code", input.getVehicleCode());
            return values;
        }

        public ChangeShifts fromCursor(Cursor cursor) {
            ChangeShifts shift = new ChangeShifts();
            shift.setShiftsSerial(DbHelper.getString(cursor, "shifts_serial"));
            // Reads the milliseconds back through getDateTime and converts them to a Date, the
            // reverse of the write in toValues.
            shift.setOperateTime(DbHelper.getDateTime(cursor, "operate_datetime").toDate());
            shift.setOldEmpCode(DbHelper.getString(cursor, "old_employee_code"));
            shift.setNewEmpCode(DbHelper.getString(cursor, "new_employee_code"));
            shift.setTaskId(DbHelper.getLong(cursor, "task_id"));
            shift.setChangeMiles(DbHelper.getInt(cursor, "miles"));
            shift.setOperator(DbHelper.getString(cursor, "operator"));
            shift.setStatus(DbHelper.getEnum(cursor, UploadStatus.class, "status"));
            shift.setTaskSerial(DbHelper.getString(cursor, "task_serial"));
            shift.setIsCustomizeTask(DbHelper.getInt(cursor, "is_customize_task"));
            shift.setDeptCode(DbHelper.getString(cursor, "department_code"));
            shift.setVehicleCode(DbHelper.getString(cursor, "vehicle_code"));
            return shift;
        }
    }
}
