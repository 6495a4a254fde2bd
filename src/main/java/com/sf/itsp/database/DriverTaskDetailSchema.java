/*
 * Defines the tt_driver_task_detail table, which holds the stops of a driver task: city, address,
 * arrival and departure times, ordering fields and coordinates. createTable works only on the
 * database it is given.
 */
package com.sf.itsp.database;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;
import com.sf.itsp.util.DatabaseHelper;

public class DriverTaskDetailSchema
{
	private DatabaseHelper dbHelper;
	
	public DriverTaskDetailSchema(DatabaseHelper helper)
	{
		this.dbHelper = helper;
	}
	
	public void createTable(SQLiteDatabase sqLiteDatabase)
	{
		// local_id is the local autoincrement key, while id is a separate column that can be null.
		// driver_task_id, arrive_time and leave_time are NOT NULL, so rows without them are
		// rejected.
		SqlValues.createTable(sqLiteDatabase, 
				"tt_driver_task_detail",
				SqlValues.column("local_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
				SqlValues.column("id", "INTEGER"), 
				SqlValues.column("driver_task_id", "INTEGER NOT NULL"),					//所属TTDriverTask的id
				SqlValues.column("dept_code","TEXT"), 									//部门code
				SqlValues.column("city_name", "TEXT"),									//城市名称
				SqlValues.column("address", "TEXT"), 									//地址信息
				SqlValues.column("arrive_time", "INTEGER NOT NULL"),						//到达时间
				SqlValues.column("leave_time", "INTEGER NOT NULL"),						//离开时间
				SqlValues.column("transit_order", "INTEGER"), 							//中转顺序
				SqlValues.column("execution_sequence", "INTEGER"),						//执行顺序
				SqlValues.column("user_name", "TEXT"),									//员工工号
				SqlValues.column("longitude", "DOUBLE"),									//经度
				SqlValues.column("latitude", "DOUBLE")									//纬度
		);
	}


}
