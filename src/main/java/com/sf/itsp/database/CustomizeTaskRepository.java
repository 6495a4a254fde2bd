/*
 * Stores custom transport tasks in the customize_task table and answers queries scoped to the
 * account read from AppPreferences, which can appear as the driver (user_name) or the copilot
 * (copilotCode). taskMapper converts between CustomizeTaskResult and rows for every read and
 * write. saveAccepted writes a new task together with its acceptance log in one transaction.
 * syncTasks merges a server list in a transaction: unknown serials are inserted in a batch at the
 * end, and known ones are overwritten while keeping a local Finish state.
 * CustomizeTaskLogRepository calls updateTaskState when a closing log is saved.
 */
package com.sf.itsp.database;

import static com.sf.app.library.database.sql.Condition.equalTo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomizeTaskRepository {
    private DatabaseHelper dbHelper;

    public CustomizeTaskRepository(DatabaseHelper helper) {
        this.dbHelper = helper;
    }

    // tasks where the given user is either the driver or the copilot
    private static final CompiledQuery userTasksQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("user_name", "?").or(equalTo("copilotCode", "?")))
            .orderBy(new CharSequence[]{"task_state", "created_time"}, new CharSequence[]{"ASC", "DESC"})
            .build();

    /**
     * A raw ContentMapper, so toContentValues and mapRow work on Object and cast. Passing anything
     * other than a CustomizeTaskResult to toContentValues throws a ClassCastException.
     */
    private final ContentMapper<CustomizeTaskResult> taskMapper = new ContentMapper() {
        public CustomizeTaskResult fromCursor(Cursor c) {
            CustomizeTaskResult t = new CustomizeTaskResult();
            t.setId(DbHelper.getInt(c, "id"));
            t.setOriginAddress(DbHelper.getString(c, "origin_address"));
            t.setOriginCity(DbHelper.getString(c, "origin_city"));
            t.setDestinationCity(DbHelper.getString(c, "destination_city"));
            t.setDestinationAddress(DbHelper.getString(c, "destination_address"));
            t.setTaskType(DbHelper.getInt(c, "task_type"));
            t.setOriginCode(DbHelper.getString(c, "origin_code"));
            t.setDestinationCode(DbHelper.getString(c, "destination_code"));
            t.setHours(DbHelper.getInt(c, "hours"));
            t.setMiles(DbHelper.getInt(c, "total_miles"));
            t.setMinutes(DbHelper.getInt(c, "minutes"));
            t.setRunningTime(DbHelper.getInt(c, "running_time"));
            t.setUserName(DbHelper.getString(c, "user_name"));
            // created_time is declared TEXT, but it is written from a long and read back as a
            // long.
            t.setCreatedDateTime(DbHelper.getLong(c, "created_time"));
            t.setSerial(DbHelper.getString(c, "serial"));
            t.setTaskRemakes(DbHelper.getString(c, "task_remakes"));
            t.setTaskState(DbHelper.getInt(c, "task_state"));
            t.setIsAbnormity(DbHelper.getInt(c, "is_abnormal"));
            t.setVehicleCode(DbHelper.getString(c, "vechile_code"));
            // latitude and longitude are declared TEXT but written and read as doubles.
            t.setLatitude(DbHelper.getDouble(c, "latitude"));
            t.setLongitude(DbHelper.getDouble(c, "longitude"));
            t.setUploadStatus(DbHelper.getEnum(c, UploadStatus.class, "uploadStatus"));
            t.setCopilot(DbHelper.getString(c, "copilotCode"));
            t.setDeptCode(DbHelper.getString(c, "deptCode"));
            return t;
        }

        // id is never written, so inserts get an autoincrement key and the full-row update in
        // syncTasks keeps the existing key. A null upload status throws a NullPointerException.
        public ContentValues toValues(CustomizeTaskResult obj) {
            ContentValues cv = new ContentValues();
            cv.put("origin_address", obj.getOriginAddress());
            cv.put("origin_city", obj.getOriginCity());
            cv.put("destination_address", obj.getDestinationAddress());
            cv.put("destination_city", obj.getDestinationCity());
            cv.put("task_type", obj.getTaskType());
            cv.put("origin_code", obj.getOriginCode());
            cv.put("destination_code", obj.getDestinationCode());
            cv.put("total_miles", obj.getMiles());
            cv.put("minutes", obj.getMinutes());
            cv.put("hours", obj.getHours());
            cv.put("created_time", obj.getCreatedDateTime());
            cv.put("user_name", obj.getUserName());
            cv.put("task_state", obj.getTaskState());
            cv.put("uploadStatus", obj.getUploadStatus().ordinal());
            cv.put("serial", obj.getSerial());
            cv.put("is_abnormal", obj.getIsAbnormity());
            cv.put("task_remakes", obj.getTaskRemakes());
            cv.put("vechile_code", obj.getVehicleCode());
            cv.put("running_time", obj.getRunningTime());
            cv.put("latitude", obj.getLatitude());
            cv.put("longitude", obj.getLongitude());
            cv.put("copilotCode", obj.getCopilot());
            cv.put("deptCode", obj.getDeptCode());
            return cv;
        }

        @Override
        public ContentValues toContentValues(Object object) {
            return toValues((CustomizeTaskResult) object);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }
    };

    /**
     * task_type, is_abnormal and uploadStatus are NOT NULL. The mapper always writes them, as
     * primitives or an ordinal.
     */
    public void createTable(SQLiteDatabase db) {
        com.sf.app.library.database.helper.SqlValues.createTable(db, "customize_task",
                com.sf.app.library.database.helper.SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                com.sf.app.library.database.helper.SqlValues.column("latitude", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("longitude", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("origin_code", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("destination_code", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("origin_address", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("origin_city", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("destination_address", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("destination_city", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("task_type", "INTEGER NOT NULL"),
                com.sf.app.library.database.helper.SqlValues.column("total_miles", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("running_time", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("minutes", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("hours", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("created_time", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("user_name", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("serial", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("task_state", "INTEGER"),
                com.sf.app.library.database.helper.SqlValues.column("is_abnormal", "INTEGER NOT NULL"),
                com.sf.app.library.database.helper.SqlValues.column("task_remakes", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("vechile_code", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("uploadStatus", "INTEGER NOT NULL"),
                com.sf.app.library.database.helper.SqlValues.column("copilotCode", "TEXT"),
                com.sf.app.library.database.helper.SqlValues.column("deptCode", "TEXT"));
    }

    /**
     * Both the task insert and the acceptance log must report exactly one row. Otherwise the
     * method returns false before setTransactionSuccessful, and neither write is kept.
     */
    public boolean saveAccepted(CustomizeTaskResult item, LocationInfo location, String deptCode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            int result = DbHelper.insertSafely(db, "customize_task", taskMapper, item);
            if (result != 1) {
                return false;
            }

            CustomizeTaskLogResult accepted = item.buildAcceptedLogResult(location, deptCode);
            // The acceptance log is marked Success at once rather than Pending or Failed.
            accepted.setUploadStatus(UploadStatus.Success);
            // Written through the shared DatabaseHelper rather than this db handle directly. A
            // count other than 1 abandons the whole transaction, including the task row.
            result = dbHelper.addCustomizeTaskLog(accepted);
            if (result != 1) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger2.log(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static final CompiledQuery serialQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("serial", "?"))
            .build();

    /**
     * Returns the shared CustomizeTaskResult.EMPTY instead of null when no row matches. syncTasks
     * tests for it with ==, so this must stay the same instance.
     */
    public CustomizeTaskResult findBySerial(String serial) {
        Cursor c = serialQuery.run(dbHelper.getReadableDatabase(), serial);
        return DbHelper.readFirstOr(taskMapper, c, CustomizeTaskResult.EMPTY);
    }

    /**
     * Placeholders in order are task_state, user_name, copilotCode. hasRunningTask binds its
     * arguments in that order.
     */
    private static final CompiledQuery runningQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("task_state", "?"))
            .and(equalTo("user_name", "?").or(equalTo("copilotCode", "?")))
            .build();

    /**
     * Same filters as runningQuery, but the placeholders are ordered user_name, copilotCode,
     * task_state. Arguments are bound by position, so swapping the queries without reordering the
     * arguments would compare the state against the user columns.
     */
    private static final CompiledQuery userRunningQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("user_name", "?")
                    .or(equalTo("copilotCode", "?")))
            .and(equalTo("task_state", "?"))
            .build();

    public List<CustomizeTaskResult> findRunningTasks() {
        String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
        // The login account is bound twice so a task matches whether the user is its driver or its
        // copilot.
        Cursor c = userRunningQuery.run(dbHelper.getReadableDatabase(), userName, userName, TaskStateType.Running.ordinal());
        return DbHelper.readAll(taskMapper, c);
    }

    /**
     * Reads and maps every matching row only to test for emptiness. True means at least one
     * Running task for this account as driver or copilot.
     */
    public boolean hasRunningTask() {
        String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance().getApplicationContext());
        Cursor c = runningQuery.run(dbHelper.getReadableDatabase(), TaskStateType.Running.ordinal(), userName, userName);
        List<CustomizeTaskResult> tasks = DbHelper.readAll(taskMapper, c);
        return !tasks.isEmpty();
    }

    /**
     * Returns true once the transaction commits. Any exception rolls back every update and insert
     * from this call and returns false. New tasks are only collected during the loop and inserted
     * afterwards.
     */
    public boolean syncTasks(List<CustomizeTaskResult> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            final List<CustomizeTaskResult> insertList = new ArrayList<>();
            for (int i = 0, size = list.size(); i < size; i++) {
                CustomizeTaskResult item = list.get(i);
                CustomizeTaskResult cr = findBySerial(item.getSerial());
                // EMPTY means the serial has no local row yet.
                if (cr == CustomizeTaskResult.EMPTY) {
                    insertList.add(item);
                    Logger2.log("CustomizeTaskRepository",
                            "prepare insert custom task serial=" + item.getSerial());
                    continue;
                }
                // A locally finished task stays finished even if the incoming copy says otherwise.
                // This changes the caller's item object as well.
                if (cr.hasFinished()) {
                    item.setTaskState(TaskStateType.Finish.ordinal());
                }

                // Overwrites every mapped column of all rows with this serial with the incoming
                // values, including uploadStatus.
                boolean update = DbHelper.updateWhere(db, "customize_task",
                        taskMapper.toContentValues(item),
                        "serial=?", item.getSerial());
                Logger2.log("CustomizeTaskRepository",
                        "update custom task serial=" + item.getSerial()
                                + " update=" + update);
            }
            // Because inserts wait until after the loop, a serial that appears twice in the list
            // is absent both times it is looked up, and it gets two rows.
            int inserted = DbHelper.insertAll(db, "customize_task", taskMapper, insertList);
            Logger2.log("CustomizeTaskRepository", "insert custom task count=" + inserted);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger2.log(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Ordered by task_state ascending (lower ordinals first) and, within a state, newest
     * created_time first.
     */
    public List<CustomizeTaskResult> findUserTasks() {
        String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
        Cursor c = userTasksQuery.run(dbHelper.getReadableDatabase(), userName, userName);
        return DbHelper.readAll(taskMapper, c);
    }

    /**
     * Matches only rows where the login account is in user_name. A task where the account is only
     * the copilot is not changed, and the method returns whatever updateWhere reports for that.
     */
    public boolean setAbnormal(String serial, int isAbnormity) {
        ContentValues cv = new ContentValues();
        cv.put("is_abnormal", isAbnormity);

        String loginAccountId = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "customize_task", cv, "serial=? and user_name=?",
                serial, loginAccountId);
    }

    private static final CompiledQuery pendingUploadQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("uploadStatus", "?").or(equalTo("uploadStatus", "?")))
            .and(equalTo("user_name", "?"))
            .build();

    /**
     * Unlike the log table query, this binds the ordinals of Pending and Failed, and it filters on
     * user_name only, so copilot-only tasks are not included.
     */
    public List<CustomizeTaskResult> findPendingUpload() {
        String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
        Cursor c = pendingUploadQuery.run(dbHelper.getReadableDatabase(),
                UploadStatus.Pending.ordinal(), UploadStatus.Failed.ordinal(), userName);
        return DbHelper.readAll(taskMapper, c);
    }

    private static final CompiledQuery uploadStatusQuery = SelectBuilder.select("*")
            .from("customize_task")
            .where(equalTo("uploadStatus", "?").or(equalTo("uploadStatus", "?")))
            .build();

    /**
     * Sets task_state on every row with this serial, whatever the user. It is called from the log
     * repository with the Finish ordinal when a closing log is saved.
     */
    public boolean updateTaskState(String serial, int state) {
        return writeTaskState(serial, state);
    }

    private boolean writeTaskState(String serial, int state) {
        ContentValues cv = new ContentValues();
        cv.put("task_state", state);
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "customize_task", cv,
                "serial=? ", serial);
    }

    /**
     * Cutoff is five days before today, in epoch milliseconds as created_time holds it.
     */
    public void deleteExpired() {
        DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "customize_task",
                "created_time<?", String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
    }

    public void deleteAll() {
        DbHelper.deleteAll(dbHelper.getWritableDatabase(), "customize_task");
    }

    /**
     * Returns true only when exactly one row was deleted. Zero rows, or several rows sharing the
     * serial, both give false even though the several are still removed.
     */
    public boolean deleteBySerial(String serial) {
        int deleted = DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "customize_task", "serial=?", serial);
        return deleted == 1;
    }
}
