/*
 * Converts driver task log entries between the domain object and table rows. An entry records a
 * task step's position, address, operate type, execution order, departments, vehicle, GPS-scope
 * state and run status. toContentValues and mapRow only cast or delegate to toValues and
 * readResult, which share the column names. Operate time travels as epoch milliseconds and status
 * as its UploadStatus ordinal.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.DriverTaskLogResult;

import java.util.Date;

import org.joda.time.DateTime;

public class DriverTaskLogResultMapper implements ContentMapper {

    /**
     * The argument must be a DriverTaskLogResult; any other object fails the cast with
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((DriverTaskLogResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return readResult(cursor);
    }

    /**
     * Operate time and status are dereferenced, so both must be non-null or this throws
     * NullPointerException. Status is stored as its ordinal, so reordering UploadStatus constants
     * changes how stored rows read back.
     */
    public ContentValues toValues(DriverTaskLogResult result) {
        ContentValues values = new ContentValues();
        values.put("driver_task_id", result.getDriverTaskId());
        values.put("serial", result.getSerial());
        values.put("longitude", result.getLongitude());
        values.put("latitude", result.getLatitude());
        values.put("city_name", result.getCityName());
        values.put("address", result.getAddress());
        values.put("operate_type", result.getOperateType());
        values.put("execution_sequence", result.getExecutionSequence());
        values.put("user_code", result.getUserCode());
        values.put("operate_time", result.getOperateTime().getTime());
        values.put("previous_department_code", result.getPreviousDepartmentCode());
        values.put("next_department_code", result.getNextDepartmentCode());
        values.put("status", result.getStatus().ordinal());
        // The child task id is stored under child_id, and readResult reads it back from that
        // column into childTaskId.
        values.put("child_id", result.getChildTaskId());
        values.put("relative_id", result.getRelativeId());
        values.put("dept_code", result.getDeptCode());
        values.put("vehicle_code", result.getVehicleCode());
        // The GPS-scope value is kept in the in_gps_scope_state column and restored through
        // setIsInGpsScope.
        values.put("in_gps_scope_state", result.getIsInGpsScope());
        values.put("run_status", result.getRunStatus());
        return values;
    }

    /**
     * Reads most columns into locals before building the result, then sets vehicle code, GPS scope
     * and run status straight from the cursor. The id column maps to the id property.
     */
    public DriverTaskLogResult readResult(Cursor cursor) {
        long localId = DbHelper.getLong(cursor, "id");
        UploadStatus status = DbHelper.getEnum(cursor, UploadStatus.class, "status");
        long driverTaskId = DbHelper.getLong(cursor, "driver_task_id");
        long childId = DbHelper.getLong(cursor, "child_id");
        String serial = DbHelper.getString(cursor, "serial");
        double longitude = DbHelper.getDouble(cursor, "longitude");
        double latitude = DbHelper.getDouble(cursor, "latitude");
        String cityName = DbHelper.getString(cursor, "city_name");
        String address = DbHelper.getString(cursor, "address");
        int operateType = DbHelper.getInt(cursor, "operate_type");
        int executionSequence = DbHelper.getInt(cursor, "execution_sequence");
        String userCode = DbHelper.getString(cursor, "user_code");
        // Joda DateTime turns the stored millisecond count back into an instant before converting
        // to java.util.Date, e.g. 1000 becomes one second after the epoch.
        Date operateTime = new DateTime(DbHelper.getLong(cursor, "operate_time")).toDate();
        String previousDepartmentCode = DbHelper.getString(cursor, "previous_department_code");
        String nextDepartmentCode = DbHelper.getString(cursor, "next_department_code");
        String relativeId = DbHelper.getString(cursor, "relative_id");
        String deptCode = DbHelper.getString(cursor, "dept_code");

        DriverTaskLogResult result = new DriverTaskLogResult();
        result.setId(localId);
        result.setDriverTaskId(driverTaskId);
        result.setSerial(serial);
        result.setLongitude(longitude);
        result.setLatitude(latitude);
        result.setCityName(cityName);
        result.setAddress(address);
        result.setOperateType(operateType);
        result.setExecutionSequence(executionSequence);
        result.setUserCode(userCode);
        result.setOperateTime(operateTime);
        result.setPreviousDepartmentCode(previousDepartmentCode);
        result.setNextDepartmentCode(nextDepartmentCode);
        result.setStatus(status);
        result.setChildTaskId(childId);
        result.setRelativeId(relativeId);
        result.setDeptCode(deptCode);
        // These three properties are read by the same column names toValues writes, so renaming a
        // key means changing both methods.
        result.setVehicleCode(DbHelper.getString(cursor, "vehicle_code"));
        result.setIsInGpsScope(DbHelper.getInt(cursor, "in_gps_scope_state"));
        result.setRunStatus(DbHelper.getInt(cursor, "run_status"));
        return result;
    }

}
