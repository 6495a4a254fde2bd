/*
 * A plain mutable holder for one GPS record. It has only the default constructor, and each setter
 * stores its argument as given, with no checks or conversion. Until set, the numeric fields read
 * as zero and the object fields as null.
 */
package com.sf.framework.domain;

import java.util.Date;

/**
 * One recorded GPS point with the device, vehicle, user and task it was taken for.
 */
public class GpsModel {

    private String uuid;
    /**
     * Unset coordinates read as 0.0, which is also a real position, so a 0.0 alone doesn't show
     * that a point is missing.
     */
    private double longitude;
    private double latitude;
    /**
     * A float; an unset speed reads as 0, the same as a vehicle standing still.
     */
    private float speed;
    private String address;
    private String mobileModel;
    private String androidVersion;
    private String appVersion;
    private String vehicleNumber;
    private String userName;
    /**
     * A plain int whose values this class does not define; it reads 0 when never set.
     */
    private int type;
    /**
     * Date is mutable, and the getter hands back the stored object itself, so changing the
     * returned Date changes this record.
     */
    private Date createTime;
    /**
     * Both task ids are primitive longs, so a missing id reads as 0 rather than null.
     */
    private long taskId;
    private long childTaskId;
    private String deptCode;
    private String serial;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getChildTaskId() {
        return childTaskId;
    }

    public void setChildTaskId(long childTaskId) {
        this.childTaskId = childTaskId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
