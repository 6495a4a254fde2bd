/*
 * Converts operation log entries to and from database rows. toValues writes the fields, storing
 * operate time as epoch milliseconds and status as its UploadStatus ordinal. fromCursor rebuilds a
 * LogReportResult from the cursor's current row. The id column is read back but never written, so
 * it reflects the stored row.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.local.LogReportResult;

import org.joda.time.DateTime;

public class LogReportResultConverter implements ContentMapper {
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((LogReportResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(LogReportResult logReportResult) {
        ContentValues values = new ContentValues();
        values.put("driver_task_id",logReportResult.getDriverTaskId());
        values.put("dept_code",logReportResult.getDeptCode());
        values.put("vehicle_number",logReportResult.getVehicleNumber());
        values.put("username",logReportResult.getUsername());
        // getOperateTime() and getStatus() are dereferenced directly, so an entry with either
        // unset throws NullPointerException.
        values.put("operate_time",logReportResult.getOperateTime().getTime());
        values.put("operate_type",logReportResult.getOperateType());
        values.put("operate_description",logReportResult.getOperateDescription());
        values.put("app_version",logReportResult.getAppVersion());
        values.put("android_version",logReportResult.getAndroidVersion());
        values.put("device_id",logReportResult.getDeviceId());
        values.put("mobile_model",logReportResult.getMobileModel());
        values.put("mobile_brand",logReportResult.getMobileBrand());
        // The status ordinal depends on UploadStatus declaration order, e.g. its first constant is
        // stored as 0.
        values.put("status",logReportResult.getStatus().ordinal());
        return values;
    }

    public LogReportResult fromCursor(Cursor cursor) {
        LogReportResult result = new LogReportResult();
        // id is absent from toValues, so this value comes only from the row as stored.
        result.setId(DbHelper.getLong(cursor,"id"));
        result.setDriverTaskId(DbHelper.getLong(cursor,"driver_task_id"));
        result.setDeptCode(DbHelper.getString(cursor,"dept_code"));
        result.setVehicleNumber(DbHelper.getString(cursor,"vehicle_number"));
        result.setUsername(DbHelper.getString(cursor,"username"));
        result.setOperateTime(new DateTime(DbHelper.getLong(cursor,"operate_time")).toDate());
        result.setOperateType(DbHelper.getString(cursor,"operate_type"));
        result.setOperateDescription(DbHelper.getString(cursor,"operate_description"));
        result.setAppVersion(DbHelper.getString(cursor,"app_version"));
        result.setAndroidVersion(DbHelper.getString(cursor,"android_version"));
        result.setDeviceId(DbHelper.getString(cursor,"device_id"));
        result.setMobileModel(DbHelper.getString(cursor,"mobile_model"));
        result.setMobileBrand(DbHelper.getString(cursor,"mobile_brand"));
        // The status column holding the ordinal written by toValues is turned back into an enum
        // through DbHelper.getEnum.
        result.setStatus(DbHelper.getEnum(cursor,UploadStatus.class,"status"));
        return result;
    }
}
