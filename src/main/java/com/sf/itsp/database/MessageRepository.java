/*
 * Stores push messages in the PUSH_MESSAGE table. Items are inserted through messageMapper, and
 * the new row id is returned. Reads return one message type for the logged-in account, newest
 * first. Read flags are updated by row id. Rows are removed either per item or by age. createTable
 * must have run first, because every other method uses the helper's open database and expects the
 * table to exist.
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
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.MessageItemConverter;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

import static com.sf.app.library.database.sql.Condition.equalTo;

public class MessageRepository {
	private DatabaseHelper databaseHelper;
	
	public MessageRepository(DatabaseHelper databaseHelper){
		this.databaseHelper = databaseHelper;
	}

	private final ContentMapper<MessageItem> messageMapper = new MessageItemConverter();

	/**
	 * One placeholder, bound to the row's _id.
	 */
	public CompiledQuery byIdQuery = SelectBuilder.select("*").from("PUSH_MESSAGE").where(equalTo("_id", "?")).build();

	/**
	 * Binds message type first, then user name; CREATE_TIME desc puts the newest messages first.
	 */
	public CompiledQuery listQuery = SelectBuilder.select("*").
			from("PUSH_MESSAGE").
			where(equalTo("MESSAGE_TYPE", "?")).
			and(equalTo("USER_NAME", "?")).
			orderBy("CREATE_TIME", "desc").
			build();
	
	
	public void createTable(SQLiteDatabase db) {
        SqlValues.createTable(db, "PUSH_MESSAGE",           
                SqlValues.column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("USER_NAME", "TEXT"),
                SqlValues.column("BIZ_ID", "INTEGER"),
                SqlValues.column("TYPE", "TEXT"),
                SqlValues.column("DEPT_CODE", "TEXT"),
                SqlValues.column("MESSAGE_TYPE", "INTEGER"),
                SqlValues.column("IS_READ", "INTEGER"),    
                SqlValues.column("CREATE_TIME", "INTEGER NOT NULL"),
				SqlValues.column("MESSAGE", "TEXT"),
				SqlValues.column("TITLE", "TEXT"),
				SqlValues.column("URL", "TEXT"),
				SqlValues.column("TRANSACTION_NUMBER", "TEXT"),
				SqlValues.column("PACKAGE_CODE", "TEXT")
        );
        
	}
	
	public long insertMessage(MessageItem item) {
		return DbHelper.insertAndGetId(databaseHelper.getWritableDatabase(), "PUSH_MESSAGE", messageMapper, item);
	}
	
	/**
	 * The argument is matched against the _id column, so callers pass a message row id.
	 */
	public boolean markRead(long drivingTaskId) {
        return setRead(drivingTaskId, true);        
    }
	
	public boolean updateReadStatus(MessageItem item) {
		ContentValues values = new ContentValues();
		// Writes "1" or "0" into an INTEGER column; SQLite's integer affinity stores these as
		// numbers, the same values setRead's boolean produces.
		values.put("IS_READ", item.isRead() ? "1" : "0");
		return DbHelper.updateWhere(databaseHelper.getWritableDatabase(), "PUSH_MESSAGE", values, "_id=?", String.valueOf(item.getId()));
	}

	public List<MessageItem> queryByType(int messageType){
		// The user name comes from the logged-in account, so messages stored under other accounts
		// are never listed.
		Cursor cursor = listQuery.run(databaseHelper.getReadableDatabase(), messageType, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		return DbHelper.readAll(messageMapper, cursor);
	}

	//批量删除
	public int deleteBatch(List<MessageItem> deletedItems){
		int deletedCount = 0;
		// Issues one delete per item by _id; ids with no row add 0, so the total can be lower than
		// the list size, and an empty list returns 0.
		for(int i = 0; i < deletedItems.size(); i++){
			deletedCount += DbHelper.deleteWhere(databaseHelper.getWritableDatabase(), "PUSH_MESSAGE", "_id=?", String.valueOf(deletedItems.get(i).getId()));
		}

		// Logs requested count against rows actually deleted, which shows a mismatch.
		Logger2.log("MessageRepository", TransitApplication.getInstance().getString(R.string.batch_delelte_1)+deletedItems.size()+
				TransitApplication.getInstance().getString(R.string.batch_delelte_2)+deletedCount);
		return deletedCount;
	}

	public void deleteExpired(){
		//清除创建时间早于 91天之前的数据
		DbHelper.deleteWhere(databaseHelper.getWritableDatabase(), "PUSH_MESSAGE", "CREATE_TIME<?", String.valueOf(DateTimeUtil.todayStart().minusDays(91).toDate().getTime()));
	}

	private boolean setRead(long id, boolean value) {
		ContentValues values = new ContentValues();
		values.put("IS_READ", value);
		return DbHelper.updateWhere(databaseHelper.getWritableDatabase(), "PUSH_MESSAGE", values, "_id=? ", String.valueOf(id));
	}

}
