/*
 * Mutable request body for an abnormal vehicle swap, typed as SwapRequestParam so it can go
 * wherever the base type is taken. Each field has a plain getter and setter with no validation, so
 * unset numbers stay 0 and unset strings stay null.
 */
package com.sf.trtmstask.task.domain;

/**
 * Parameters of an abnormal vehicle swap: the task, the current vehicle and the reported reason.
 */
public class SwapAbnormalReqParam extends SwapRequestParam {
    private long taskId;
    /**
     * Kept separate from taskId; both are longs left at 0 until set.
     */
    private long childTaskId;
    private String username;
    private String changeReason;
    private String changeDesc;
    private String changeAddress;
    /**
     * The class fixes no unit for this long, so whoever writes it and whoever reads it must agree
     * on one.
     */
    private long operateTime;
    /**
     * Unlike the normal swap parameters, which carry vehicleNumber, this class names the vehicle
     * currentVehicle.
     */
    private String currentVehicle;
    private String deptCode;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public String getChangeAddress() {
        return changeAddress;
    }

    public void setChangeAddress(String changeAddress) {
        this.changeAddress = changeAddress;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getCurrentVehicle() {
        return currentVehicle;
    }

    public void setCurrentVehicle(String currentVehicle) {
        this.currentVehicle = currentVehicle;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
