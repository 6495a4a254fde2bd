/*
 * Stores, reads and deletes work templates in the customize_task_template table, mapping each row
 * to and from a CustomizeTaskTemplateResult through the shared rowMapper. Every query, update and
 * delete binds the logged-in account id from AppPreferences to user_name, so those methods only
 * touch the current user's rows; insert and insertAll write whatever user_name the template
 * carries. Upload state is kept as UploadStatus ordinals: queryPendingOrFailed reads rows waiting
 * for upload, and markSuccess or markFailed then update them by serial. saveOrUpdateAll checks
 * each template with findBySerial and either inserts it through insertAll or overwrites it with
 * updateBySerial, all inside one transaction.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.Condition;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作驾驶---》工作模板
 */
public class CustomizeTaskTemplateDao
{
	private DatabaseHelper dbHelper;
	
	public CustomizeTaskTemplateDao(DatabaseHelper helper)
	{
		this.dbHelper = helper;
	}
	
	public void createTable(SQLiteDatabase sqLiteDatabase)
	{
		// uploadStatus is NOT NULL, so every insert must carry a status. id is assigned by SQLite
		// because toContentValues never puts it.
		SqlValues.createTable(sqLiteDatabase,
				"customize_task_template",
				SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
				SqlValues.column("origin_address", "TEXT"),
				SqlValues.column("latitude","TEXT"),
				SqlValues.column("longitude","TEXT"),
				SqlValues.column("origin_code","TEXT"),
				SqlValues.column("destination_code","TEXT"),
				SqlValues.column("origin_city", "TEXT"),
				SqlValues.column("destination_address", "TEXT"),
				SqlValues.column("destination_city", "TEXT"),
				SqlValues.column("task_type", "INTEGER"),
				SqlValues.column("minutes", "INTEGER"),
				SqlValues.column("hours", "INTEGER"),
				SqlValues.column("total_miles", "INTEGER"),
				SqlValues.column("created_time", "TEXT"),
				SqlValues.column("user_name", "TEXT"),
				SqlValues.column("serial", "TEXT"),
				SqlValues.column("running_time", "INTEGER"),
				SqlValues.column("task_remakes", "TEXT"),
				SqlValues.column("uploadStatus", "INTEGER NOT NULL"),
				SqlValues.column("hasCopilot", "INTEGER"),
				SqlValues.column("deptCode", "TEXT"));
	}

