/*
 * Carries one stop of a transit order as a mutable, Serializable bean with a getter and setter for
 * each field. The id, city name, address and arrival time are protected, so subclasses can read
 * and write them directly without the setters. The other fields are private.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * One stop of a transit order: where it is, when the vehicle arrives and leaves, and its place in
 * the route.
 */
public class ChildOrder implements Serializable {

    protected long id;
    private String deptCode;
    protected String cityName;
    protected String address;
    private String province;
    /**
     * Arrive and leave times hold the caller's Date objects, not copies, so changing that Date
     * after setting it changes this stop too.
     */
    protected Date arriveTime;
    private Date leaveTime;
    /**
     * transitOrder and executionSequence are separate ints that start at 0; neither setter checks
     * range or uniqueness.
     */
    private int transitOrder;
    private int executionSequence;
    /**
     * Coordinates start at 0.0, so an unset stop reads as latitude 0, longitude 0 rather than as
     * missing.
     */
    private double latitude;
    private double longitude;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Date getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(Date arriveTime) {
        this.arriveTime = arriveTime;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getTransitOrder() {
        return transitOrder;
    }

    public void setTransitOrder(int transitOrder) {
        this.transitOrder = transitOrder;
    }

    public int getExecutionSequence() {
        return executionSequence;
    }

    public void setExecutionSequence(int executionSequence) {
        this.executionSequence = executionSequence;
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
}
