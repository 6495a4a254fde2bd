/*
 * Carries one operation log entry: which task, vehicle and department it concerns, who acted and
 * when, the operation code and label, and the app, Android and device details. LogReportResult
 * extends it with builders, a storage id, an upload status and JSON output.
 */
package com.sf.framework.local;

import java.util.Date;

public class LogReport {
    /**
     * Task the operation belongs to; the login report built in LogReportResult uses 0 for no task.
     */
    private long driverTaskId;
    /**
     * For the login report, LogReportResult stores the user role number here as text instead of a
     * plate.
     */
    private String vehicleNumber;
    private String username;//参与人编号
    /**
     * Serialised by LogReportResult.toJsonObject as epoch milliseconds, so it must be set before
     * that call.
     */
    private Date operateTime; //操作日期
    /**
     * Code string; LogReportResult.LOGIN_SUCCESS_TYPE is one such code.
     */
    private String operateType;//操作类型值
    private String operateDescription;//操作类型名称
    private String appVersion; //APP版本
    private String androidVersion; //安卓版本
    private String deviceId;
    private String mobileModel;//mobile model
    private String mobileBrand;//mobile brand
    /**
     * The login report puts "-" here when no department applies.
     */
    private String deptCode;

    public long getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateDescription() {
        return operateDescription;
    }

    public void setOperateDescription(String operateDescription) {
        this.operateDescription = operateDescription;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
