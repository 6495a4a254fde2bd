/*
 * Stores driver operation logs in the SQLite table ti_driver_log_data until they are uploaded. A
 * DatabaseHelper supplies the connections, and the inner LogRowMapper turns rows into
 * TaskOperateLogResult objects and back. createTable must run before any other method touches the
 * table. A row's upload state lives in the status column as an UploadStatus ordinal.
 * getPendingLogs reads the logged-in account's Pending rows, updateStatus moves one row by id to a
 * new state, and deleteUploaded purges that account's Success rows older than five days.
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
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.TaskOperateLogResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.Date;
import java.util.List;

/**
 * 操作日志表CRUD.
 *
 */
public class DriverLogStore {
    /**
     * Placeholders bind in order: the status ordinal first, then the operate_user account, which
     * is how getPendingLogs passes them. TABLE and the column names are static constants, so they
     * are ready before this instance field is built even though they are declared further down.
     */
    public CompiledQuery filteredQuery =
            SelectBuilder.select("*")
                    .from(TABLE)
                    .where(Condition.equalTo(COL_STATUS, "?"))
                    .and(Condition.equalTo(COL_OPERATE_USER, "?"))
                    .build();
    /**
     * Selects every row of the table with no status or account filter and takes no arguments.
     */
    public CompiledQuery allQuery = SelectBuilder.select("*").from(TABLE).build();

    /**
     * Supplies the readable and writable connections; each method asks it for one per call instead
     * of holding a database in a field.
     */
    private DatabaseHelper dbHelper;
    /**
     * One mapper serves every read of this store; it has no fields, so sharing it carries no state
     * between calls.
     */
    private LogRowMapper mapper = new LogRowMapper();

