/*
 * Maps a DriverTaskLocal to and from a database row. toValues builds ContentValues keyed by column
 * name for writing, and fromCursor reads the cursor's current row back into a new object. The
 * ContentMapper methods toContentValues and mapRow only delegate to these two, so callers using
 * the generic interface get the same conversion. Dates are stored as epoch milliseconds, and a
 * missing create, start or end date is filled with the current server time when written. The
 * local_id column is read here but never written, so its value comes from the row as stored.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Typed to DriverTaskLocal, so the mapper methods need no casts, unlike the raw-typed converters
 * beside it.
 */
public class DriverTaskLocalConverter implements ContentMapper<DriverTaskLocal> {
    @Override
    public ContentValues toContentValues(DriverTaskLocal object) {
        return toValues(object);
    }

    @Override
    public DriverTaskLocal mapRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Column names used here must match those read in fromCursor one for one, or a saved field
     * comes back empty or fails to load.
     */
    public ContentValues toValues(DriverTaskLocal driverTaskLocal) {
        ContentValues values = new ContentValues();
        values.put("id", driverTaskLocal.getId());
        values.put("carrierId", driverTaskLocal.getCarrierId());
        values.put("driver_id", driverTaskLocal.getDriverId());
        values.put("main_driver_name", driverTaskLocal.getMainDriverName());
        values.put("main_driver_account", driverTaskLocal.getMainDriverAccount());
        values.put("copilot_id", driverTaskLocal.getCopilotId());
        values.put("copilot_name", driverTaskLocal.getCopilotName());
        values.put("copilot_account", driverTaskLocal.getCopilotAccount());
        values.put("vehicle_id", driverTaskLocal.getVehicleId());
        values.put("vehicle_number", driverTaskLocal.getVehicleNumber());

        // One server-time snapshot is the default for all three dates, so any that are null share
        // the same value; with no dates set, create_time, start_date and end_date all hold the
        // same millisecond count.
        Date nowDate = new Date(DateTimeUtil.getServerTimeMillis());
        long createDate = nowDate.getTime();
        long startDate = nowDate.getTime();
        long endDate = nowDate.getTime();

        // Each non-null date overrides its own default independently, so a null date is never
        // written as a null column, only as the snapshot time.
        if(driverTaskLocal.getCreateDate()!=null)
        {
            createDate = driverTaskLocal.getCreateDate().getTime();

        }
        if(driverTaskLocal.getStartDate()!=null)
        {
            startDate = driverTaskLocal.getStartDate().getTime();

        }
        if(driverTaskLocal.getEndDate() != null)
        {
            endDate = driverTaskLocal.getEndDate().getTime();

        }


        // The object's create date is stored under the column create_time, and fromCursor reads it
        // back from that same name.
        values.put("create_time", createDate);
        values.put("start_date", startDate);
        values.put("end_date", endDate);

        values.put("origin_code", driverTaskLocal.getOriginCode());
        values.put("origin_city", driverTaskLocal.getOriginCity());
        values.put("origin_address", driverTaskLocal.getOriginAddress());
        values.put("destination_code", driverTaskLocal.getDestinationCode());
        values.put("destination_city", driverTaskLocal.getDestinationCity());
        values.put("destination_address", driverTaskLocal.getDestinationAddress());
        values.put("is_stop", driverTaskLocal.getIsStop());
        values.put("total_miles", driverTaskLocal.getTotalMiles());
        values.put("transport_times", driverTaskLocal.getTransportTimes());
        values.put("capacity_weight", driverTaskLocal.getCapacityWeight());
        values.put("vehicle_type", driverTaskLocal.getVehicleType());
        values.put("outsourced_type", driverTaskLocal.getOutsourcedType());
        values.put("state", driverTaskLocal.getState());
        values.put("is_abnormal", driverTaskLocal.getIsAbnormal());

        values.put("user_name", driverTaskLocal.getUserName());

        values.put("line_level", driverTaskLocal.getLineLevel());
        values.put("dept_code", driverTaskLocal.getDeptCode());

        values.put("require_id", driverTaskLocal.getRequireId());

        values.put("biz_type", driverTaskLocal.getBizType());


        return values;
    }

