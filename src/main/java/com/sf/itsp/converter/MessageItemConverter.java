/*
 * Maps message items to and from rows whose columns use upper-case names. toValues omits _id, so
 * the identifier fromCursor reads always comes from the stored row. fromCursor passes two literal
 * false values to the MessageItem constructor that no column holds, so every item read back gets
 * false for them, whatever was set before saving.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.itsp.domain.MessageItem;

import java.util.Date;

import org.joda.time.DateTime;

public class MessageItemConverter implements ContentMapper {
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((MessageItem) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    public MessageItem fromCursor(Cursor cursor) {

        long id = DbHelper.getLong(cursor, "_id");
        String userName = DbHelper.getString(cursor, "USER_NAME");
        long bizId = DbHelper.getLong(cursor, "BIZ_ID");
        String type = DbHelper.getString(cursor, "TYPE");

        String deptCode = DbHelper.getString(cursor, "DEPT_CODE");
        int messageType = DbHelper.getInt(cursor, "MESSAGE_TYPE");
        // Any non-zero IS_READ counts as read; toValues writes only 1 or 0, but a stored 2 would
        // also read as true.
        boolean isRead = DbHelper.getInt(cursor, "IS_READ") == 0 ? false : true;
        Date createTime = new DateTime(DbHelper.getLong(cursor, "CREATE_TIME")).toDate();

        String message = DbHelper.getString(cursor, "MESSAGE");
        String title = DbHelper.getString(cursor, "TITLE");
        String url = DbHelper.getString(cursor, "URL");
        String transactionNumber = DbHelper.getString(cursor, "TRANSACTION_NUMBER");
        String packageCode = DbHelper.getString(cursor, "PACKAGE_CODE");


        // The columns are read into locals first because MessageItem is built in one constructor
        // call, whose argument order must match its parameters.
        return new MessageItem(id, userName, bizId, type, deptCode, messageType, isRead, createTime,
                message, title, url, transactionNumber, false, false, packageCode);

    }

    public ContentValues toValues(MessageItem messageItem) {
        ContentValues values = new ContentValues();
        values.put("USER_NAME", messageItem.getUserName());
        values.put("BIZ_ID", messageItem.getBizId());
        values.put("TYPE", messageItem.getType());
        values.put("DEPT_CODE", messageItem.getDeptCode());
        values.put("MESSAGE_TYPE", messageItem.getMessageType());
        values.put("IS_READ", messageItem.isRead() ? 1 : 0);
        // getCreateTime() is dereferenced directly, so a message with no create time throws
        // NullPointerException.
        values.put("CREATE_TIME", messageItem.getCreateTime().getTime());

        values.put("MESSAGE", messageItem.getMessage());
        values.put("TITLE", messageItem.getTitle());
        values.put("URL", messageItem.getUrl());
        values.put("TRANSACTION_NUMBER", messageItem.getTransactionNumber());
        values.put("PACKAGE_CODE", messageItem.getPackageCode());

        return values;
    }
}
