/*
 * Keeps a local log of driver task operations in TM_DRIVER_TASK_LOG. Each row carries a task id,
 * child id, department code, operation type, the account in user_code, and an upload status. Logs
 * are added by saveLog, by insertIfAbsent, or by syncLogs, which merges a server list with the
 * local rows. Uploading reads Pending or Failed rows through findPendingOrFailed, then sets each
 * row's status by its local id with markUploaded or markFailed. Every compiled query filters on
 * user_code, and the methods that run them fill it from the logged-in account rather than from the
 * log object.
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
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.DriverTaskLogResultMapper;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.DriverTaskLogUtil;

import java.util.ArrayList;
import java.util.List;

import static com.sf.app.library.database.helper.SqlValues.column;

public class DriverTaskLogRepository {

    /**
     * Placeholder order is driver_task_id, user_code, dept_code, operate_type;
     * findByTaskDeptOperate passes its arguments in this order.
     */
    public static final CompiledQuery taskOperateQuery = SelectBuilder.select("*").from("TM_DRIVER_TASK_LOG")
					.where(Condition.equalTo("driver_task_id", "?"))
							.and(Condition.equalTo("user_code", "?"))
							.and(Condition.equalTo("dept_code", "?"))
							.and(Condition.equalTo("operate_type", "?"))
									.build();

    public static final CompiledQuery statusQuery = SelectBuilder.select("*").from("TM_DRIVER_TASK_LOG")
	    .where(Condition.equalTo("status", "?")).and(Condition.equalTo("user_code","?")).build();

    /**
     * The first two placeholders are both status values and the third is the account.
     */
    private static final CompiledQuery pendingOrFailedQuery = SelectBuilder.selectDistinct("*").from
	    ("TM_DRIVER_TASK_LOG").where(Condition.equalTo("status", "?").or(Condition.equalTo("status", "?")))
		    .and(Condition.equalTo("user_code", "?")).build();

    private static final CompiledQuery taskDeptQuery = SelectBuilder.select("*").from("TM_DRIVER_TASK_LOG")
			    .where(Condition.equalTo("driver_task_id", "?"))
					    .and(Condition.equalTo("user_code", "?"))
							    .and(Condition.equalTo("dept_code", "?")).build();

    private static final CompiledQuery userQuery = SelectBuilder.select("*").from("TM_DRIVER_TASK_LOG")
				    .where(Condition.equalTo("user_code", "?")).build();

	/**
	 * Placeholder order is child_id, user_code, operate_type, driver_task_id, dept_code. findLog
	 * passes its arguments in this order, which differs from the order of its own parameters.
	 */
	private static final CompiledQuery childOperateQuery = SelectBuilder.select("*").from("TM_DRIVER_TASK_LOG")
			.where(Condition.equalTo("child_id", "?"))
			.and(Condition.equalTo("user_code", "?"))
			.and(Condition.equalTo("operate_type", "?"))
			.and(Condition.equalTo("driver_task_id", "?"))
			.and(Condition.equalTo("dept_code", "?")).build();

    private DatabaseHelper dbHelper;
    private final ContentMapper<DriverTaskLogResult> mapper = new DriverTaskLogResultMapper();

    public DriverTaskLogRepository(DatabaseHelper helper) {
	dbHelper = helper;
    }

    /**
     * The autoincrement id is the key that updateStatus targets. in_gps_scope_state and run_status
     * default to 0, so inserts that omit them still satisfy NOT NULL.
     */
    public void createTable(SQLiteDatabase db) {
	final String table = "TM_DRIVER_TASK_LOG";
	SqlValues.createTable(db, table, column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
		column("driver_task_id", "INTEGER"), column("serial", "TEXT"),
		column("longitude", "INTEGER"), column("latitude", "INTEGER"),
		column("city_name", "TEXT"), column("address", "TEXT"),
		column("operate_type", "INTEGER NOT NULL"),
		column("execution_sequence", "INTEGER NOT NULL"),
		column("user_code", "TEXT"),
		column("operate_time", "INTEGER NOT NULL"),
		column("previous_department_code", "TEXT"),
		column("next_department_code", "TEXT"), column("child_id", "INTEGER"),
		column("status", "INTEGER NOT NULL"),
		column("dept_code", "TEXT"), column("relative_id", "TEXT"),
                column("vehicle_code", "TEXT"),
                column("in_gps_scope_state", "INTEGER NOT NULL DEFAULT '0'"),
                column("run_status", "INTEGER NOT NULL DEFAULT '0'")
                );
    }

    public int saveLog(DriverTaskLogResult drive) {
	// relative_id is always replaced with the task id as text before inserting, whatever value it
	// held.
	drive.setRelativeId(String.valueOf((drive.getDriverTaskId())));
	return DbHelper.insertSafely(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG", mapper, drive);
    }

    public int deleteLog(long id, String dept) {
	// Matches on task id and department only, so rows of every account are removed.
	return DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG",
		"driver_task_id=? and dept_code=?", Long.toString(id), dept);
    }

    public List<DriverTaskLogResult> findPendingOrFailed() {
	// The Pending and Failed constants fill the two status placeholders, and the logged-in account
	// fills user_code.
	Cursor cursor = pendingOrFailedQuery.run(dbHelper.getReadableDatabase(), UploadStatus.Pending, UploadStatus.Failed,AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
	return DbHelper.readAll(mapper, cursor);
    }

    public boolean markUploaded(long id) {
	return updateStatus(id, UploadStatus.Success.ordinal());
    }

    public boolean markFailed(long id) {
	return updateStatus(id, UploadStatus.Failed.ordinal());
    }

    /**
     * Stores the status enum's ordinal in the status column. It targets one row by its local
     * autoincrement id, not by driver_task_id.
     */
    private boolean updateStatus(long id, int status) {
	ContentValues values = new ContentValues();
	values.put("status", status);
	return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG",
		values, "id=? ", String.valueOf(id));
    }

    public List<DriverTaskLogResult> findByTaskAndDept(long taskId, String deptCode) {
	// Limited to the current account; syncLogs uses this as its local snapshot.
	Cursor cursor = taskDeptQuery.run(dbHelper.getReadableDatabase(), taskId, AppPreferences.getLoginAccountId(TransitApplication.getInstance()), deptCode);
	return DbHelper.readAll(mapper, cursor);
    }

    /**
     * Cutoff is five days before today, in epoch milliseconds. Only the current account's
     * rows are removed.
     */
    public void deleteOldLogs() {
	// delete logs older than five days
	DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG",
			"user_code=? and operate_time<?",
			AppPreferences.getLoginAccountId(TransitApplication.getInstance())
			,String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
    }

    /**
     * Removes all of the current account's logs and returns the deleted row count.
     */
    public int deleteByUser() {
        return DbHelper.deleteWhere(dbHelper.getReadableDatabase(), "TM_DRIVER_TASK_LOG","user_code=?"
        ,AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
    }

    /**
     * The list is raw, but its elements come from the DriverTaskLogResult mapper.
     */
    public List findByUser(){
        return DbHelper.readAll(mapper,userQuery.run(dbHelper.getReadableDatabase(),AppPreferences.getLoginAccountId(TransitApplication.getInstance()))
        );
    }

	/**
	 * 同步满足条件的日志
	 */
	public int syncLogs(long driverTaskId, String deptCode, List<DriverTaskLogResult> logs) {
		List<DriverTaskLogResult> needToInsert = new ArrayList<>();
		// Loaded once before the loop, so each server log is matched against the rows that existed
		// before this call.
		List<DriverTaskLogResult> localDriverTaskLogs = findByTaskAndDept(driverTaskId, deptCode); // 本地数据库中该任务和部门的日志
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int count = logs.size();
		for (int i = 0; i < count; i++) {
			DriverTaskLogResult driverTaskLog = logs.get(i);
			DriverTaskLogResult localDriverTaskLog = DriverTaskLogUtil.findMatchingLog(driverTaskLog, localDriverTaskLogs);
			if (localDriverTaskLog != null) {
				// Operate times are compared in milliseconds. A matched log with the same time is
				// left as it is; a different time rewrites every mapped column of the local row.
				if (driverTaskLog.getOperateTime().getTime() != localDriverTaskLog.getOperateTime().getTime()) {
					ContentValues cv = mapper.toContentValues(driverTaskLog);
					// The row is chosen by the incoming log's task id, child id, operation type
					// and department, plus the current account. Any local rows sharing those
					// values are all updated.
					boolean c = DbHelper.updateWhere(
							db, "TM_DRIVER_TASK_LOG", cv,
							"driver_task_id=? and child_id=? and user_code=? and operate_type=? and dept_code=?",
							String.valueOf(driverTaskLog.getDriverTaskId()),
							String.valueOf(driverTaskLog.getChildTaskId()),
							AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
							String.valueOf(driverTaskLog.getOperateType()),
							driverTaskLog.getDeptCode());
					Logger2.log("DriverTaskLogResultRepository", "update log, update=" + c);
				}
				Logger2.log("DriverTaskLogResultRepository", "driverTaskId=" + driverTaskLog.getDriverTaskId() +
						";childTaskId=" + driverTaskLog.getChildTaskId() + ";operateType=" + driverTaskLog.getOperateType() +
						";deptCode=" + driverTaskLog.getDeptCode());
				// Matched logs never reach needToInsert, whether or not they were updated.
				continue;
			} // 本地已存在该日志时，仅在操作时间不同时更新本地记录
			needToInsert.add(driverTaskLog); // 否则，加入待插入列表
		}
		// Only unmatched logs are inserted, so the returned value reflects inserts alone. For
		// example, with 5 server logs of which 3 match locally and 1 of those has a new time, one
		// row is updated and 2 are passed to insertAll.
		return DbHelper.insertAll(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG", mapper, needToInsert);
	}

	public DriverTaskLogResult findLog(long driverTaskId, String deptCode, long childId, int operateType) {
		Cursor cursor = childOperateQuery.run(dbHelper.getReadableDatabase(),childId,
				AppPreferences.getLoginAccountId(TransitApplication.getInstance()),operateType,driverTaskId,deptCode);
		return DbHelper.readFirst(mapper, cursor);
	}

	/**
	 * The duplicate check uses the logged-in account, not any account held in the log. The method
	 * returns 0 when a matching row already exists, otherwise the insertSafely result.
	 */
	public int insertIfAbsent(DriverTaskLogResult log) {
		DriverTaskLogResult result = findLog(log.getDriverTaskId(), log.getDeptCode(),
				log.getChildTaskId(), log.getOperateType());
		if (result == null) {
			return DbHelper.insertSafely(dbHelper.getWritableDatabase(), "TM_DRIVER_TASK_LOG", mapper, log);
		}
		return 0;
	}

	public List<DriverTaskLogResult> findByTaskDeptOperate(long driverTaskId, String deptCode, int operateType) {
		Cursor cursor = taskOperateQuery.run(dbHelper.getReadableDatabase(),driverTaskId,
				AppPreferences.getLoginAccountId(TransitApplication.getInstance())
				,deptCode,
				operateType);
		return DbHelper.readAll(mapper, cursor);
    }

}
