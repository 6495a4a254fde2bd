/*
 * Carries the values sent when a stopped task is approved to restart: task id, user, department
 * codes, mileage readings, road fee, vehicle-change markers, position, app version, weather and
 * operation time. It is a plain holder with getters and setters and no checks, so every field is
 * boxed or a String and stays null until its setter is called.
 */
package com.sf.trtmstask.task.domain;

import java.io.Serializable;

public class ApprovedRestartParam implements Serializable {

    /**
     * Boxed Integer, like every numeric field here, so null means the value was never set rather
     * than zero; callers that unbox it must check for null first.
     */
    private Integer actualMiles; // 实际里程

    /**
     * Latitude and longitude are kept as text exactly as given; nothing here parses or
     * range-checks them.
     */
    private String latitude; // 纬度

    private String longtitude; // 经度

    private String deptCode; // 部门Code

    /**
     * Separate from changeCarSign and changeMiles; this class sets no link between the three, so
     * each must be filled on its own.
     */
    private String changeVehicle; // 换车

    public String getChangeVehicle() {
        return changeVehicle;
    }

    public void setChangeVehicle(String changeVehicle) {
        this.changeVehicle = changeVehicle;
    }

    private String username;

    private Long taskId;

    /**
     * Held apart from deptCode; the two are never compared or copied into each other here.
     */
    private String restartDeptCode;

    private Integer currentMiles;

    private Double currentRoadFee;

    private String changeCarSign;

    private Integer changeMiles;

    private Long operateTime;

    private String appVersion;

    private Integer weather;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRestartDeptCode() {
        return restartDeptCode;
    }

    public void setRestartDeptCode(String restartDeptCode) {
        this.restartDeptCode = restartDeptCode;
    }

    public Integer getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(Integer currentMiles) {
        this.currentMiles = currentMiles;
    }

    public Double getCurrentRoadFee() {
        return currentRoadFee;
    }

    public void setCurrentRoadFee(Double currentRoadFee) {
        this.currentRoadFee = currentRoadFee;
    }

    public String getChangeCarSign() {
        return changeCarSign;
    }

    public void setChangeCarSign(String changeCarSign) {
        this.changeCarSign = changeCarSign;
    }

    public Integer getChangeMiles() {
        return changeMiles;
    }

    public void setChangeMiles(Integer changeMiles) {
        this.changeMiles = changeMiles;
    }

    public Long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Long operateTime) {
        this.operateTime = operateTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getWeather() {
        return weather;
    }

    public void setWeather(Integer weather) {
        this.weather = weather;
    }

    public Integer getActualMiles() {
        return actualMiles;
    }

    public void setActualMiles(Integer actualMiles) {
        this.actualMiles = actualMiles;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
