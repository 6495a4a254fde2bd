/*
 * Converts abnormity report results between the domain object and the ContentValues and Cursor
 * forms used for their table rows. The generic ContentMapper entry points only cast or delegate,
 * to toValues for writes and to readResult for reads. The two methods must therefore agree on
 * column names and encodings. Operate time is stored as epoch milliseconds and upload status as
 * its enum ordinal.
 */
package com.sf.itsp.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.domain.UploadStatus;
import com.sf.itsp.domain.AbnormityReportResult;

import java.util.Date;

import org.joda.time.DateTime;

public class AbnormityReportResultMapper implements ContentMapper {

    /**
     * Callers must pass an AbnormityReportResult; any other object fails the cast with a
     * ClassCastException before any value is written.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        return toValues((AbnormityReportResult) object);
    }

    @Override
    public Object mapRow(Cursor cursor) {
        return readResult(cursor);
    }

    /**
     * Operate time and status are dereferenced, so both must be non-null or this throws
     * NullPointerException; every other getter is copied as it stands. Status is stored as its
     * ordinal, so reordering the UploadStatus constants would change what existing rows mean when
     * read back.
     */
    public ContentValues toValues(AbnormityReportResult result) {
        ContentValues values = new ContentValues();
        values.put("id", result.getId());
        values.put("driver_task_id", result.getDriverTaskId());
        values.put("dept_code", result.getDeptCode());
        values.put("type", result.getType());
        values.put("description", result.getDescription());
        values.put("photo_path", result.getPhotoPath());
        values.put("longitude", result.getLongitude());
        values.put("latitude", result.getLatitude());
        values.put("city_name", result.getCityName());
        values.put("address", result.getAddress());
        values.put("user_code", result.getUserCode());
        // Stored as milliseconds since the epoch, e.g. a Date one second after the epoch becomes
        // 1000.
        values.put("operate_time", result.getOperateTime().getTime());
        values.put("status", result.getStatus().ordinal());
        values.put("child_task_id", result.getChildTaskId());
        values.put("next_department", result.getNextDepartmentCode());
        values.put("previous_department", result.getPreviousDepartmentCode());
        values.put("operate_type", result.getOperateType());
        values.put("uuid", result.getUuid());
        values.put("server_path", result.getServerPath());
        return values;
    }

    /**
     * Reads the columns into locals first, then fills a fresh result. The id column feeds the id
     * property, while the separate localId column feeds localId.
     */
    public AbnormityReportResult readResult(Cursor cursor) {
        long localId = DbHelper.getLong(cursor, "id");
        UploadStatus status = DbHelper.getEnum(cursor, UploadStatus.class, "status");
        long driverTaskId = DbHelper.getLong(cursor, "driver_task_id");
        String deptCode = DbHelper.getString(cursor, "dept_code");
        int type = DbHelper.getInt(cursor, "type");
        String description = DbHelper.getString(cursor, "description");
        String photoPath = DbHelper.getString(cursor, "photo_path");
        double longitude = DbHelper.getDouble(cursor, "longitude");
        double latitude = DbHelper.getDouble(cursor, "latitude");
        String cityName = DbHelper.getString(cursor, "city_name");
        String address = DbHelper.getString(cursor, "address");
        String userCode = DbHelper.getString(cursor, "user_code");
        // Joda DateTime rebuilds the instant from the stored millisecond count before converting
        // to java.util.Date, so 1000 comes back as one second after the epoch.
        Date operateTime = new DateTime(DbHelper.getLong(cursor, "operate_time")).toDate();
        String previousDepartmentCode = DbHelper.getString(cursor, "previous_department");
        String nextDepartmentCode = DbHelper.getString(cursor, "next_department");
        int operateType = DbHelper.getInt(cursor, "operate_type");
        long childTaskId = DbHelper.getLong(cursor, "child_task_id");

        AbnormityReportResult result = new AbnormityReportResult();
        result.setLocalId(DbHelper.getLong(cursor, "localId"));
        result.setId(localId);
        result.setDriverTaskId(driverTaskId);
        result.setDeptCode(deptCode);
        result.setType(type);
        result.setDescription(description);
        result.setPhotoPath(photoPath);
        result.setLongitude(longitude);
        result.setLatitude(latitude);
        result.setCityName(cityName);
        result.setAddress(address);
        result.setUserCode(userCode);
        result.setOperateTime(operateTime);
        result.setStatus(status);
        result.setPreviousDepartmentCode(previousDepartmentCode);
        result.setNextDepartmentCode(nextDepartmentCode);
        result.setOperateType(operateType);
        result.setChildTaskId(childTaskId);
        result.setLocalId(DbHelper.getLong(cursor, "localId"));
        // uuid and server_path are read straight into their setters under the same keys toValues
        // writes them to.
        result.setUuid(DbHelper.getString(cursor, "uuid"));
        result.setServerPath(DbHelper.getString(cursor, "server_path"));
        return result;
    }

}