    public DriverLogStore(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Schema of ti_driver_log_data. Every column LogRowMapper writes or reads must appear here
     * under the same COL_ constant. The key column is "id", which updateStatus and mapRow use.
     * status is NOT NULL, so every insert must carry a status.
     */
    public void createTable(SQLiteDatabase db) {
        // The mapper finds columns by name, not by position. Adding a column therefore means a
        // COL_ constant, a line here and matching lines in both mapper methods.
        SqlValues.createTable(db, TABLE, SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column(COL_VEHICLE_CODE, "TEXT"),
                SqlValues.column(COL_EMP_CODE, "TEXT"),
                SqlValues.column(COL_START_TIME, "INTEGER"),
                SqlValues.column(COL_START_MILES, "INTEGER"),
                SqlValues.column(COL_START_PLACE, "TEXT"),
                SqlValues.column(COL_END_TIME, "INTEGER"),
                SqlValues.column(COL_END_MILES, "TEXT"),
                SqlValues.column(COL_END_PLACE, "TEXT"),
                SqlValues.column(COL_WEATHER, "TEXT"),
                SqlValues.column(COL_ROAD_FEE, "DOUBLE"),
                SqlValues.column(COL_FUEL_QTY, "DOUBLE"),
                SqlValues.column(COL_FUEL_PRICES, "DOUBLE"),
                SqlValues.column(COL_IS_ADD_OIL, "INTEGER"),
                SqlValues.column(COL_ADD_FUEL_MILES, "INTEGER"),
                SqlValues.column(COL_REPLACE_END_FLAG, "INTEGER"),
                SqlValues.column(COL_END_EMP_CODE, "TEXT"),
                SqlValues.column(COL_REMARK, "TEXT"),
                SqlValues.column(COL_DRIVE_MEMBERS, "TEXT"),
                SqlValues.column(COL_DRIVE_MILES, "TEXT"),
                SqlValues.column(COL_DRIVE_TIMES, "TEXT"),
                SqlValues.column(COL_MOBILE, "TEXT"),
                SqlValues.column(COL_LOG_TASK_TYPE, "TEXT"),
                SqlValues.column(COL_CAR_SIGN, "TEXT"),
                SqlValues.column(COL_START_LONGITUDE, "TEXT"),
                SqlValues.column(COL_START_LATITUDE, "TEXT"),
                SqlValues.column(COL_START_SIGN_TIME, "INTEGER"),
                SqlValues.column(COL_END_LONGITUDE, "TEXT"),
                SqlValues.column(COL_END_LATITUDE, "TEXT"),
                SqlValues.column(COL_END_SIGN_TIME, "INTEGER"),
                SqlValues.column(COL_WAYBILL_NUMBER, "TEXT"),
                SqlValues.column(COL_POSITION_TYPE, "TEXT"),
                SqlValues.column(COL_SOURCE, "TEXT"),
                SqlValues.column(COL_DEPT_CODE, "TEXT"),
                SqlValues.column(COL_TASK_ID, "TEXT"),
                SqlValues.column(COL_IS_FULL, "TEXT"),
                SqlValues.column(COL_EXEC_TM, "TEXT"),
                SqlValues.column(COL_EXEC_FLAG, "TEXT"),
                SqlValues.column(COL_CREATE_TM, "INTEGER"),
                SqlValues.column(COL_DB_TM, "INTEGER"),
                SqlValues.column(COL_STATUS, "INTEGER NOT NULL"),
                SqlValues.column(COL_TASK_SERIAL, "TEXT"),
                SqlValues.column(COL_IS_CUSTOMIZED, "INTEGER"),
                SqlValues.column(COL_OPERATE_USER, "TEXT")
        );
    }

    /**
     * Removes only rows that belong to the logged-in account and are marked Success. Pending rows
     * and rows of other accounts are never matched. The db_tm cutoff argument is five days
     * before today, in epoch milliseconds.
     */
    public void deleteUploaded() {
        // Needs a writable connection because it deletes. The three arguments fill the
        // placeholders in order: account, cutoff, status.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Arguments are bound as strings, and SQLite applies the integer affinity of db_tm and
        // status to them, so both compare as numbers. A row whose db_tm is NULL never satisfies
        // db_tm<?, so it is kept. Example: a Success row whose db_tm is six days old falls below
        // the cutoff and is deleted, while one four days old stays.
        DbHelper.deleteWhere(db,
                TABLE,
                COL_OPERATE_USER + "=? and " + COL_DB_TM + "<? and " + COL_STATUS + "=?",
                AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
                String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()),
                String.valueOf(UploadStatus.Success.ordinal())
        );
    }

    /**
     * Returns the logged-in account's rows whose status is Pending, each built by mapper.mapRow.
     * Rows set to Failed through updateStatus are not picked up here.
     */
    public List<TaskOperateLogResult> getPendingLogs() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Argument order must match filteredQuery: status ordinal first, account ID second.
        Cursor cursor = filteredQuery.run(db, UploadStatus.Pending.ordinal(), AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        // DbHelper.readAll walks the cursor with the shared mapper to build the list.
        return DbHelper.readAll(mapper, cursor);
    }

