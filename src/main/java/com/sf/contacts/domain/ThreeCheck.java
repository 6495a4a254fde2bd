/*
 * Holds one three-check record as a Serializable bean with a getter and setter for every field.
 * setItems stores the given list object itself, so the record stays serializable only when that
 * list and its ThreeCheckResultItem elements are. ThreeCheckResultItem implements Serializable, so
 * an ArrayList of items works.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A vehicle three-check record: who checked which vehicle, when, of which ThreeCheckType, and the
 * items found.
 */
public class ThreeCheck implements Serializable {

    private String vehicleCode;
    private String userCode;
    /**
     * VehicleCheckExt.typeName matches a check type with equals against the ThreeCheckType type
     * strings, so this field must hold exactly that code, with the same case.
     */
    private String checkType;
    /**
     * checkTime holds the caller's Date object, not a copy.
     */
    private Date checkTime;
    /**
     * Seconds the check took.
     */
    private long timeSpan;
    private String relativeId;
    private String barcode;
    /**
     * coolMachineWorkTime is kept as an unparsed String, not as a number or a Date.
     */
    private String coolMachineWorkTime;
    private List<ThreeCheckResultItem> items;
    /**
     * taskId and taskSerial both identify the task; neither is derived from the other.
     */
    private long taskId;
    private String taskSerial;
    /**
     * isSfTask is a String, not a boolean, so compare it with equals.
     */
    private String isSfTask;

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    /**
     * A check lasting 2 minutes 30 seconds is stored as 150, so a millisecond difference must be
     * divided by 1000 first.
     */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCoolMachineWorkTime() {
        return coolMachineWorkTime;
    }

    public void setCoolMachineWorkTime(String coolMachineWorkTime) {
        this.coolMachineWorkTime = coolMachineWorkTime;
    }

    public List<ThreeCheckResultItem> getItems() {
        return items;
    }

    /**
     * Stores the given list itself and accepts null; later changes to that list show in this
     * record.
     */
    public void setItems(List<ThreeCheckResultItem> items) {
        this.items = items;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskSerial() {
        return taskSerial;
    }

    public void setTaskSerial(String taskSerial) {
        this.taskSerial = taskSerial;
    }

    public String getIsSfTask() {
        return isSfTask;
    }

    public void setIsSfTask(String isSfTask) {
        this.isSfTask = isSfTask;
    }
}
