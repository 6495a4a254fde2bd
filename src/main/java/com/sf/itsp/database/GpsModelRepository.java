/*
 * Buffers GPS samples in TM_GPS_MODEL, held in a separate GPS database helper, until they are
 * uploaded. save inserts a sample. findPendingOrFailed returns up to 100 of the current account's
 * Pending or Failed rows, and markUploaded or markFailed then sets each row's status by its uuid.
 * deleteOldRecords and deleteByUser clean up the current account's rows.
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
import com.sf.framework.domain.GpsModelResult;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.GpsModelResultConverter;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.GpsDatabaseHelper;

import java.util.List;

import static com.sf.app.library.database.helper.SqlValues.column;

public class GpsModelRepository {

	/**
	 * This is a public instance field, not a static one. limit(100) caps each batch, so further
	 * rows come back only on later calls, after earlier rows leave the Pending and Failed states.
	 * There is no ordering, so the query does not fix which 100 rows are returned.
	 */
	public CompiledQuery pendingQuery = SelectBuilder.select("*").from("TM_GPS_MODEL")
			.where(Condition.equalTo("status", "?").or(Condition.equalTo("status", "?")))
			.and(Condition.equalTo("user_name", "?")).limit(100)
			.build();//设置查询条数

    private final ContentMapper<GpsModelResult> mapper = new GpsModelResultConverter();
	private GpsDatabaseHelper dbHelper;

    public GpsModelRepository(GpsDatabaseHelper dbh) {
		dbHelper = dbh;
	}

	/**
	 * The table has no primary key and uuid is not unique. Status updates address rows by uuid, so
	 * rows sharing a uuid change together.
	 */
	public void createTable(SQLiteDatabase db) {
		SqlValues.createTable(db, "TM_GPS_MODEL",
				column("uuid", "TEXT"),
				column("longitude", "INTEGER"),
				column("latitude", "INTEGER"),
				column("speed", "FLOAT"),
				column("address", "TEXT"),
				column("mobile_Model", "TEXT"),
				column("android_Version", "TEXT"),
				column("app_Version", "TEXT"),
				column("vehicle_Number", "TEXT"),
				column("user_name", "TEXT"),
				column("type", "INTEGER"),
				column("create_time","INTEGER NOT NULL"),
				column("status", "INTEGER NOT NULL"),
				column("task_id","INTEGER"),
                column("child_task_id","INTEGER"),
				column("dept_code","TEXT"),
                column("serial","TEXT")
		);
	}

    public List<GpsModelResult> findPendingOrFailed() {
		Cursor cursor = pendingQuery.run(dbHelper.getReadableDatabase(), UploadStatus.Pending, UploadStatus.Failed,AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		return DbHelper.readAll(mapper, cursor);
	}

    public boolean markUploaded(String uuid) {
		return updateStatus(uuid, UploadStatus.Success.ordinal());
	}

    public boolean markFailed(String uuid) {
		return updateStatus(uuid, UploadStatus.Failed.ordinal());
	}

    /**
     * Writes the enum's ordinal into status for every row with this uuid, and returns
     * updateWhere's boolean.
     */
    private boolean updateStatus(String uuid, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return DbHelper.updateWhere(dbHelper.getWritableDatabase(),
				"TM_GPS_MODEL", values, "uuid=? ",uuid);
	}

	 public int save(GpsModelResult gpsModelModel) {
		 return DbHelper.insertSafely(dbHelper.getWritableDatabase(), "TM_GPS_MODEL", mapper, gpsModelModel);
	 }
	 /**
	  * Removes the current account's rows whose create_time is below the millisecond value of five
	  * days before today.
	  */
	 public void deleteOldRecords() {
		 // delete GPS records older than five days
		 DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "TM_GPS_MODEL","user_name=? and create_time<?",
				 AppPreferences.getLoginAccountId(TransitApplication.getInstance())
				 ,String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
	 }

	/**
	 * Removes every sample of the current account; the deleted row count is discarded.
	 */
	public void deleteByUser() {
		DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "TM_GPS_MODEL","user_name=?"
				, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
	}
}
