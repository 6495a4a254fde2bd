/*
 * Maps customized-task abnormity reports to and from table rows, with toContentValues and mapRow
 * delegating to toValues and readResult. The driver task is kept under task_id and a province
 * column is added. The read side sets each property directly from the cursor instead of going
 * through locals. Operate time is written as epoch milliseconds and status as its UploadStatus
 * ordinal.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;

public class CustomizeTaskAbnormityReportResultMapper implements ContentMapper {

    /**
     * The argument must be a CustomizeTaskAbnormityReportResult; anything else fails the cast with
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((CustomizeTaskAbnormityReportResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return readResult(cursor);
    }

    /**
     * Operate time and status are dereferenced, so both must be non-null or this throws
     * NullPointerException. Reordering UploadStatus constants would change how stored ordinals
     * read back.
     */
    public ContentValues toValues(CustomizeTaskAbnormityReportResult result) {
        ContentValues values = new ContentValues();
        values.put("abnormity_serial", result.getAbnormitySerial());
        // The driver task id is written under the task_id column, and readResult reads it back
        // from that column as a string.
        values.put("task_id", result.getDriverTaskId());
        values.put("type", result.getType());
        values.put("description", result.getDescription());
        values.put("photo_path", result.getPhotoPath());
        values.put("longitude", result.getLongitude());
        values.put("latitude", result.getLatitude());
        values.put("city_name", result.getCityName());
        values.put("address", result.getAddress());
        values.put("user_code", result.getUserCode());
        values.put("operate_time", result.getOperateTime().getTime());
        values.put("status", result.getStatus().ordinal());
        values.put("child_task_id", result.getChildTaskId());
        values.put("operate_type", result.getOperateType());
        values.put("province", result.getProvince());
        values.put("server_path", result.getServerPath());
        values.put("uuid", result.getUuid());
        values.put("dept_code", result.getDeptCode());
        return values;
    }

    /**
     * Each setter looks its column up by name, so the cursor's column order does not matter.
     * localId comes from a column that toValues never writes, so its value comes from whatever the
     * query or table supplies.
     */
    public CustomizeTaskAbnormityReportResult readResult(Cursor cursor) {
        CustomizeTaskAbnormityReportResult result = new CustomizeTaskAbnormityReportResult();
        result.setAbnormitySerial(DbHelper.getString(cursor,"abnormity_serial"));
        result.setDriverTaskId(DbHelper.getString(cursor, "task_id"));
        result.setType(DbHelper.getInt(cursor, "type"));
        result.setDescription(DbHelper.getString(cursor, "description"));
        result.setPhotoPath(DbHelper.getString(cursor, "photo_path"));
        result.setLongitude(DbHelper.getDouble(cursor, "longitude"));
        result.setLatitude(DbHelper.getDouble(cursor, "latitude"));
        result.setCityName(DbHelper.getString(cursor, "city_name"));
        result.setAddress(DbHelper.getString(cursor, "address"));
        result.setUserCode(DbHelper.getString(cursor, "user_code"));
        // The stored millisecond value is decoded through DbHelper.getDateTime and then converted
        // to a java.util.Date.
        result.setOperateTime(DbHelper.getDateTime(cursor, "operate_time").toDate());
        result.setStatus(DbHelper.getEnum(cursor, UploadStatus.class, "status"));
        result.setChildTaskId(DbHelper.getLong(cursor, "child_task_id"));
        result.setOperateType(DbHelper.getInt(cursor, "operate_type"));
        result.setProvince(DbHelper.getString(cursor, "province"));
        result.setServerPath(DbHelper.getString(cursor, "server_path"));
        result.setUuid(DbHelper.getString(cursor, "uuid"));
        result.setLocalId(DbHelper.getLong(cursor,"localId"));
        result.setDeptCode(DbHelper.getString(cursor,"dept_code"));
        return result;
    }

}
