/*
 * A mutable record of one reported abnormality. It holds the task and child task it belongs to, a
 * department code, its type and text, a photo as both a local path and a server path, the
 * position, city and address, the reporting user and time, an operate type and the previous and
 * next department codes. Type, description, photo path and server path implement Abnormal, so code
 * using that interface sees only those four. Every field has an unchecked getter and setter.
 * Numbers start at 0 and objects at null until set.
 */
package com.sf.contacts.domain;

import java.util.Date;

/**
 * An abnormality reported on a driver task stop, with its photos and where it happened.
 */
public class AbnormityReport implements Abnormal {

    /**
     * A primitive long with no generation in this class, so it is 0 until setId is called.
     */
    private long id;
    private long driverTaskId;
    private long childTaskId;
    private String deptCode;
    /**
     * Its meaning is read through Abnormal.getType; this class puts no range on it.
     */
    private int type;
    private String description;
    /**
     * Held separately from serverPath, and each is set on its own; neither setter touches the
     * other field.
     */
    private String photoPath;
    private String serverPath;
    /**
     * Coordinates default to 0.0, which cannot be told apart from a real zero reading.
     */
    private double longitude;
    private double latitude;
    private String cityName;
    private String address;
    private String userCode;
    /**
     * setOperateTime keeps the caller's Date object, so changing that Date later changes the
     * report as well.
     */
    private Date operateTime;
    private int operateType;
    private String previousDepartmentCode;
    private String nextDepartmentCode;
    private String uuid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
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

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
