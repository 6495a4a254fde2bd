/*
 * Mutable holder for the data needed to dispatch a task. It carries the task and vehicle identity,
 * the capacity department, the chosen vehicle and the two driver slots as wrapper objects, and
 * free-form remark, motorcade code and business type. Every field has a plain getter and setter. A
 * field that was never set keeps its Java default: 0 for numbers, null for objects.
 */
package com.sf.base.paramobject;

/**
 * 功能描述 : i调度对象
 */

public class DispatchParam {

    private long taskId;        //任务id
    private String vehicleNumber;  //车牌号
    private String deptCode;       //运力部门编号
    /**
     * VehicleParam pairs the Vehicle with its primary flag, so the receiver does not need to look
     * that up again.
     */
    private VehicleParam vehicleParam;//车辆信息
    private DriverParam mainDriver;//主驾驶员信息
    /**
     * The co-driver slot stays null unless setCoDriver is called, so readers must allow for a task
     * with no second driver.
     */
    private DriverParam coDriver;  //副驾驶员信息
    private String remark;
    private String motorcadeCode;
    /**
     * Business type is a bare int with no declared set of values in this class, and it reads 0
     * when unset.
     */
    private int bizType;
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public VehicleParam getVehicleParam() {
        return vehicleParam;
    }

    public void setVehicleParam(VehicleParam vehicleParam) {
        this.vehicleParam = vehicleParam;
    }

    public DriverParam getMainDriver() {
        return mainDriver;
    }

    public void setMainDriver(DriverParam mainDriver) {
        this.mainDriver = mainDriver;
    }

    public DriverParam getCoDriver() {
        return coDriver;
    }

    public void setCoDriver(DriverParam coDriver) {
        this.coDriver = coDriver;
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


    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }
}
