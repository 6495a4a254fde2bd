/*
 * Holds one task from the approval list as a read-only bean: with no constructor or setters, its
 * fields keep 0, 0.0 or null unless filled by reflection, as a JSON mapper does.
 */
package com.sf.contacts.domain;

/**
 * A task waiting for swap approval, as the approval list returns it. Plan times are epoch
 * milliseconds.
 */
public class ApprovalTaskBean {

    /**
     * The id is a primitive long, so a missing id reads as 0, not null.
     */
    private long id;
    private String deptCode;
    private String vehicleNumber;
    private String vehicleType;
    /**
     * Distance and capacity are doubles that read as 0.0 when absent.
     */
    private double lineDistance;
    private double loadCapacity;
    private int isStop;
    /**
     * To get a Date from a plan time, use new Date(planSendTime).
     */
    private long planSendTime;
    private long planArriveTime;
    private String originCity;
    private String originAddress;
    private String destinationCity;
    private String destinationAddress;

    public long getId() {
        return id;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public double getLineDistance() {
        return lineDistance;
    }

    public double getLoadCapacity() {
        return loadCapacity;
    }

    public int getIsStop() {
        return isStop;
    }

    public long getPlanSendTime() {
        return planSendTime;
    }

    public long getPlanArriveTime() {
        return planArriveTime;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }
}
