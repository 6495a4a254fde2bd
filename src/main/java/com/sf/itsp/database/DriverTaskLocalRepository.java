/*
 * Stores driver tasks in the SQLite table tt_driver_task. Each row has an autoincrement local_id,
 * but the code finds rows by the server task id plus the department code. Queries are compiled
 * once as static CompiledQuery objects with "?" placeholders and run on the helper's readable
 * database. A single converter turns cursor rows into DriverTaskLocal objects and turns objects
 * into ContentValues for writes. Several methods are scoped to the logged-in account read from
 * AppPreferences; saveTask stamps that account onto each task before it is written.
 */
package com.sf.itsp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.Condition;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.DriverTaskLocalConverter;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

import static com.sf.app.library.database.helper.SqlValues.column;

public class DriverTaskLocalRepository {

	/**
	 * Matches one task by server id and department code. There is no user_name filter, so a row
	 * saved under any account can match.
	 */
	private static final CompiledQuery taskIdDeptQuery =
			SelectBuilder.select("*").from("tt_driver_task")
					.where(Condition.equalTo("id", "?"))
					.and(Condition.equalTo("dept_code", "?"))
					.build();

	/**
	 * Filters on state alone, so it returns rows from every account.
	 */
	private static final CompiledQuery stateQuery =
			SelectBuilder.select("*").from("tt_driver_task").where(Condition.equalTo("state", "?")).build();

	/**
	 * A task qualifies only if its start_date is at or after the first bound and its end_date is
	 * at or before the second. For example, with a window of 1000..2000, a task running from 1500
	 * to 2500 is excluded.
	 */
	private static final CompiledQuery finishedInRangeQuery =
			SelectBuilder.select("*").from("tt_driver_task")
                    .where(Condition.equalTo("state", "?"))
                    .and(Condition.equalTo("user_name", "?"))
                    .and(Condition.greaterOrEqual("start_date", "?"))
					.and(Condition.lessOrEqual("end_date", "?"))

			.build();

	/**
	 * Placeholders are filled in this order: state, then user_name.
	 */
	private static final CompiledQuery stateUserQuery =
			SelectBuilder.select("*").from("tt_driver_task")
					.where(Condition.equalTo("state", "?"))
					.and(Condition.equalTo("user_name", "?")).build();

	/**
	 * Used in both directions: reading cursors into DriverTaskLocal and building ContentValues for
	 * inserts and updates.
	 */
	private final DriverTaskLocalConverter mapper = new DriverTaskLocalConverter();
	private DatabaseHelper dbHelper;