    /**
     * Reads only the row the cursor is positioned on, so the caller must move the cursor before
     * each call.
     */
    public DriverTaskLocal fromCursor(Cursor cursor) {
        DriverTaskLocal driverTaskLocal = new DriverTaskLocal();
        // local_id is not put by toValues, so an object built here carries the stored row's value,
        // not one set before saving.
        driverTaskLocal.setLocalId(DbHelper.getLong(cursor, "local_id"));
        driverTaskLocal.setId(DbHelper.getLong(cursor, "id"));
        driverTaskLocal.setCarrierId(DbHelper.getLong(cursor, "carrierId"));
        driverTaskLocal.setDriverId(DbHelper.getLong(cursor, "driver_id"));
        driverTaskLocal.setMainDriverName(DbHelper.getString(cursor, "main_driver_name"));
        driverTaskLocal.setMainDriverAccount(DbHelper.getString(cursor, "main_driver_account"));
        driverTaskLocal.setCopilotId(DbHelper.getLong(cursor, "copilot_id"));
        driverTaskLocal.setCopilotName(DbHelper.getString(cursor, "copilot_name"));
        driverTaskLocal.setCopilotAccount(DbHelper.getString(cursor, "copilot_account"));
        driverTaskLocal.setVehicleId(DbHelper.getLong(cursor, "vehicle_id"));
        driverTaskLocal.setVehicleNumber(DbHelper.getString(cursor, "vehicle_number"));
        // Stored milliseconds go through a Joda DateTime into a java.util.Date; rows written by
        // toValues always hold a number here, because null dates were replaced by the server time.
        driverTaskLocal.setCreateDate(new DateTime(DbHelper.getLong(cursor, "create_time")).toDate());
        driverTaskLocal.setStartDate(new DateTime(DbHelper.getLong(cursor, "start_date")).toDate());
        driverTaskLocal.setEndDate(new DateTime(DbHelper.getLong(cursor, "end_date")).toDate());
        driverTaskLocal.setOriginCode(DbHelper.getString(cursor, "origin_code"));
        driverTaskLocal.setOriginCity(DbHelper.getString(cursor, "origin_city"));
        driverTaskLocal.setOriginAddress(DbHelper.getString(cursor, "origin_address"));
        driverTaskLocal.setDestinationCode(DbHelper.getString(cursor, "destination_code"));
        driverTaskLocal.setDestinationCity(DbHelper.getString(cursor, "destination_city"));
        driverTaskLocal.setDestinationAddress(DbHelper.getString(cursor, "destination_address"));
        // is_stop, total_miles, transport_times and the other int columns are read back as ints,
        // so toValues must keep putting integer values under the same names.
        driverTaskLocal.setIsStop(DbHelper.getInt(cursor, "is_stop"));
        driverTaskLocal.setTotalMiles(DbHelper.getInt(cursor, "total_miles"));
        driverTaskLocal.setTransportTimes(DbHelper.getInt(cursor, "transport_times"));
        driverTaskLocal.setCapacityWeight(DbHelper.getDouble(cursor, "capacity_weight"));

        driverTaskLocal.setVehicleNumber(DbHelper.getString(cursor, "vehicle_number"));
        driverTaskLocal.setVehicleType(DbHelper.getString(cursor, "vehicle_type"));
        driverTaskLocal.setOutsourcedType(DbHelper.getInt(cursor, "outsourced_type"));

        driverTaskLocal.setState(DbHelper.getInt(cursor, "state"));
        driverTaskLocal.setIsAbnormal(DbHelper.getInt(cursor, "is_abnormal"));


        driverTaskLocal.setUserName(DbHelper.getString(cursor, "user_name"));

        driverTaskLocal.setLineLevel(DbHelper.getInt(cursor, "line_level"));
        driverTaskLocal.setDeptCode(DbHelper.getString(cursor, "dept_code"));

        driverTaskLocal.setRequireId(DbHelper.getLong(cursor, "require_id"));

        driverTaskLocal.setBizType(DbHelper.getInt(cursor, "biz_type"));
        return driverTaskLocal;
    }
}