	/**
	 * 插入工作模板
	 */
	public int insert(CustomizeTaskTemplateResult modal)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// insertAll and saveOrUpdateAll compare this result with 0 to detect a failed insert.
		return DbHelper.insertSafely(db, "customize_task_template", rowMapper, modal);
	}

	/**
	 * 在一个事务中插入全部模板，任一插入失败时返回0
	 */
	public int insertAll(List<CustomizeTaskTemplateResult> modals)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// Every insert in the loop commits or rolls back together with this transaction.
			db.beginTransaction();
			for (CustomizeTaskTemplateResult result : modals)
			{
				// Returning here skips setTransactionSuccessful, so endTransaction in the finally
				// block rolls back the rows already inserted in this call; if the third of five
				// templates fails, none of the five stay.
				if(insert(result) == 0){
					return 0;
				}
			}
			db.setTransactionSuccessful();
			// An empty list commits nothing and also returns 0, the same value a failure gives.
			return modals.size();
		}
		catch (Exception e)
		{
			// An exception also leaves the transaction unmarked, so it is rolled back and the
			// method falls through to return 0.
			Logger2.log(e);
		}
		finally
		{
			db.endTransaction();
		}
		return 0;
	}

	/**
	 * 查询当前用户的所有工作模板
	 */
	public List<CustomizeTaskTemplateResult> queryAll()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only rows whose user_name equals the current login account id are returned; rows written
		// under another account stay hidden.
		Cursor cursor = userTemplateQuery.run(db, new String[]{AppPreferences.getLoginAccountId(TransitApplication.getInstance())});
		return DbHelper.readAll(rowMapper,cursor);
	}

	private final static CompiledQuery userTemplateQuery = SelectBuilder
			.select("*").from("customize_task_template")
			.where(Condition.equalTo("user_name", "?")).build();

	/**
	 * 查询待上传的和上传失败的模板
	 */
	public List<CustomizeTaskTemplateResult> queryPendingOrFailed()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The three arguments fill the placeholders in order: the Pending ordinal, the Failed
		// ordinal, then the account id for user_name.
		Cursor cursor = uploadStatusQuery.run(db, new Object[]{(UploadStatus.Pending.ordinal()),(UploadStatus.Failed.ordinal()),AppPreferences.getLoginAccountId(TransitApplication.getInstance())});
		return DbHelper.readAll(rowMapper,cursor);
	}

	private final static CompiledQuery uploadStatusQuery = SelectBuilder
			.select("*")
			.from("customize_task_template")
			.where(Condition.equalTo("uploadStatus", "?")
					.or(Condition.equalTo("uploadStatus", "?"))).
			and(Condition.equalTo("user_name", "?"))
			.build();

	/**
	 * 标记模板为成功,根据serial
	 */
	public boolean markSuccess(String serial)
	{
		return updateUploadStatus(serial, UploadStatus.Success.ordinal());
	}

	private boolean updateUploadStatus(String serial, int status)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The status is stored as the enum ordinal, so reordering the UploadStatus constants would
		// change how existing rows are read.
		values.put("uploadStatus", status);
		// Both serial and the current account must match, so a serial that belongs to another user
		// is not updated.
		return DbHelper.updateWhere(db, "customize_task_template", values,
				"serial=? and user_name=?", serial, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
	}
	
	public boolean markFailed(String serial)
	{
		return updateUploadStatus(serial, UploadStatus.Failed.ordinal());
	}

	/**
	 * 删除5天前的模板
	 */
	public void deleteExpired()
	{
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String condition = "user_name=? and created_time<?";
		// The cutoff is today minus 5 days in epoch milliseconds, the unit of created_time. A row
		// is deleted only when its created_time is below that value.
		String date = String.valueOf(DateTimeUtil
				.subtractDaysFromToday(5).getTime());
		// The arguments bind in condition order: the account id for user_name, then the cutoff
		// string for created_time.
		DbHelper.deleteWhere(database, "customize_task_template", condition,
				AppPreferences.getLoginAccountId(TransitApplication.getInstance()), date);
	}

	/**
	 * 删除该用户下的所有的模板
	 */
	public void deleteAllForUser()
	{
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String condition = "user_name=?";
		String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
		DbHelper.deleteWhere(database, "customize_task_template", condition,
				userName);
	}
	
	/**
	 * 根据 serial 删除当前用户的模板，恰好删除一条时返回true
	 */
	public boolean deleteBySerial(String serial){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String condition = "serial =? and user_name=?";
		// deleteWhere's row count must be exactly 1. No match gives false, and if two rows share
		// the serial, both are deleted but the result is still false.
		return  DbHelper.deleteWhere(database, "customize_task_template",
				condition, serial, AppPreferences.getLoginAccountId(TransitApplication.getInstance()))==1;
	}
	
	/**
	 * 更新定制模板
	 */
	public boolean updateBySerial(CustomizeTaskTemplateResult template){
		String serial = template.getSerial();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String condition = "serial =? and user_name=?";
		// The whole row is overwritten from the template, including uploadStatus and user_name,
		// while id is left alone because the mapper does not set it.
		return  DbHelper.updateWhere(database, "customize_task_template",  rowMapper.toContentValues(template), condition, serial, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
	}
	
	/**
	 * 根据 serial查询工作模板
	 */
	public CustomizeTaskTemplateResult findBySerial(String serial)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = serialQuery.run(db, new String[]{serial,AppPreferences
					.getLoginAccountId(TransitApplication.getInstance())});
		// saveOrUpdateAll treats a null result from here as a template that is not stored yet.
		return DbHelper.readFirst(rowMapper,cursor);
	}

	private final static CompiledQuery serialQuery = SelectBuilder
			.select("*")
			.from("customize_task_template")
			.where(Condition.equalTo("serial", "?"))
			.and(Condition.equalTo("user_name", "?")).build();
	
	/**
	 * 保存定制模板到DB，已存在的按serial更新
	 */
	public boolean saveOrUpdateAll(List<CustomizeTaskTemplateResult> templates)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// Every lookup, insert and update in the loop runs inside this transaction, so a
			// failed insert or an exception also discards the updates already made for earlier
			// templates.
			db.beginTransaction();
			for (CustomizeTaskTemplateResult template : templates)
			{
			    CustomizeTaskTemplateResult result = findBySerial(template.getSerial());
				if (result == null)
				{
					List<CustomizeTaskTemplateResult> list = new ArrayList<CustomizeTaskTemplateResult>();
					list.add(template);
					// This insertAll runs inside the outer transaction. If its insert returns 0,
					// it ends without marking success, and Android then rolls back the whole outer
					// transaction at endTransaction. This method then returns false.
					if (insertAll(list) == 0)
					{
						return false;
					}
				}
				else
				{
					// Only a failed insert or an exception can abort the batch; the update's
					// boolean result does not affect what this method returns.
					updateBySerial(template);
				}
			}
			db.setTransactionSuccessful();
			// An empty list commits without changes and returns true.
			return true;
		}
		catch (Exception e)
		{
			Logger2.log(e);
			// The finally block still runs after this return and rolls back, because the
			// transaction was never marked successful.
			return false;
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * Every read and write in this DAO uses this mapper, and each column put in toContentValues is
	 * read back by mapRow under the same name.
	 */
	private final ContentMapper<CustomizeTaskTemplateResult> rowMapper = new ContentMapper<CustomizeTaskTemplateResult>()
	{

		@Override
		public ContentValues toContentValues(CustomizeTaskTemplateResult entry)
		{
			ContentValues values = new ContentValues();
			values.put("serial", entry.getSerial());
			values.put("origin_address", entry.getOriginAddress());
			values.put("origin_city", entry.getOriginCity());
			values.put("destination_address", entry.getDestinationAddress()); 
			values.put("destination_city", entry.getDestinationCity());
			values.put("task_type",entry.getTaskType());
			values.put("origin_code",entry.getOriginCode());
			values.put("destination_code", entry.getDestinationCode());
			values.put("total_miles", entry.getMiles());
			values.put("minutes", entry.getMinutes());
			values.put("hours",entry.getHours());
			// created_time holds the long from getCreatedDateTime, which deleteExpired compares
			// with its epoch-millisecond cutoff.
			values.put("created_time",entry.getCreatedDateTime());
			values.put("user_name",entry.getUserName());
			values.put("running_time",entry.getRunningTime());
			values.put("task_remakes",entry.getTaskRemakes());
			values.put("latitude",entry.getLatitude());
			values.put("longitude",entry.getLongitude());
			// getUploadStatus() must not be null, because ordinal() is called on it and the column
			// is NOT NULL.
			values.put("uploadStatus",entry.getUploadStatus().ordinal());
			values.put("deptCode",entry.getDeptCode());
			values.put("hasCopilot",entry.getIsCopilot());
			return values;
		}

		@Override
		public CustomizeTaskTemplateResult mapRow(Cursor cursor)
		{
			CustomizeTaskTemplateResult entry = new CustomizeTaskTemplateResult();
			entry.setId(DbHelper.getInt(cursor, "id"));
			entry.setSerial(DbHelper.getString(cursor, "serial"));
			entry.setOriginAddress(DbHelper.getString(cursor,"origin_address"));
			entry.setOriginCity(DbHelper.getString(cursor,"origin_city"));
			entry.setDestinationCity(DbHelper.getString(cursor,"destination_city"));
			entry.setDestinationAddress(DbHelper.getString(cursor,"destination_address"));
			entry.setTaskType(DbHelper.getInt(cursor,"task_type"));
			entry.setOriginCode(DbHelper.getString(cursor,"origin_code"));
			entry.setDestinationCode(DbHelper.getString(cursor,"destination_code"));
			entry.setHours(DbHelper.getInt(cursor,"hours"));
			entry.setMiles(DbHelper.getInt(cursor,"total_miles"));
			entry.setMinutes(DbHelper.getInt(cursor,"minutes"));
			entry.setCreatedDateTime(DbHelper.getLong(cursor,"created_time"));
			entry.setUserName(DbHelper.getString(cursor,"user_name"));
			entry.setRunningTime(DbHelper.getInt(cursor,"running_time"));
			entry.setTaskRemakes(DbHelper.getString(cursor,"task_remakes"));
			entry.setLongitude(DbHelper.getDouble(cursor,"longitude"));
			entry.setLatitude(DbHelper.getDouble(cursor,"latitude"));
			// Reads the stored ordinal back as an UploadStatus, matching the ordinal written here
			// and by updateUploadStatus.
			entry.setUploadStatus(DbHelper.getEnum(cursor,UploadStatus.class,"uploadStatus"));
			entry.setIsCopilot(DbHelper.getInt(cursor,"hasCopilot"));
			entry.setDeptCode(DbHelper.getString(cursor,"deptCode"));

			return entry;
		}

	};

}
