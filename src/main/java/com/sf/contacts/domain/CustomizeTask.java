/*
 * Extends the task template with run state, vehicle code, copilot name and an abnormality flag.
 * The status checks compare taskState with TaskStateType ordinals, so they depend on that enum's
 * declaration order.
 */
package com.sf.contacts.domain;

/**
 * 自定义任务
 */

public class CustomizeTask extends CustomizeTaskTemplate {

    private int isAbnormity;  // 是否有异常
    private int taskState;
    /**
     * copilot starts as an empty string, so hasCopilot is false until a non-empty name is set.
     */
    private String vehicleCode, copilot = "";
    private TaskStateType taskStateType;

    public TaskStateType getTaskStateType() {
        return taskStateType;
    }

    public void setTaskStateType(TaskStateType taskStateType) {
        this.taskStateType = taskStateType;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public int getIsAbnormity() {
        return isAbnormity;
    }

    public void setIsAbnormity(int isAbnormity) {
        this.isAbnormity = isAbnormity;
    }

    public boolean hasFinished() {
        return getTaskState() == TaskStateType.Finish.ordinal();
    }

    public String getCopilot() {
        return copilot;
    }

    public void setCopilot(String copilot) {
        this.copilot = copilot;
    }

    @Override
    public boolean hasCopilot() {
        // Overrides the template's isCopilot check: here only the copilot name counts, and null or
        // empty means none.
        return copilot != null && !"".equals(copilot);
    }

    public boolean isRunning() {
        return getTaskState() == TaskStateType.Running.ordinal();
    }
}
