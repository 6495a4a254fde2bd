/*
 * Holds one operation on a customize task as a plain mutable bean. Each setter stores its value as
 * given, with no validation and no defaults beyond Java's 0, 0.0 and null. Unlike ChildOrder and
 * ThreeCheck it does not implement Serializable, so writing it to an ObjectOutputStream throws
 * NotSerializableException.
 */
package com.sf.contacts.domain;

import java.util.Date;

/**
 * One operation logged on a customize task, with where and when it happened.
 */
public class CustomizeTaskLog {

    /**
     * logSerial and serial are two separate string keys; setting one never updates the other.
     */
    private String logSerial;
    private String serial;
    private String username;
    private String scannedCode;
    /**
     * taskOperateType and taskType are raw ints with no check, and an unset one reads as 0.
     */
    private int taskOperateType;
    private int taskType;
    private String province;
    private String cityName;
    private String address;
    /**
     * The setters accept any double, including values outside valid coordinate ranges.
     */
    private double latitude;
    private double longitude;
    /**
     * miles is an int, so a distance such as 12.7 must be rounded or truncated by the caller
     * before setMiles; TransitOrder keeps totalMiles as a double.
     */
    private int miles;
    /**
     * The setter stores the caller's Date object itself.
     */
    private Date createdDateTime;
    private String taskRemark;
    private String billNumber;
    private String deptCode;

    public String getLogSerial() {
        return logSerial;
    }

    public void setLogSerial(String logSerial) {
        this.logSerial = logSerial;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScannedCode() {
        return scannedCode;
    }

    public void setScannedCode(String scannedCode) {
        this.scannedCode = scannedCode;
    }

    public int getTaskOperateType() {
        return taskOperateType;
    }

    public void setTaskOperateType(int taskOperateType) {
        this.taskOperateType = taskOperateType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getTaskRemark() {
        return taskRemark;
    }

    public void setTaskRemark(String taskRemark) {
        this.taskRemark = taskRemark;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
