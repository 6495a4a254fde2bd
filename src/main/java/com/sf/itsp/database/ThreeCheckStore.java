/*
 * Keeps check records in the SQLite table tt_three_check until they are uploaded, with
 * ThreeCheckResultConverter mapping rows to ThreeCheckResult. getPendingChecks reads both Pending
 * and Failed rows, so a failed record is offered again on the next pass. markSuccess and
 * markFailed record an upload outcome together with a time from DateTimeUtil. Both the pending
 * query and the updates pass the logged-in account for user_code.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.Condition;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.ThreeCheckResultConverter;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

public class ThreeCheckStore {
    private static final String TABLE = "tt_three_check";
    private static final String COL_VEHICLE_CODE = "vehicle_code";
    private static final String COL_USER_CODE = "user_code";
    private static final String COL_CHECK_TYPE = "check_type";
    private static final String COL_CHECK_TIME = "check_time";
    private static final String COL_TIME_SPAN = "time_span";
    private static final String COL_RELATIVE_ID = "relative_id";
    private static final String COL_BARCODE = "barcode";
    private static final String COL_WORK_TIME = "work_time";
    private static final String COL_CHECK_ITEMS = "check_items";
    private static final String COL_IS_SF = "is_sf";
    private static final String COL_ONESELF_TASK_ID = "oneself_task_id";
    private static final String COL_CUSTOMIZE_TASK_ID = "customize_task_id";
    private static final String COL_UPLOAD_TIME = "upload_time";
    private static final String COL_STATUS = "status";

    /**
     * The three placeholders take, in order, the Pending ordinal, the Failed ordinal and the
     * account ID, and getPendingChecks passes them that way.
     */
    private static final CompiledQuery checkQuery =
            SelectBuilder.select("*").from(TABLE)
                    .where(Condition.equalTo(COL_STATUS, "?"))
                    .or(Condition.equalTo(COL_STATUS, "?"))
                    .and(Condition.equalTo(COL_USER_CODE, "?"))
                    .build();

    private final ThreeCheckResultConverter mapper = new ThreeCheckResultConverter();
    private DatabaseHelper dbHelper;

    public ThreeCheckStore(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void createTable(SQLiteDatabase db) {
        // The key column is _id. check_time is NOT NULL, so every insert must carry it, while
        // status has no such rule.
        SqlValues.createTable(db, TABLE,
                SqlValues.column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column(COL_VEHICLE_CODE, "TEXT"),
                SqlValues.column(COL_USER_CODE, "TEXT"),
                SqlValues.column(COL_CHECK_TYPE, "TEXT"),
                SqlValues.column(COL_CHECK_TIME, "INTEGER NOT NULL"),
                SqlValues.column(COL_TIME_SPAN, "TEXT"),
                SqlValues.column(COL_RELATIVE_ID, "TEXT"),
                SqlValues.column(COL_BARCODE, "TEXT"),
                SqlValues.column(COL_WORK_TIME, "TEXT"),
                SqlValues.column(COL_CHECK_ITEMS, "TEXT"),
                SqlValues.column(COL_IS_SF, "INTEGER"),
                SqlValues.column(COL_ONESELF_TASK_ID, "INTEGER"),
                SqlValues.column(COL_CUSTOMIZE_TASK_ID, "TEXT"),
                SqlValues.column(COL_UPLOAD_TIME, "INTEGER"),
                SqlValues.column(COL_STATUS, "INTEGER")
        );
    }

    public List<ThreeCheckResult> getPendingChecks() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = checkQuery.run(db, UploadStatus.Pending.ordinal(), UploadStatus.Failed.ordinal(), AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        return DbHelper.readAll(mapper, cursor);
    }

    /**
     * Both markSuccess and markFailed pass DateTimeUtil.getServerTimeMillis() as the upload_time
     * written with the new status.
     */
    public boolean markSuccess(String relativeId) {
        return updateStatus(relativeId, UploadStatus.Success, DateTimeUtil.getServerTimeMillis());
    }

    public boolean markFailed(String relativeId) {
        return updateStatus(relativeId, UploadStatus.Failed, DateTimeUtil.getServerTimeMillis());
    }

    /**
     * Matches by relative_id and the logged-in user_code, so every row of that account sharing the
     * relative_id gets the same status and upload_time, and other accounts' rows are left alone.
     * The boolean is whatever DbHelper.updateWhere reports.
     */
    public boolean updateStatus(String relativeId, UploadStatus status, long time) {
        ContentValues values = new ContentValues();
        // Stored as the ordinal, the same encoding getPendingChecks filters on.
        values.put(COL_STATUS, status.ordinal());
        values.put(COL_UPLOAD_TIME, time);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return DbHelper.updateWhere(db, TABLE, values, "relative_id=? and user_code=?", relativeId, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
    }
}
