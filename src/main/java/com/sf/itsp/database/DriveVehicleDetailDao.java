/*
 * Manages the drive_vehicle_detail table of driving records, with mileage, fuel, toll, place and
 * time columns, and maps rows to DriveVehicleDetailResult through a
 * DriveVehicleDetailResultMapper. Upload tracking is limited to the logged-in account: queryFailed
 * and the two mark methods bind its id to user_name, and the mark methods match rows by
 * vehicle_serial. The three find methods filter only by task id or task serial, by operation type
 * and, in one case, by department code, and each passes DriveVehicleDetailResult.EMPTY to
 * readFirstOr as the fallback. Each DAO instance compiles its queries once, when its fields are
 * initialized.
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
import com.sf.itsp.converter.DriveVehicleDetailResultMapper;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

/**
 * 开车明细记录（DriveVehicleDetailResult）的数据访问
 */

public class DriveVehicleDetailDao
{
	private DatabaseHelper dbHelper;
	private final static String TABLE_NAME = "drive_vehicle_detail";
			
	public DriveVehicleDetailDao(DatabaseHelper visitTaskHelper)
	{
		this.dbHelper = visitTaskHelper;
	}
	
	public void createTable(SQLiteDatabase database)
	{
		// operation_time and next_start_time are NOT NULL with no default, so the mapper must
		// supply both or the insert fails. exec_flg, exec_num and old_flg fall back to 0, '/' and
		// 1 when the mapper leaves them out, and the coordinate columns default to 0.
		SqlValues.createTable(
				database,
				TABLE_NAME,
				SqlValues.column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
				SqlValues.column("task_id", "INTEGER"), // 任务id
				SqlValues.column("task_serial", "TEXT"),
				SqlValues.column("vehicle_serial", "TEXT"),
				SqlValues.column("user_name", "TEXT"),					//工号
				SqlValues.column("vehicle_code", "TEXT"),				//汽车表编码
				SqlValues.column("start_mileage", "INTEGER"),			//开班里程
				SqlValues.column("end_mileage", "INTEGER"),				//收班里程
				SqlValues.column("weather", "INTEGER"),					//天气
				
				SqlValues.column("max_mileage", "INTEGER"),				//加油安全维护里程
				SqlValues.column("fuel_charging_mileage", "INTEGER"),	//加油/充电时里程
				SqlValues.column("unit_price", "DOUBLE"),				//燃油消耗单价
				SqlValues.column("liters_number", "DOUBLE"),				//燃油消耗升数 
				SqlValues.column("total_amount", "DOUBLE"),				//总金额 			
				SqlValues.column("road_toll", "DOUBLE"),					//路桥费
				SqlValues.column("is_fuel_point", "INTEGER"),			//是否加油点  0=否 ，1 = 是
				SqlValues.column("is_sf", "INTEGER"),					//是否公司车辆 1=是，0=否
				SqlValues.column("operation_type", "INTEGER"),					//操作类型
				  
				SqlValues.column("operation_time", "INTEGER NOT NULL"), 	//操作时间
				SqlValues.column("relative_id", "TEXT"),					//与之相关的记录id
				SqlValues.column("actual_miles", "INTEGER"),				//实际跑的里程
				SqlValues.column("is_changed", "INTEGER"),				//里程是否变动。  (0：否 1：是)
				SqlValues.column("next_start_time", "INTEGER NOT NULL"),	//预计下次开始工作时间
				SqlValues.column("remark", "TEXT"),						//备注
				
				SqlValues.column("app_version", "TEXT"),					// app版本
				SqlValues.column("department_code", "TEXT"),				//部门code
				SqlValues.column("task_operate_type", "INTEGER"),				//工作操作类型
				SqlValues.column("uploadStatus", "INTEGER NOT NULL"),			// 上传状态（UploadStatus序号）
				SqlValues.column("bill_number","TEXT"),					//关联工单Id	
				SqlValues.column("serial", "TEXT"),						//唯一标识
				SqlValues.column("start_tm", "INTEGER"),					//开始时间
				SqlValues.column("start_place", "TEXT"),					//开始地点
				SqlValues.column("start_longitude", "DOUBLE DEFAULT '0'"),
				SqlValues.column("start_latitude", "DOUBLE DEFAULT '0'"),
				SqlValues.column("end_place", "TEXT"),					//结束地点
				SqlValues.column("end_longitude", "DOUBLE DEFAULT '0'"),
				SqlValues.column("end_latitude", "DOUBLE DEFAULT '0'"),				
				SqlValues.column("end_tm", "INTEGER"),					//结束时间
				SqlValues.column("exec_flg","INTEGER NOT NULL DEFAULT '0'"),						//执行标记
				SqlValues.column("exec_num","TEXT NOT NULL DEFAULT '/'"),						//执行结果
				SqlValues.column("exec_tm", "INTEGER"),					//执行时间
				SqlValues.column("old_flg", "INTEGER NOT NULL DEFAULT '1'")							//老记录标记（0为新纪录，1为老记录）
				
				
		);
	}
	
	
	/**
	 * 插入单条开车记录
	 */
	public long insert(DriveVehicleDetailResult modal)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Row values come from the shared rowMapper, and the returned long goes straight back to
		// the caller.
		return DbHelper.insertSafely(db, TABLE_NAME, rowMapper, modal);
	}
	
	public List<DriveVehicleDetailResult> queryFailed()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The arguments follow placeholder order: the Failed status for uploadStatus, then the
		// account id for user_name.
		Cursor cursor = uploadStatusQuery.run(db, UploadStatus.Failed, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		return DbHelper.readAll(rowMapper, cursor);
	}
	/**
	 * 标记开车记录上传成功，根据vehicle_serial
	 */
	public boolean markSuccess(String serial)
	{		
		return updateUploadStatus(serial, UploadStatus.Success.ordinal());
	}
	public boolean markFailed(String serial)
	{
		return updateUploadStatus(serial, UploadStatus.Failed.ordinal());
	}
	/**
	 * 通过task_id获取收集类型的开车记录
	 */
	public DriveVehicleDetailResult findById(long id)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// id is matched against task_id, not the _id key, and operation_type is fixed to the
		// COLLECT ordinal, so records with other operation types for the same task are never
		// returned.
		Cursor cursor = taskOperationQuery.run(db, new Object[]{id,DriveVehicleDetailResult.DriveOperationType.COLLECT.ordinal()});
		// When nothing matches, callers get the EMPTY constant rather than null, so checks should
		// compare against EMPTY.
		return DbHelper.readFirstOr(rowMapper,cursor,DriveVehicleDetailResult.EMPTY);
	}
	
	/**
	 * 通过task_serial和操作类型获取开车记录
	 */
	public DriveVehicleDetailResult findBySerialAndOperation(String serial,  int operation_type)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Unlike the upload queries, this one has no user_name filter, so a matching record
		// written under any account can be returned.
		Cursor cursor = taskSerialQuery.run(db, new Object[]{serial,operation_type});
		return DbHelper.readFirstOr(rowMapper,cursor,DriveVehicleDetailResult.EMPTY);
	}
	
	/**
	 * 根据task_id、operation_type和部门code来获取开车记录
	 */
	public DriveVehicleDetailResult findByTaskAndOperation(long task_id,int  operation_type,String departmentCode)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Values bind in the order task_id, operation_type, department_code; only the first
		// matching row is mapped.
		Cursor cursor = taskDepartmentQuery.run(db, new Object[] { task_id,operation_type,departmentCode});
		return DbHelper.readFirstOr(rowMapper, cursor, DriveVehicleDetailResult.EMPTY);
	}
	
	
	private boolean updateUploadStatus(String serial, int status)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uploadStatus", status);
		// Status changes match on vehicle_serial, not on the serial or task_serial columns, and
		// only for the current account.
		return DbHelper.updateWhere(db, TABLE_NAME, values, "vehicle_serial=? and user_name=?",
				serial, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
	}
	
	/**
	 * These queries are public, final and non-static, so each DAO instance builds its own copies.
	 */
	public final  CompiledQuery uploadStatusQuery = SelectBuilder.select("*").from(TABLE_NAME)
			.where(Condition.equalTo("uploadStatus", "?")).
			and(Condition.equalTo("user_name", "?")).build(); 

	
	public final  CompiledQuery taskVehicleQuery = SelectBuilder.select("*").from(TABLE_NAME)
			.where(Condition.equalTo("task_id", "?")).
			and(Condition.equalTo("user_name", "?")).and(Condition.equalTo("vehicle_code", "?")).build();
	
	public final CompiledQuery taskSerialQuery = SelectBuilder.select("*")
			.from(TABLE_NAME).where(Condition.equalTo("task_serial", "?"))
			.and(Condition.equalTo("operation_type", "?"))
			.build();
	
	public final CompiledQuery taskDepartmentQuery = SelectBuilder.select("*")
			.from(TABLE_NAME).where(Condition.equalTo("task_id", "?"))
			.and(Condition.equalTo("operation_type", "?")) 
			.and(Condition.equalTo("department_code", "?"))
			.build();
	
	public final CompiledQuery taskOperationQuery = SelectBuilder.select("*")
			.from(TABLE_NAME).where(Condition.equalTo("task_id", "?"))
			.and(Condition.equalTo("operation_type", "?"))
			.build();
	
    /**
     * Mapper between database rows and the domain model
     */
	private final DriveVehicleDetailResultMapper rowMapper = new DriveVehicleDetailResultMapper();

}
