/*
 * Keeps upload-status records of user operations in the tt_log_report table, for the account that
 * is logged in. A LogReportResult goes through logReportMapper into a row on insert. Reads run one
 * of two compiled queries once per date string, and the cursor rows go back through the same
 * mapper. After an upload attempt, markSuccess or markFailed writes a status ordinal by row id.
 * deleteExpired trims old rows. createTable must have run on the database that databaseHelper
 * opens before any other call can find the table.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.LogReportResultConverter;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import static com.sf.app.library.database.sql.Condition.equalTo;
import static com.sf.app.library.database.sql.Condition.greaterThan;
import static com.sf.app.library.database.sql.Condition.lessThan;

/**
 * 日志上报表
 */
public class LogReportRepository {
    private DatabaseHelper databaseHelper;

    private final ContentMapper<LogReportResult>  logReportMapper = new LogReportResultConverter();

    /**
     * Five placeholders are bound in this order: two status values (either may match), the
     * username, then the lower and upper operate_time bounds; limit 100 caps each single run, so
     * each date in queryPending adds at most 100 rows.
     */
    public CompiledQuery pendingQuery = SelectBuilder.select("*").
            from("tt_log_report")
            .where(equalTo("status","?").or(equalTo("status","?")))
            .and(equalTo("username","?"))
            .and(greaterThan("operate_time","?"))
            .and(lessThan("operate_time","?"))
            .limit(100).build();

    /**
     * Same filter and bind order as pendingQuery but with no limit, so a day with 150 matching
     * rows counts 150 here while queryPending returns only 100 of them.
     */
    public CompiledQuery countQuery = SelectBuilder.select("*").
            from("tt_log_report")
            .where(equalTo("status","?").or(equalTo("status","?")))
            .and(equalTo("username","?"))
            .and(greaterThan("operate_time","?"))
            .and(lessThan("operate_time","?"))
            .build();

    public LogReportRepository(DatabaseHelper databaseHelper){
        this.databaseHelper = databaseHelper;
    }

    /**
     * id autoincrements; operate_time and status are NOT NULL, so the mapper must supply both for
     * an insert to succeed.
     */
    public void createTable(SQLiteDatabase db) {
        SqlValues.createTable(db, "tt_log_report",
                SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("driver_task_id", "INTEGER"),
                SqlValues.column("dept_code", "TEXT"),

                SqlValues.column("vehicle_number", "TEXT"),
                SqlValues.column("username", "TEXT"),
                SqlValues.column("operate_time", "INTEGER NOT NULL"),

                SqlValues.column("operate_type", "TEXT"),
                SqlValues.column("operate_description", "TEXT"),
                SqlValues.column("app_version","TEXT"),
                SqlValues.column("android_version", "TEXT"),

                SqlValues.column("device_id", "TEXT"),
                SqlValues.column("mobile_model", "TEXT"),
                SqlValues.column("mobile_brand", "TEXT"),
                SqlValues.column("status","INTEGER NOT NULL")
        );
    }

    public int insertLogReport(LogReportResult task) {
        return DbHelper.insertSafely(databaseHelper.getWritableDatabase(), "tt_log_report", logReportMapper, task);
    }

    /**
     * An empty list gives an empty result; a date listed twice adds its rows twice, because each
     * entry runs its own query.
     */
    public List<LogReportResult> queryPending(List<String> dates){
        List<LogReportResult> result = new ArrayList<>();
        for(String date : dates) {
            // The window spans the given date shifted by 0 and by 1 day, so one run covers that
            // date's day; Pending and Failed rows both count as still to upload.
            Cursor cursor = pendingQuery.run(databaseHelper.getReadableDatabase(), UploadStatus.Pending,
                    UploadStatus.Failed,
                    AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
                    DateTimeUtil.addDaysToDate(date, 0),
                    DateTimeUtil.addDaysToDate(date, 1));

            // readAll turns every cursor row into a LogReportResult through the same mapper used
            // for inserts.
            result.addAll(DbHelper.readAll(logReportMapper, cursor));
        }
        return result;
    }

    public int countPending(List<String> dates){
        int result = 0;

        for(String date : dates) {
            // Sums one count per date with the same binds as queryPending, so duplicates in dates
            // are counted twice, and an empty list yields 0.
            result += DbHelper.count(countQuery.run(databaseHelper.getReadableDatabase(),
                    UploadStatus.Pending,
                    UploadStatus.Failed,
                    AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
                    DateTimeUtil.addDaysToDate(date, 0),
                    DateTimeUtil.addDaysToDate(date, 1)));
        }
        return result;
    }

    public boolean markSuccess(long id){
        // Stores the enum ordinal, so reordering UploadStatus constants changes what existing rows
        // mean.
        return updateStatus(id, UploadStatus.Success.ordinal());
    }

    public boolean markFailed(long id){
        return updateStatus(id, UploadStatus.Failed.ordinal());
    }

    /**
     * Matches a single row by its id primary key; the boolean comes straight from
     * DbHelper.updateWhere.
     */
    private boolean updateStatus(long id, int status){
        ContentValues values = new ContentValues();
        values.put("status", status);
        return DbHelper.updateWhere(databaseHelper.getWritableDatabase(), "tt_log_report", values, "id=?", String.valueOf(id));
    }

    /**
     * Removes only the logged-in account's rows whose operate_time is before five days before
     * today, in epoch milliseconds. Other accounts' rows are kept.
     */
    public void deleteExpired(){
       DbHelper.deleteWhere(databaseHelper.getWritableDatabase(), "tt_log_report",
                "username=? and operate_time<?", AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
                String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
    }
}
