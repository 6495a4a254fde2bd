/*
 * Converts ThreeCheckResult records to and from database rows. toValues stores check and upload
 * times as epoch milliseconds, status as its UploadStatus ordinal, and the check item list as one
 * text column built by CheckUtils.toJson. fromCursor reverses each step, parsing that text with
 * CheckUtils.parseThreeCheckItems, so the two CheckUtils methods must agree on the format for
 * items to round-trip.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.util.CheckUtils;
import com.sf.itsp.util.NumberUtil;

import org.joda.time.DateTime;

public class ThreeCheckResultConverter implements ContentMapper {
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((ThreeCheckResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(ThreeCheckResult threeCheckResult) {
        ContentValues values = new ContentValues();
        values.put("vehicle_code", threeCheckResult.getVehicleCode());
        values.put("user_code", threeCheckResult.getUserCode());
        values.put("check_type", threeCheckResult.getCheckType());
        // getCheckTime(), getUploadedDate() and getStatus() are all dereferenced, so a record
        // missing any of them throws NullPointerException.
        values.put("check_time", threeCheckResult.getCheckTime().getTime());
        values.put("time_span", threeCheckResult.getTimeSpan());
        values.put("relative_id", threeCheckResult.getRelativeId());
        values.put("barcode", threeCheckResult.getBarcode());
        values.put("check_items", CheckUtils.toJson(threeCheckResult.getItems()));
        values.put("status", threeCheckResult.getStatus().ordinal());
        values.put("upload_time", threeCheckResult.getUploadedDate().getTime());
        values.put("work_time",threeCheckResult.getCoolMachineWorkTime());
        values.put("oneself_task_id",threeCheckResult.getTaskId());
        values.put("customize_task_id",threeCheckResult.getTaskSerial());
        // The object keeps this flag as a string, but the column holds an int, made by
        // parseIntOrDefault with 0 passed as the default.
        values.put("is_sf",NumberUtil.parseIntOrDefault(threeCheckResult.getIsSfTask(),0));

        return values;
    }

    public ThreeCheckResult fromCursor(Cursor cursor) {
        ThreeCheckResult result = new ThreeCheckResult();
        // _id is read as an int here, though toValues never writes it.
        result.setId(DbHelper.getInt(cursor, "_id"));
        result.setVehicleCode(DbHelper.getString(cursor, "vehicle_code"));
        result.setUserCode(DbHelper.getString(cursor, "user_code"));
        result.setCheckType(DbHelper.getString(cursor, "check_type"));
        result.setCheckTime(new DateTime(DbHelper.getLong(cursor, "check_time")).toDate());
        result.setTimeSpan(DbHelper.getInt(cursor, "time_span"));
        result.setRelativeId(DbHelper.getString(cursor, "relative_id"));
        result.setBarcode(DbHelper.getString(cursor, "barcode"));
        result.setItems(CheckUtils.parseThreeCheckItems(DbHelper.getString(cursor, "check_items")));
        result.setStatus(DbHelper.getEnum(cursor, UploadStatus.class, "status"));
        result.setUploadedDate(new DateTime(DbHelper.getLong(cursor, "upload_time")).toDate());
        result.setCoolMachineWorkTime(DbHelper.getString(cursor, "work_time"));
        result.setTaskId(DbHelper.getLong(cursor,"oneself_task_id"));
        result.setTaskSerial(DbHelper.getString(cursor,"customize_task_id"));

        // The stored int comes back through String.valueOf, so a flag whose text parsed to 1
        // returns as "1", not necessarily its original text.
        result.setIsSfTask(String.valueOf(DbHelper.getInt(cursor,"is_sf")));
        return result;
    }
}
