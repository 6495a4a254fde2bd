/*
 * Holds the details of an externally hired vehicle: plate, effective load capacity, tonnage,
 * remark, motorcade code, the driver task it belongs to, department code and business type.
 * Implementing Serializable lets the whole object be placed in an Intent extra or a Bundle. Each
 * field has a plain getter and setter, and unset fields keep their Java defaults.
 */
package com.sf.base.paramobject;

import java.io.Serializable;

public class ExternallyHiredParam implements Serializable {

    private String vehicleNumber;
    /**
     * Capacity and tonnage are doubles, so fractional values are kept as given; when unset they
     * read 0.0.
     */
    private double effectLoadCapacity;
    private double vehicleTon;
    private String remark;
    private String motorcadeCode;
    /**
     * The owning driver task id is a long and reads 0 when never set.
     */
    private long driverTaskId;
    private String deptCode;
    /**
     * Business type is a bare int, 0 by default.
     */
    private int bizType;
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public double getVehicleTon() {
        return vehicleTon;
    }

    public void setVehicleTon(double vehicleTon) {
        this.vehicleTon = vehicleTon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMotorcadeCode() {
        return motorcadeCode;
    }

    public void setMotorcadeCode(String motorcadeCode) {
        this.motorcadeCode = motorcadeCode;
    }

    public long getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public double getEffectLoadCapacity() {
        return effectLoadCapacity;
    }

    public void setEffectLoadCapacity(double effectLoadCapacity) {
        this.effectLoadCapacity = effectLoadCapacity;
    }
    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

}
