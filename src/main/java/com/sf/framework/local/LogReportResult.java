/*
 * Builds operation log entries and queues them in the local database. buildReport takes the
 * task-specific values from the caller and fills in the login account, current time, app version
 * and Build device details; sendReport saves such a report through DatabaseHelper.saveLogReport,
 * and sendLogReport rebuilds one from an existing LogReport first. createLoginSuccessReport builds
 * a fixed login entry without saving it, and toJsonObject turns an entry into JSON while id and
 * status track the stored row.
 */
package com.sf.framework.local;

import android.os.Build;

import com.google.gson.JsonObject;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

public class LogReportResult extends LogReport {

    /**
     * Operation type code written by createLoginSuccessReport.
     */
    public static final String LOGIN_SUCCESS_TYPE = "9";

    private long id;
    /**
     * New reports start as Pending; only setStatus changes it.
     */
    private UploadStatus status = UploadStatus.Pending;

    /**
     * Returns the report without saving it; the caller decides whether to pass it to
     * DatabaseHelper.
     */
    public static LogReportResult createLoginSuccessReport() {
    	LogReportResult result = new LogReportResult();
        result.setDriverTaskId( 0);
        result.setDeptCode("-");
        // The vehicleNumber slot carries the numeric user role as text for this report.
        result.setVehicleNumber(String.valueOf( TransitApplication.getInstance().getUserType().role));
        result.setUsername(AppPreferences.getLoginAccountId(TransitApplication.getInstance().getApplicationContext()));
        result.setOperateTime(DateTimeUtil.nowDate());
        result.setOperateType(LOGIN_SUCCESS_TYPE);
        result.setOperateDescription(TransitApplication.getInstance().getString( R.string.login_suc));
        result.setAppVersion(AppUtil.getVersionName(TransitApplication.getInstance()));
        result.setAndroidVersion(Build.VERSION.RELEASE);
        result.setDeviceId(DeviceUtil.getDeviceId(TransitApplication.getInstance()));
        result.setMobileModel(Build.MODEL);
        result.setMobileBrand(Build.BRAND);
        return result;
    }

    /**
     * Only builds the report; sendReport is the variant that also saves it.
     */
    public static LogReportResult buildReport(long driverTaskId, String deptCode, String vehicleNumber, String operateType, String operateDesc) {
        LogReportResult result = new LogReportResult();
        result.setDriverTaskId(driverTaskId);
        result.setDeptCode(deptCode);
        result.setVehicleNumber(vehicleNumber);
        result.setUsername(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        // Operate time is always the build time, never a caller-supplied value.
        result.setOperateTime(DateTimeUtil.nowDate());
        result.setOperateType(operateType);
        result.setOperateDescription(operateDesc);
        result.setAppVersion(AppUtil.getVersionName(TransitApplication.getInstance()));
        result.setAndroidVersion(Build.VERSION.RELEASE);
        result.setDeviceId(DeviceUtil.getDeviceId(TransitApplication.getInstance()));
        result.setMobileModel(Build.MODEL);
        result.setMobileBrand(Build.BRAND);
        return result;
    }

    public static void sendReport(long driverTaskId, String deptCode, String vehicleNumber, String operateType, String operateDesc) {
        // Building and saving happen in one call, so the stored time is the moment of this call.
        DatabaseHelper.getInstance().saveLogReport(buildReport(driverTaskId, deptCode,vehicleNumber, operateType, operateDesc));
    }

    public static void sendLogReport(LogReport report) {
        // Only five fields of the given report survive; its username, time and device details are
        // replaced with current values, so an old report resent later gets the new time.
        sendReport(report.getDriverTaskId(), report.getDeptCode(), report.getVehicleNumber(), report.getOperateType(), report.getOperateDescription());
    }

    /**
     * Keys match the field names; id and status are not included. String fields that are null
     * become JSON null.
     */
    public JsonObject toJsonObject() {
        JsonObject report = new JsonObject();
        report.addProperty("driverTaskId", getDriverTaskId());
        report.addProperty("deptCode",getDeptCode());
        report.addProperty("vehicleNumber", getVehicleNumber());
        report.addProperty("username", getUsername());
        // Dates go out as epoch milliseconds; a null operateTime throws NullPointerException here.
        report.addProperty("operateTime", getOperateTime().getTime());
        report.addProperty("operateType", getOperateType());
        report.addProperty("operateDescription", getOperateDescription());
        report.addProperty("appVersion", getAppVersion());
        report.addProperty("androidVersion", getAndroidVersion());
        report.addProperty("deviceId", getDeviceId());
        report.addProperty("mobileModel", getMobileModel());
        report.addProperty("mobileBrand", getMobileBrand());
        return report;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

}
