/*
 * Keeps per-channel delivery records for push messages in the msg_status table and answers
 * questions about them. Every read or write goes through the small query, insert, delete and
 * update helpers, which fetch the writable database from the DbHelper singleton, and each method
 * here filters by this instance's channelId. Read checks turn the cursor into MsgStatus objects
 * via parseCursor and test whether any came back. collectFailedMsgs is throttled by lastCheckTime,
 * which isSentToApp also resets, and each sweep lists messages in is_confirm 1 before pruning rows
 * older than 48 hours and is_confirm 0 rows older than two minutes.
 */
package com.sf.db.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sf.db.DbHelper;
import com.sf.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDao {
    private Context context;
    private String channelId;

    public PushMsgDao(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Time of the last sweep in collectFailedMsgs; starting at 0 makes the first call always run.
     */
    private long lastCheckTime;
    private String tableName = "msg_status";
    /**
     * Joins conditions: "a" + condSeparator + "b=?" yields "a=? and b=?", with one bind argument
     * per placeholder in the same order.
     */
    String condSeparator = "=? and ";
    /**
     * Order suffix for existence checks, which need at most one row.
     */
    String ascLimit = " ASC limit 1";
    String andSeparator = " and ";

    public List<MsgStatus> queryUnconfirmed() {
        // Rows in is_confirm 1 for this channel, oldest id first, capped at 350 rows.
        String selections = MsgStatus.IS_CONFIRM + condSeparator + MsgStatus.CHANNEL_ID + "=?";
        String[] selectionArgs = {Integer.toString(1), channelId + ""};
        String order = MsgStatus._ID + " ASC limit 350";
        Cursor cursor = query(null, selections, selectionArgs, order);
        return parseCursor(cursor);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        // The writable database is fetched on each call; SQLiteOpenHelper returns the already open
        // connection after the first.
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        return qb.query(db, projection, selection, selectionArgs, null, null, order);
    }

    public long insert(ContentValues values) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert(tableName, null, values);
    }

    public int delete(String where, String[] whereArgs) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        return db.delete(tableName, where, whereArgs);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        return db.update(tableName, values, where, whereArgs);
    }

    /**
     * True when this channel has an is_confirm 0 row received more than two minutes (120000 ms)
     * ago; a row received 150 s ago matches, one from 60 s ago does not.
     */
    private boolean hasRecentUnconfirmed() {
        long date = System.currentTimeMillis() - 120000;
        // 未回调确认
        String selections = MsgStatus.IS_CONFIRM + condSeparator + MsgStatus.CHANNEL_ID + condSeparator + MsgStatus.RECV_DATE + "<?";
        String[] selectionArgs = {Integer.toString(0), channelId + "", Long.toString(date)};
        String order = MsgStatus._ID + ascLimit;

        Cursor cursor = query(null, selections, selectionArgs, order);
        List resultList = parseCursor(cursor);
        return resultList.isEmpty() ? false : true;
    }

    /**
     * Reads only messageId, is_app and is_confirm from each row. A null cursor yields an empty
     * list, and an exception is logged and returns the rows parsed so far. The cursor is always
     * closed, so callers must not use it afterwards.
     */
    private List<MsgStatus> parseCursor(Cursor cursor) {
        List<MsgStatus> statusEntityList = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MsgStatus msgStatus = new MsgStatus();
                    msgStatus.messageId = cursor.getLong(cursor.getColumnIndex(MsgStatus.MESSAGE_ID));
                    msgStatus.isApp = cursor.getInt(cursor.getColumnIndex(MsgStatus.IS_APP));
                    msgStatus.isConfirm = cursor.getInt(cursor.getColumnIndex(MsgStatus.IS_CONFIRM));
                    statusEntityList.add(msgStatus);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e, "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return statusEntityList;
    }


    /**
     * at most every 10 seconds: collect unconfirmed messages and delete expired and timed out records
     */
    public String[] collectFailedMsgs() {
        // Example: a last sweep at t=5000 and a call at t=12000 give 7000, which is not over
        // 10000, so nothing runs and null is returned.
        long now = System.currentTimeMillis();
        String[] idAry = null;
        if (now - lastCheckTime > 10000) {
            // Built before the deletes below, so is_confirm 1 rows older than 48 hours still
            // appear once more in this result.
            idAry = buildFailList();
            cleanExpired();
            deleteTimedOutConfirm();
            // Stamped after the deletes, so the 10 s window counts from the end of the sweep.
            lastCheckTime = System.currentTimeMillis();
        }
        return idAry;
    }

    public long deleteTimedOutConfirm() {
        // Returns the number of rows deleted, 0 when no stale is_confirm 0 row was found, or -1 if
        // the delete threw.
        if (hasRecentUnconfirmed()) {
            return deleteSendTimedOut();
        }
        return 0;
    }

    private void cleanExpired() {
        if (hasExpiredRecords()) {
            deleteExpired();
        }
    }

    private String[] buildFailList() {
        List<MsgStatus> dataSyn = queryUnconfirmed();
        String[] ids = null;
        // ids stays null when there are no is_confirm 1 rows, so collectFailedMsgs returns null
        // both when throttled and when nothing is pending.
        if (!dataSyn.isEmpty() && dataSyn != null) {
            if (!dataSyn.isEmpty()) {
                int size = dataSyn.size();
                ids = new String[size];
                for (int i = 0; i < size; i++) {
                    MsgStatus msgStatusEntity = dataSyn.get(i);
                    if (msgStatusEntity.getIsConfirm() == 2) {
                        continue;
                    }
                    // Each entry is "messageId:status", with status 3 when the app received it and
                    // 2 otherwise; for example id 42 with is_app 1 gives "42:3".
                    int status = 2;
                    if (msgStatusEntity.isApp()) {
                        status = 3;
                    }
                    ids[i] = msgStatusEntity.getMessageId() + ":" + status;
                }
                dataSyn.clear();
            }
        }
        return ids;
    }

    public long deleteExpired() {
        try {
            // 172800000 ms is 48 hours; every row of this channel older than that is removed
            // whatever its confirm state.
            long expireTime = System.currentTimeMillis() - 172800000;
            String where = (MsgStatus.RECV_DATE + "<?" + andSeparator + MsgStatus.CHANNEL_ID) + "=?";
            String[] values = {Long.toString(expireTime), channelId + ""};
            return delete(where, values);
        } catch (Exception e) {
            LogUtils.logError(e, "");
            return -1;
        }
    }

    /**
     * delete records not confirmed within two minutes
     */
    private long deleteSendTimedOut() {
        try {
            // Only is_confirm 0 rows are removed; rows in state 1 or 2 stay until the 48-hour
            // expiry.
            long expireTime = System.currentTimeMillis() - 120000;
            String where = MsgStatus.RECV_DATE + "<?" + andSeparator + MsgStatus.CHANNEL_ID + "=?" + andSeparator + MsgStatus.IS_CONFIRM + "=?";
            String[] values = {Long.toString(expireTime), channelId + "", Integer.toString(0)};
            return delete(where, values);
        } catch (Exception e) {
            LogUtils.logError(e, "");
            return -1;
        }
    }

    /**
     * Same 48-hour cutoff as deleteExpired, fetching at most one row to decide whether that delete
     * is needed.
     */
    private boolean hasExpiredRecords() {
        long date = System.currentTimeMillis() - 172800000;
        String selections = MsgStatus.RECV_DATE + "<? and " + MsgStatus.CHANNEL_ID + "=?";
        String[] selectionArgs = {Long.toString(date), channelId + ""};
        String order = MsgStatus._ID + ascLimit;
        Cursor cursor = query(null, selections, selectionArgs, order);
        List resultList = parseCursor(cursor);
        return resultList.isEmpty() ? false : true;
    }

    /**
     * recv_date is set to the insert time, which the two-minute and 48-hour cutoffs compare
     * against. Each call adds a new row, even for an id already stored.
     */
    public long insertMsgStatus(long id, boolean isApp, int isConfirm) {
        long row = -1;
        MsgStatus statusEntity = new MsgStatus();
        statusEntity.setMessageId(id);
        statusEntity.setApp(isApp);
        statusEntity.setIsConfirm(isConfirm);
        ContentValues values = new ContentValues();
        values.put(MsgStatus.MESSAGE_ID, statusEntity.getMessageId());
        values.put(MsgStatus.CHANNEL_ID, channelId);
        values.put(MsgStatus.IS_APP, statusEntity.isApp);
        values.put(MsgStatus.IS_CONFIRM, statusEntity.isConfirm);
        values.put(MsgStatus.RECV_DATE, System.currentTimeMillis());
        row = insert(values);
        return row;
    }

    /**
     * Rewrites every row matching this id and channel, and leaves recv_date as it is, so timeouts
     * still count from the original insert. No matching row means nothing changes, and exceptions
     * are only logged.
     */
    public void updateMsgStatus(long id, boolean isApp, int isConfirm) {
        MsgStatus status = new MsgStatus();
        status.setMessageId(id);
        status.setApp(isApp);
        status.setIsConfirm(isConfirm);
        try {
            ContentValues values = new ContentValues();
            values.put(MsgStatus.MESSAGE_ID, status.messageId);
            values.put(MsgStatus.CHANNEL_ID, channelId);
            values.put(MsgStatus.IS_APP, status.isApp);
            values.put(MsgStatus.IS_CONFIRM, status.isConfirm);

            String where = MsgStatus.MESSAGE_ID + condSeparator + MsgStatus.CHANNEL_ID + "=?";
            String[] whereArgs = {Long.toString(status.messageId), channelId + ""};
            update(values, where, whereArgs);
        } catch (Exception e) {
            LogUtils.logError(e, "");
        }

    }

    public boolean isSentToApp(long messageIdServer) {
        // Resetting lastCheckTime here postpones the next collectFailedMsgs sweep by at least 10
        // seconds.
        lastCheckTime = System.currentTimeMillis();
        String selections = MsgStatus.MESSAGE_ID + condSeparator + MsgStatus.CHANNEL_ID + condSeparator + MsgStatus.IS_APP + "=?";
        String[] selectionArgs = {Long.toString(messageIdServer), channelId + "", Integer.toString(1)};
        String order = MsgStatus._ID + ascLimit;
        Cursor cursor = query(null, selections, selectionArgs, order);
        List resultList = parseCursor(cursor);
        return resultList.isEmpty() ? false : true;
    }

    /**
     * check whether the app has received the message and its confirm status is no longer 0
     *
     * @param messageIdServer server message id
     * @return true if a matching record exists
     */
    public boolean isAppRecv(long messageIdServer) {
        String selections = MsgStatus.MESSAGE_ID + condSeparator + MsgStatus.CHANNEL_ID + condSeparator + MsgStatus.IS_APP + condSeparator + MsgStatus.IS_CONFIRM + "!=?";
        String[] selectionArgs = {Long.toString(messageIdServer), channelId, Integer.toString(1), Integer.toString(0)};
        String order = MsgStatus._ID + ascLimit;
        Cursor cursor = query(null, selections, selectionArgs, order);
        List resultList = parseCursor(cursor);
        return resultList.isEmpty() ? false : true;
    }

    /**
     * check whether the message was received by the sdk and not by the app
     *
     * @param messageIdServer server message id
     * @return true if a matching record exists
     */
    public boolean isSdkRecv(long messageIdServer) {
        String selections = MsgStatus.MESSAGE_ID + condSeparator + MsgStatus.CHANNEL_ID + condSeparator + MsgStatus.IS_APP + "=?";
        // Binds 0 for is_app, the value stored when a row was written with isApp false.
        String[] selectionArgs = {Long.toString(messageIdServer), channelId + "", Long.toString(0)};
        String order = MsgStatus._ID + ascLimit;
        Cursor cursor = query(null, selections, selectionArgs, order);
        List resultList = parseCursor(cursor);
        return resultList.isEmpty() ? false : true;
    }


    /**
     * Column names plus one parsed row; isApp holds 1 or 0 and is exposed as a boolean, and
     * isConfirm holds the 0 to 2 state written by the insert and update methods.
     */
    public static final class MsgStatus {
        static final String _ID = "id";
        static final String MESSAGE_ID = "messageId";
        static final String IS_APP = "is_app";
        private static final String CHANNEL_ID = "channelId";
        private static final String RECV_DATE = "recv_date";
        static final String IS_CONFIRM = "is_confirm";

        long messageId;
        int isApp;
        int isConfirm;

        public long getMessageId() {
            return messageId;
        }

        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        public boolean isApp() {
            return isApp == 1;
        }

        public void setApp(boolean app) {
            isApp = app ? 1 : 0;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(int isConfirm) {
            this.isConfirm = isConfirm;
        }

    }

}