	public DriverTaskLocalRepository(DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * The database is passed in rather than taken from dbHelper. No column is unique except
	 * local_id, so saveTask's lookup is what keeps id plus dept_code from being duplicated.
	 * Inserts that leave any NOT NULL column unset fail.
	 */
	public void createTable(SQLiteDatabase db) {
		SqlValues.createTable(db, "tt_driver_task",
				column("local_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
				column("id", "INTEGER"),
				column("carrierId", "INTEGER"),
				column("driver_id", "INTEGER"), column("main_driver_name", "TEXT"),
				column("main_driver_account", "TEXT"),
				column("copilot_id", "INTEGER"), column("copilot_name", "TEXT"),
				column("copilot_account", "TEXT"),
				column("vehicle_id", "INTEGER"),
				column("vehicle_number", "TEXT"),
				column("create_time", "INTEGER NOT NULL"),
				column("start_date", "INTEGER NOT NULL"),
				column("end_date", "INTEGER NOT NULL"),
				column("origin_code", "TEXT"),
				column("origin_city", "TEXT"),
				column("origin_address", "TEXT"),
				column("destination_code", "TEXT"),
				column("destination_city", "TEXT"),
				column("destination_address", "TEXT"),
				column("is_stop", "INTEGER"),
				column("total_miles","INTEGER"),
				column("transport_times","INTEGER"),
				column("capacity_weight","INTEGER"),
				column("vehicle_type","TEXT"),
				column("outsourced_type","INTEGER"),
				column("state", "INTEGER NOT NULL"),
				column("is_abnormal", "INTEGER NOT NULL"),
				column("user_name", "TEXT"),
				column("line_level", "INTEGER"),
				column("dept_code", "TEXT"),
				column("require_id", "INTEGER"),
				column("biz_type", "INTEGER"));
	}

	/**
	 * Deletes only the current account's rows whose create_time is below the millisecond value of
	 * five days before today. That cutoff is passed as a string argument.
	 */
	public void deleteOldTasks() {
		// 删除5天前创建的任务
		DbHelper.deleteWhere(
				dbHelper.getWritableDatabase(),
				"tt_driver_task",
				"user_name=? and create_time<?",
				AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
				String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
	}

	//删除当前用户的任务明细，再删除其任务
	public int deleteStaleTasks() {
		// The transaction is opened on the writable handle; both deletes below run inside it.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		try {
			db.beginTransaction();
			final int j = DbHelper.deleteWhere(dbHelper.getReadableDatabase(), "tt_driver_task_detail",
					"user_name=?", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
			// If no detail rows were deleted, the method returns 0 before the task table is
			// touched. The finally block still ends the transaction, which was never marked
			// successful.
			if (j == 0) {
				return i;
			}
			final int count = DbHelper.deleteWhere(dbHelper.getReadableDatabase(), "tt_driver_task",
					"user_name=?", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
			// Marking the transaction successful before endTransaction commits both deletes
			// together. An exception skips this line, so the deletes roll back and the method
			// returns 0.
			db.setTransactionSuccessful();
			i = count;
		} catch (Exception e) {
			Logger2.logException(e);
		} finally {
			db.endTransaction();
		}
		// Returns the number of task rows deleted. It is 0 when the account had no detail rows or
		// when an exception occurred.
		return i;
	}

	/**
	 * saveTask treats a null result here as "not stored yet".
	 */
	public DriverTaskLocal findByIdAndDept(long id, String deptCode) {
		Cursor cursor =  DriverTaskLocalRepository.taskIdDeptQuery.run(dbHelper.getReadableDatabase(), id, deptCode);
		return DbHelper.readFirst(mapper, cursor);
	}

	/**
	 * 删除当前用户在时间段内开始的运行中老司机任务
	 */
	public int countRunningInRange(long startTime, long endTime) {
		// Deletes rather than counts, and returns the number of deleted rows. Both bounds are
		// inclusive and apply to start_date only; end_date is not checked.
		return DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "tt_driver_task",
				"user_name=? and state=? and start_date >=? and start_date <=?",
				AppPreferences.getLoginAccountId(TransitApplication.getInstance()),
				String.valueOf(TaskStateType.Running.type),
				String.valueOf(startTime),
				String.valueOf(endTime));
	}

	public int saveTask(DriverTaskLocal dt) {
		// The account is set first, so both the insert path and the update path write the current
		// account into user_name.
		dt.setUserName(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		DriverTaskLocal localTask = findByIdAndDept(dt.getId(), dt.getDeptCode());
		if (localTask == null) {
			return DbHelper.insertSafely(dbHelper.getWritableDatabase(), "tt_driver_task", mapper, dt);
		} else {
			// Stops a finished task from being reverted. If the stored row is in the Finish state
			// and the incoming state value is lower, the stored Finish state is kept.
			if (localTask.getState() == TaskStateType.Finish.type &&
					dt.getState() < TaskStateType.Finish.type) {
				dt.setState(localTask.getState());
			}
			// Overwrites every mapped column of the rows matching this id and department. The
			// boolean is turned into 1 or 0, so the result is not a row count.
			boolean update = DbHelper.updateWhere(
					dbHelper.getWritableDatabase(),
					"tt_driver_task",
					mapper.toContentValues(dt),
					"id=? and dept_code=?",
					String.valueOf(dt.getId()),
					dt.getDeptCode());
			return update ? 1 : 0;
		}
	}

	public List<DriverTaskLocal> findRunning() {
		// Not scoped to an account: returns Running tasks for every user.
		Cursor cursor =  DriverTaskLocalRepository.stateQuery.run(dbHelper.getReadableDatabase(), TaskStateType.Running.type);
		return DbHelper.readAll(mapper, cursor);
	}

	/**
	 * 查询时间段内已经结束的老司机任务
	 */
	public List<DriverTaskLocal> findFinishedInRange(long startTime, long endTime) {
		String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
		// Arguments follow the placeholder order of finishedInRangeQuery: state, user, start
		// bound, end bound.
		Cursor cursor = DriverTaskLocalRepository.finishedInRangeQuery.run(dbHelper.getReadableDatabase(),
				TaskStateType.Finish.type, userName, startTime, endTime);
		return DbHelper.readAll(mapper, cursor);
	}

	public List<DriverTaskLocal> findRunningByUser() {
		String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
		 // Same result as findRunning, but limited to the logged-in account.
		 Cursor cursor = DriverTaskLocalRepository.stateUserQuery.run(dbHelper.getReadableDatabase(),TaskStateType.Running.type, userName);
		return DbHelper.readAll(mapper, cursor);
	}

	public int deleteByIdAndDept(long driverTaskId, String deptCode) {
		// Not limited to the current account; returns the number of rows deleted.
		return DbHelper.deleteWhere(dbHelper.getWritableDatabase(),
				"tt_driver_task",
				"id=? and dept_code=?",
				Long.toString(driverTaskId),
				deptCode);
	}

}
