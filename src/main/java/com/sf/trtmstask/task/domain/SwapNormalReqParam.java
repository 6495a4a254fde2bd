/*
 * Mutable request body for a normal vehicle swap, a SwapRequestParam subtype holding the task ids,
 * the vehicle number, the mileage and weather values and a SwapNormalInputBean. Getters and
 * setters pass values through unchanged; ints and longs start at 0 and references at null.
 */
package com.sf.trtmstask.task.domain;

import com.sf.framework.dialog.dialogbuilder.SwapNormalInputBean;

/**
 * Parameters of a normal vehicle swap: the task, the current vehicle and the swap inputs.
 */
public class SwapNormalReqParam extends SwapRequestParam {
    private String deptCode;
    private long taskId;
    private long childTaskId;
    private String vehicleNumber;
    /**
     * Mileages are ints, so any fraction is lost before it gets here. Zero is also the unset
     * value, so an unset reading cannot be told apart from a real 0.
     */
    private int startMiles;
    private int actualMiles;
    /**
     * An int code whose meaning this class does not define.
     */
    private int weather;
    private SwapNormalInputBean inputBean;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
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

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public int getStartMiles() {
        return startMiles;
    }

    public void setStartMiles(int startMiles) {
        this.startMiles = startMiles;
    }

    public int getActualMiles() {
        return actualMiles;
    }

    public void setActualMiles(int actualMiles) {
        this.actualMiles = actualMiles;
    }

    public int getWeather() {
        return weather;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public SwapNormalInputBean getInputBean() {
        return inputBean;
    }

    public void setInputBean(SwapNormalInputBean inputBean) {
        this.inputBean = inputBean;
    }
}
