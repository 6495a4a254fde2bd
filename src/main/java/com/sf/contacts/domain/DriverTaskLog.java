/*
 * Records one driver operation on a task stop as a mutable bean, with a getter and setter for each
 * field and every value stored as given, without checks. Both task ids are primitive longs, so an
 * unset id reads as 0. Like CustomizeTaskLog it does not implement Serializable.
 */
package com.sf.contacts.domain;

import java.util.Date;

/**
 * One operation a driver logged on a task stop, with where and when it happened.
 */
public class DriverTaskLog {

    /**
     * CustomizeTaskAbnormityReport keeps driverTaskId as a String; Long.parseLong converts it to
     * this field and throws NumberFormatException on non-numeric text.
     */
    private long driverTaskId;
    private long childTaskId;
    private String serial;
    /**
     * Longitude comes before latitude, and both default to 0.0.
     */
    private double longitude;
    private double latitude;
    private String cityName;
    private String address;
    private int operateType;
    private int executionSequence;
    private String userCode;
    /**
     * operateTime and createTime are separate Dates with no order enforced between them; each
     * setter stores the caller's object.
     */
    private Date operateTime;
    private Date createTime;
    /**
     * The previous and next department codes are independent strings, and either may be null.
     */
    private String previousDepartmentCode;
    private String nextDepartmentCode;
    private String relativeId;
    private String vehicleCode;
    /**
     * isInGpsScope is an int flag, not a boolean, so any int is accepted; runStatus is also a raw
     * int, and both read 0 when unset.
     */
    private int isInGpsScope;
    private int runStatus;

    public long getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    public long getChildTaskId() {
        return childTaskId;
    }

    public void setChildTaskId(long childTaskId) {
        this.childTaskId = childTaskId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getExecutionSequence() {
        return executionSequence;
    }

    public void setExecutionSequence(int executionSequence) {
        this.executionSequence = executionSequence;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getPreviousDepartmentCode() {
        return previousDepartmentCode;
    }

    public void setPreviousDepartmentCode(String previousDepartmentCode) {
        this.previousDepartmentCode = previousDepartmentCode;
    }

    public String getNextDepartmentCode() {
        return nextDepartmentCode;
    }

    public void setNextDepartmentCode(String nextDepartmentCode) {
        this.nextDepartmentCode = nextDepartmentCode;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public int getIsInGpsScope() {
        return isInGpsScope;
    }

    public void setIsInGpsScope(int isInGpsScope) {
        this.isInGpsScope = isInGpsScope;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }
}