    /**
     * Changes only the status of the row with this id and leaves db_tm and every other column as
     * they were, so deleteUploaded still measures age from the stored db_tm. The result is the
     * boolean DbHelper.updateWhere reports. Status is stored as an ordinal, so reordering the
     * UploadStatus constants would change what existing rows mean.
     */
    public boolean updateStatus(long id, UploadStatus status) {
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status.ordinal());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return DbHelper.updateWhere(db, TABLE, values, "id=?", String.valueOf(id));
    }

    /**
     * Table name used by the schema, both queries, the delete and the update.
     */
    private static final String TABLE = "ti_driver_log_data";
    private static final String COL_VEHICLE_CODE = "vehicle_code";
    private static final String COL_EMP_CODE = "emp_code";
    private static final String COL_START_TIME = "start_time";
    private static final String COL_START_MILES = "start_miles";
    private static final String COL_START_PLACE = "start_place";
    private static final String COL_END_TIME = "end_time";
    private static final String COL_END_MILES = "end_miles";
    private static final String COL_END_PLACE = "end_place";
    private static final String COL_WEATHER = "weather";
    private static final String COL_ROAD_FEE = "road_fee";
    private static final String COL_FUEL_QTY = "fuel_qty";
    private static final String COL_FUEL_PRICES = "fuel_prices";
    private static final String COL_IS_ADD_OIL = "is_add_oil";
    private static final String COL_ADD_FUEL_MILES = "add_fuel_miles";
    private static final String COL_REPLACE_END_FLAG = "replace_end_flag";
    private static final String COL_END_EMP_CODE = "end_emp_code";
    private static final String COL_REMARK = "remark";
    private static final String COL_DRIVE_MEMBERS = "drive_members";
    private static final String COL_DRIVE_MILES = "drive_miles";
    private static final String COL_DRIVE_TIMES = "drive_times";
    private static final String COL_MOBILE = "mobile";
    private static final String COL_LOG_TASK_TYPE = "log_task_type";
    private static final String COL_CAR_SIGN = "car_sign";
    private static final String COL_START_LONGITUDE = "scansion_car_sign_start_longitude";
    private static final String COL_START_LATITUDE = "scansion_car_sign_start_latitude";
    /**
     * Start and end sign times hold epoch milliseconds, like the other INTEGER date columns.
     */
    private static final String COL_START_SIGN_TIME = "scansion_car_sign_start_time";
    private static final String COL_END_LONGITUDE = "scansion_car_sign_end_longitude";
    private static final String COL_END_LATITUDE = "scansion_car_sign_end_latitude";
    private static final String COL_END_SIGN_TIME = "scansion_car_sign_end_time";
    private static final String COL_WAYBILL_NUMBER = "waybill_number";
    private static final String COL_POSITION_TYPE = "position_type";
    private static final String COL_SOURCE = "source";
    private static final String COL_DEPT_CODE = "dept_code";
    private static final String COL_TASK_ID = "task_id";
    private static final String COL_IS_FULL = "is_full";
    private static final String COL_EXEC_TM = "exec_tm";
    private static final String COL_EXEC_FLAG = "exec_flag";
    private static final String COL_CREATE_TM = "create_time";
    private static final String COL_DB_TM = "db_tm";
    /**
     * Holds UploadStatus.ordinal(). toContentValues and updateStatus write it, and the pending
     * query and the delete filter on it.
     */
    private static final String COL_STATUS = "status";
    private static final String COL_TASK_SERIAL = "task_serial";
    private static final String COL_IS_CUSTOMIZED = "is_customized";
    /**
     * Account that owns the row; both the pending query and deleteUploaded restrict themselves to
     * the logged-in account through this column.
     */
    private static final String COL_OPERATE_USER = "operate_user";

    /**
     * Maps TaskOperateLogResult to and from a row. toContentValues never writes id, so an insert
     * gets a fresh autoincrement id, and mapRow reads it back into the item.
     */
    private class LogRowMapper implements ContentMapper<TaskOperateLogResult> {
        /**
         * Dates go in as epoch milliseconds from getTime(). A null date is skipped entirely, so on
         * insert its column stays NULL and mapRow reads it back as null.
         */
        @Override
        public ContentValues toContentValues(TaskOperateLogResult item) {
            ContentValues values = new ContentValues();
            values.put(COL_VEHICLE_CODE, item.getVehicleCode());
            values.put(COL_EMP_CODE, item.getEmpCode());
            Date time = item.getStartTm();
            if (time != null) {
                values.put(COL_START_TIME, time.getTime());
            }
            values.put(COL_START_MILES, item.getStartMiles());
            values.put(COL_START_PLACE, item.getStartPlace());
            time = item.getEndTm();
            if (time != null) {
                values.put(COL_END_TIME, time.getTime());
            }
            values.put(COL_END_MILES, item.getEndMiles());
            values.put(COL_END_PLACE, item.getEndPlace());
            values.put(COL_WEATHER, item.getWeather());
            values.put(COL_ROAD_FEE, item.getRoadFee());
            values.put(COL_FUEL_QTY, item.getFuelQty());
            values.put(COL_FUEL_PRICES, item.getFuelPrices());
            values.put(COL_IS_ADD_OIL, item.getIsAddOil());
            values.put(COL_ADD_FUEL_MILES, item.getAddFuelMiles());
            values.put(COL_REPLACE_END_FLAG, item.getReplaceEndFlag());
            values.put(COL_END_EMP_CODE, item.getEndEmpCode());
            values.put(COL_REMARK, item.getRemark());
            values.put(COL_DRIVE_MEMBERS, item.getDriveMembers());
            values.put(COL_DRIVE_MILES, item.getDriveMiles());
            values.put(COL_DRIVE_TIMES, item.getDriveTms());
            values.put(COL_MOBILE, item.getMobile());
            values.put(COL_LOG_TASK_TYPE, item.getLogTaskType());
            values.put(COL_CAR_SIGN, item.getCarSign());
            values.put(COL_START_LONGITUDE, item.getScansionCarSignStartLongitude());
            values.put(COL_START_LATITUDE, item.getScansionCarSignStartLatitude());
            time = item.getScansionCarSignStartTime();
            if (time != null) {
                values.put(COL_START_SIGN_TIME, time.getTime());
            }
            values.put(COL_END_LONGITUDE, item.getScansionCarSignEndLongitude());
            values.put(COL_END_LATITUDE, item.getScansionCarSignEndLatitude());
            time = item.getScansionCarSignEndTime();
            if (time != null) {
                values.put(COL_END_SIGN_TIME, time.getTime());
            }
            values.put(COL_WAYBILL_NUMBER, item.getWaybillNumber());
            values.put(COL_POSITION_TYPE, item.getPositionType());
            values.put(COL_SOURCE, item.getSource());
            values.put(COL_DEPT_CODE, item.getDeptCode());
            values.put(COL_TASK_ID, item.getTaskId());
            values.put(COL_IS_FULL, item.getIsFull());
            values.put(COL_EXEC_TM, item.getExecTm());
            values.put(COL_EXEC_FLAG, item.getExecFlag());
            time = item.getDbTm();
            if (time != null) {
                values.put(COL_DB_TM, time.getTime());
            }
            // getStatus() must not be null, because ordinal() is called on it directly and the
            // column is NOT NULL, so an item without a status cannot be written.
            values.put(COL_STATUS, item.getStatus().ordinal());
            values.put(COL_TASK_SERIAL, item.getTaskSerial());
            values.put(COL_IS_CUSTOMIZED, item.getIsCustomized());
            // Copying operate_user is what later lets getPendingLogs and deleteUploaded find this
            // row for its account.
            values.put(COL_OPERATE_USER, item.getOperateUser());
            return values;
        }

        /**
         * Builds one item from the cursor's current row, reading each column by name, so column
         * order in the SELECT does not matter. It never moves the cursor; positioning is left to
         * the caller.
         */
        @Override
        public TaskOperateLogResult mapRow(Cursor cursor) {
            TaskOperateLogResult item = new TaskOperateLogResult();
            // id is the autoincrement key, and updateStatus later needs this value to target the
            // row.
            item.setId( DbHelper.getLong(cursor, "id"));
            item.setVehicleCode(DbHelper.getString(cursor, COL_VEHICLE_CODE));
            item.setEmpCode(DbHelper.getString(cursor, COL_EMP_CODE));
            // A column left NULL because the date was null on write comes back as a null Date.
            // The same applies to the other four date columns.
            item.setStartTm(getDate(cursor, COL_START_TIME));
            item.setStartMiles(DbHelper.getInt(cursor, COL_START_MILES));
            item.setStartPlace(DbHelper.getString(cursor, COL_START_PLACE));
            item.setEndTm(getDate(cursor, COL_END_TIME));
            item.setEndMiles( DbHelper.getInt(cursor, COL_END_MILES));
            item.setEndPlace(DbHelper.getString(cursor, COL_END_PLACE));
            item.setWeather(DbHelper.getInt(cursor, COL_WEATHER));
            item.setRoadFee(DbHelper.getDouble(cursor, COL_ROAD_FEE));
            item.setFuelQty(DbHelper.getDouble(cursor, COL_FUEL_QTY));
            item.setFuelPrices(DbHelper.getDouble(cursor, COL_FUEL_PRICES));
            item.setIsAddOil(DbHelper.getInt(cursor, COL_IS_ADD_OIL));
            item.setAddFuelMiles(DbHelper.getInt(cursor, COL_ADD_FUEL_MILES));
            item.setReplaceEndFlag(DbHelper.getInt(cursor, COL_REPLACE_END_FLAG));
            item.setEndEmpCode(DbHelper.getString(cursor, COL_END_EMP_CODE));
            item.setRemark(DbHelper.getString(cursor, COL_REMARK));
            item.setDriveMembers(DbHelper.getString(cursor, COL_DRIVE_MEMBERS));
            item.setDriveMiles(DbHelper.getString(cursor, COL_DRIVE_MILES));
            item.setDriveTms(DbHelper.getString(cursor, COL_DRIVE_TIMES));
            item.setMobile(DbHelper.getString(cursor, COL_MOBILE));
            item.setLogTaskType(DbHelper.getString(cursor, COL_LOG_TASK_TYPE));
            item.setCarSign(DbHelper.getString(cursor, COL_CAR_SIGN));
            item.setScansionCarSignStartLongitude(DbHelper.getString(cursor, COL_START_LONGITUDE));
            item.setScansionCarSignStartLatitude(DbHelper.getString(cursor, COL_START_LATITUDE));
            item.setScansionCarSignStartTime(getDate(cursor, COL_START_SIGN_TIME));
            item.setScansionCarSignEndLongitude(DbHelper.getString(cursor, COL_END_LONGITUDE));
            item.setScansionCarSignEndLatitude(DbHelper.getString(cursor, COL_END_LATITUDE));
            item.setScansionCarSignEndTime(getDate(cursor, COL_END_SIGN_TIME));
            item.setWaybillNumber(DbHelper.getString(cursor, COL_WAYBILL_NUMBER));
            item.setPositionType(DbHelper.getString(cursor, COL_POSITION_TYPE));
            item.setSource(DbHelper.getString(cursor, COL_SOURCE));
            item.setDeptCode(DbHelper.getString(cursor, COL_DEPT_CODE));
            item.setTaskId(DbHelper.getLong(cursor, COL_TASK_ID));
            item.setIsFull(DbHelper.getInt(cursor, COL_IS_FULL));
            item.setExecTm(DbHelper.getString(cursor, COL_EXEC_TM));
            item.setExecFlag(DbHelper.getString(cursor, COL_EXEC_FLAG));
            item.setDbTm(getDate(cursor, COL_DB_TM));
            // The stored ordinal is turned back into an UploadStatus by DbHelper.getEnum.
            item.setStatus(DbHelper.getEnum(cursor, UploadStatus.class, COL_STATUS));
            item.setTaskSerial(DbHelper.getString(cursor, COL_TASK_SERIAL));
            item.setIsCustomized(DbHelper.getInt(cursor, COL_IS_CUSTOMIZED));
            item.setOperateUser(DbHelper.getString(cursor, COL_OPERATE_USER));
            return item;
        }

        /**
         * Looks up the column index to test for NULL before reading the long, so an empty column
         * gives null instead of a Date built from a numeric read.
         */
        private Date getDate(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);
            return cursor.isNull(index) ? null : new Date(DbHelper.getLong(cursor, column));
        }
    }
}
