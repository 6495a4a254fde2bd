/*
 * Mutable bean with no logic: each field has a plain getter and setter, and nothing is validated
 * or defaulted. Object fields stay null, and taskId stays 0, until set.
 */
package com.sf.framework.domain;

import com.sf.contacts.domain.Driver;
import com.sf.contacts.domain.Vehicle;

/**
 * Task的基本信息:起始位置,车辆,司机等
 *
 */
public class TaskInfo {

    /**
     * Zero until setTaskId is called.
     */
    private long taskId;
    private Vehicle vehicle;
    private Driver driver;
    /**
     * A second Driver for the task, held apart from the main driver; it stays null unless set.
     */
    private Driver copilot;

    private String startAddress;//起始位置
    /**
     * The codes are set independently of the free-text addresses beside them, so nothing keeps the
     * two consistent.
     */
    private String startCode;//始发地城市代码
    private String endAddress;//目的地信息
    private String endCode;//目的城市代码
    private String memo;//任务的特殊说明
    private String note; //注意事项

    public long getTaskId() {
        return taskId;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Driver getDriver() {
        return driver;
    }

    public Driver getCopilot() {
        return copilot;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setCopilot(Driver copilot) {
        this.copilot = copilot;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartCode() {
        return startCode;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getEndCode() {
        return endCode;
    }

    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
