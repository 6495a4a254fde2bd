/*
 * Converts vehicle trip detail records, covering mileage, fuel, tolls, places, coordinates and
 * times, between the domain object and table rows. toContentValues and mapRow only cast or
 * delegate to toValues and readResult, which must agree on each column name. Upload status lives
 * in an uploadStatus column and department in department_code. Several times are nullable and each
 * has its own encoding: NULL for operation time, 0 for next start time, and an omitted key for
 * start and end times. The read side treats 0 as empty for start and end times.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.DriveVehicleDetailResult;

public class DriveVehicleDetailResultMapper implements ContentMapper {

    /**
     * The argument must be a DriveVehicleDetailResult; anything else fails the cast with
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((DriveVehicleDetailResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return readResult(cursor);
    }

    /**
     * Only status is dereferenced without a guard, so it must be non-null. Operation, next-start,
     * start and end times each get the null handling shown below. Status goes in as its
     * UploadStatus ordinal.
     */
    public ContentValues toValues(DriveVehicleDetailResult result) {
        ContentValues values = new ContentValues();
        values.put("task_id", result.getTaskId());
        values.put("task_serial", result.getTaskSerial());
        values.put("vehicle_code", result.getVehicleCode());
        values.put("user_name", result.getUsername());
        values.put("start_mileage", result.getStartMileage());
        values.put("end_mileage", result.getEndMileage());
        values.put("weather", result.getWeather());
        values.put("max_mileage", result.getMaxMileage());
        values.put("fuel_charging_mileage", result.getFuelChargingMileage());
        values.put("unit_price", result.getUnitPrice());
        values.put("liters_number", result.getLitersNumber());
        values.put("total_amount", result.getTotalAmount());
        values.put("road_toll", result.getRoadToll());
        values.put("is_fuel_point", result.getIsFuelPoint());
        values.put("is_changed", result.getIsChanged());
        values.put("is_sf", result.getIsSf());
        values.put("operation_type", result.getOperationType());
        // The ternary yields a boxed Long, so a missing operation time is stored as SQL NULL
        // rather than a number.
        values.put("operation_time", result.getOperationTime() == null ? null : result.getOperationTime().getTime());
        values.put("relative_id", result.getRelativeId());
        values.put("total_amount", result.getTotalAmount());
        values.put("app_version", result.getAppVersion());
        values.put("task_operate_type", result.getTaskOperateType());
        values.put("remark", result.getRemark());
        values.put("actual_miles", result.getActualMiles());
        // A missing next start time is stored as 0, unlike operation time, which becomes NULL.
        values.put("next_start_time", result.getNextStartTime() != null ? result.getNextStartTime().getTime() : 0);
        values.put("vehicle_serial", result.getVehicleSerial());
        // The key here is uploadStatus rather than status, and readResult reads the same key back.
        values.put("uploadStatus", result.getStatus().ordinal());
        values.put("department_code", result.getDeptCode());
        values.put("bill_number", result.getBillNumber());
        values.put("serial", result.getSerial());
        values.put("start_place", result.getStartPlace());
        // Start time is a boxed Long. When it is null the key is left out, so an insert gets the
        // column's default and an update leaves the stored value alone.
        Long startTime = result.getStartTime();
        if (startTime != null) {
            values.put("start_tm", startTime.longValue());
        }
        values.put("start_longitude", result.getStartLongitude());
        values.put("start_latitude", result.getStartLatitude());
        values.put("end_place", result.getEndPlace());
        values.put("end_longitude", result.getEndLongitude());
        values.put("end_latitude", result.getEndLatitude());
        // End time follows the same rule as start time: null means the end_tm key is omitted.
        Long endTime = result.getEndTime();
        if (endTime != null) {
            values.put("end_tm", endTime.longValue());
        }
        values.put("old_flg", result.getOldFlg());
        return values;
    }

    /**
     * Reads each column by name into a fresh result. Start and end times use 0 as their empty
     * marker, so only non-zero values reach the setters.
     */
    public DriveVehicleDetailResult readResult(Cursor cursor) {
        DriveVehicleDetailResult result = new DriveVehicleDetailResult();
        result.setTaskId(DbHelper.getLong(cursor, "task_id"));
        result.setVehicleCode(DbHelper.getString(cursor, "vehicle_code"));
        result.setUsername(DbHelper.getString(cursor, "user_name"));
        result.setStartMileage(DbHelper.getInt(cursor, "start_mileage"));
        result.setEndMileage(DbHelper.getInt(cursor, "end_mileage"));
        result.setWeather(DbHelper.getInt(cursor, "weather"));
        result.setMaxMileage(DbHelper.getInt(cursor, "max_mileage"));
        result.setFuelChargingMileage(DbHelper.getInt(cursor, "fuel_charging_mileage"));
        result.setUnitPrice(DbHelper.getDouble(cursor, "unit_price"));
        result.setLitersNumber(DbHelper.getDouble(cursor, "liters_number"));
        result.setTotalAmount(DbHelper.getDouble(cursor, "total_amount"));
        result.setRoadToll(DbHelper.getDouble(cursor, "road_toll"));
        result.setIsFuelPoint(DbHelper.getInt(cursor, "is_fuel_point"));
        result.setIsChanged(DbHelper.getInt(cursor, "is_changed"));
        result.setIsSf(DbHelper.getInt(cursor, "is_sf"));
        result.setOperationType(DbHelper.getInt(cursor, "operation_type"));
        result.setOperationTime(DbHelper.getDateTime(cursor, "operation_time").toDate());
        result.setTaskOperateType(DbHelper.getInt(cursor, "task_operate_type"));
        result.setRemark(DbHelper.getString(cursor, "remark"));
        result.setVehicleSerial(DbHelper.getString(cursor, "vehicle_serial"));
        result.setNextStartTime(DbHelper.getDateTime(cursor, "next_start_time").toDate());
        result.setActualMiles(DbHelper.getLong(cursor, "actual_miles"));
        result.setAppVersion(DbHelper.getString(cursor, "app_version"));
        result.setTaskSerial(DbHelper.getString(cursor, "task_serial"));
        result.setRelativeId(DbHelper.getString(cursor, "relative_id"));
        // Status is read from uploadStatus, matching the key used by toValues.
        result.setStatus(DbHelper.getEnum(cursor, UploadStatus.class, "uploadStatus"));
        result.setDeptCode(DbHelper.getString(cursor, "department_code"));
        result.setBillNumber(DbHelper.getString(cursor, "bill_number"));
        result.setSerial(DbHelper.getString(cursor, "serial"));
        result.setStartPlace(DbHelper.getString(cursor, "start_place"));
        // A stored 0 skips the setter, leaving startTime at the object's default. A stored 1500
        // sets startTime to 1500.
        long startTm = DbHelper.getLong(cursor, "start_tm");
        if (startTm != 0) {
            result.setStartTime(startTm);
        }
        result.setStartLongitude(DbHelper.getDouble(cursor, "start_longitude"));
        result.setStartLatitude(DbHelper.getDouble(cursor, "start_latitude"));
        result.setEndPlace(DbHelper.getString(cursor, "end_place"));
        result.setEndLongitude(DbHelper.getDouble(cursor, "end_longitude"));
        result.setEndLatitude(DbHelper.getDouble(cursor, "end_latitude"));
        // End time uses the same rule: 0 leaves it unset, and any other value is passed through as
        // is.
        long endTm = DbHelper.getLong(cursor, "end_tm");
        if (endTm != 0) {
            result.setEndTime(endTm);
        }
        // old_flg is the last key toValues writes and is read back as an int.
        result.setOldFlg(DbHelper.getInt(cursor, "old_flg"));
        return result;
    }

}
