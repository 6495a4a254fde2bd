/*
 * Converts GPS records to and from database rows. toValues writes each field under its column
 * name, and fromCursor rebuilds a GpsModelResult from the cursor's current row. The raw
 * ContentMapper methods take or return Object and delegate to these, so passing anything but a
 * GpsModelResult to toContentValues throws ClassCastException. Create time is stored as epoch
 * milliseconds and upload status as its enum ordinal.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.domain.GpsModelResult;

import java.util.Date;

import org.joda.time.DateTime;

public class GpsModelResultConverter implements ContentMapper {

    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((GpsModelResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(GpsModelResult gpsModelResult) {
        ContentValues values = new ContentValues();
        values.put("uuid",gpsModelResult.getUuid());
        values.put("longitude",gpsModelResult.getLongitude());
        values.put("latitude",gpsModelResult.getLatitude());
        values.put("speed",gpsModelResult.getSpeed());
        values.put("address",gpsModelResult.getAddress());
        // Column names here use mixed case, such as mobile_Model, and fromCursor reads them with
        // the same spelling; both sides must change together.
        values.put("mobile_Model",gpsModelResult.getMobileModel());
        values.put("android_Version",gpsModelResult.getAndroidVersion());
        values.put("app_Version",gpsModelResult.getAppVersion());
        values.put("vehicle_Number",gpsModelResult.getVehicleNumber());
        values.put("user_name",gpsModelResult.getUserName());
        values.put("type",gpsModelResult.getType());
        // getCreateTime() is dereferenced directly, so a record with no create time throws
        // NullPointerException instead of being saved.
        values.put("create_time",gpsModelResult.getCreateTime().getTime());
        // Status is stored as its position in UploadStatus, counting from 0, so the stored number
        // depends on the enum's declaration order; a null status throws NullPointerException.
        values.put("status",gpsModelResult.getStatus().ordinal());

        values.put("task_id",gpsModelResult.getTaskId());
        values.put("child_task_id",gpsModelResult.getChildTaskId());
        values.put("dept_code",gpsModelResult.getDeptCode());

        values.put("serial",gpsModelResult.getSerial());
        return values;
    }

    public GpsModelResult fromCursor(Cursor cursor) {
        // Status is read through DbHelper.getEnum from the same status column that toValues filled
        // with the ordinal.
        UploadStatus status = DbHelper.getEnum(cursor, UploadStatus.class, "status");

        double longitude = DbHelper.getDouble(cursor,"longitude");
        double latitude = DbHelper.getDouble(cursor,"latitude");
        float speed = DbHelper.getFloat(cursor,"speed");
        String address= DbHelper.getString(cursor,"address");
        String mobile_Model= DbHelper.getString(cursor,"mobile_Model");
        String android_Version= DbHelper.getString(cursor,"android_Version");
        String app_Version= DbHelper.getString(cursor,"app_Version");
        String vehicle_Number= DbHelper.getString(cursor,"vehicle_Number");
        String user_name= DbHelper.getString(cursor,"user_name");
        int type= DbHelper.getInt(cursor,"type");

        // The stored milliseconds become a Date through a Joda DateTime.
        Date createTime = new DateTime(DbHelper.getLong(cursor,"create_time")).toDate();
        GpsModelResult gpsModelResult = new GpsModelResult();
        gpsModelResult.setUuid(DbHelper.getString(cursor,"uuid"));
        gpsModelResult.setLongitude(longitude);
        gpsModelResult.setLatitude(latitude);
        gpsModelResult.setSpeed(speed);
        gpsModelResult.setAddress(address);
        gpsModelResult.setMobileModel(mobile_Model);
        gpsModelResult.setAndroidVersion(android_Version);
        gpsModelResult.setAppVersion(app_Version);
        gpsModelResult.setVehicleNumber(vehicle_Number);
        gpsModelResult.setUserName(user_name);
        gpsModelResult.setType(type);
        gpsModelResult.setCreateTime(createTime);
        gpsModelResult.setStatus(status);

        gpsModelResult.setTaskId(DbHelper.getLong(cursor,"task_id"));
        gpsModelResult.setChildTaskId(DbHelper.getLong(cursor,"child_task_id"));
        gpsModelResult.setDeptCode(DbHelper.getString(cursor,"dept_code"));

        gpsModelResult.setSerial(DbHelper.getString(cursor,"serial"));
        return gpsModelResult;
    }
}
