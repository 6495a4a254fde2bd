/*
 * Plain request body for deciding an abnormal vehicle swap. Each field is set through its setter
 * and read back through its getter, with no checks or defaults beyond Java's 0 and null.
 */
package com.sf.trtmstask.task.domain;

/**
 * Approval (checkStatus 2) or rejection (3) of an abnormal vehicle swap.
 */
public class AbnormalSwapApprovalParam {
    private long taskId;
    private String username;
    private String deptCode;
    /**
     * Holds the decision code as the class comment gives it, 2 to approve and 3 to reject. The
     * setter accepts any int unchanged, so 0 stays in place when it is never set.
     */
    private int checkStatus;
    private String changeVehicle;
    private String currentVehicle;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getChangeVehicle() {
        return changeVehicle;
    }

    public void setChangeVehicle(String changeVehicle) {
        this.changeVehicle = changeVehicle;
    }

    public String getCurrentVehicle() {
        return currentVehicle;
    }

    public void setCurrentVehicle(String currentVehicle) {
        this.currentVehicle = currentVehicle;
    }
}
