/*
 * Serializable record of one shift change between drivers. It holds the old and new employee
 * codes, the change time, mileage, the task it belongs to and an upload status. It is a plain bean
 * whose setters store values as given, except the two employee-code setters, which trim. The
 * status starts as Pending and is moved on through setStatus.
 */
package com.sf.framework.domain;

import com.sf.app.library.domain.UploadStatus;

import java.io.Serializable;
import java.util.Date;

/** 快速换班数据上传 */
public class ChangeShifts implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One shared instance; because every field has a setter, a change made through one holder is
     * seen by all code using EMPTY.
     */
    public static final ChangeShifts EMPTY = new ChangeShifts();

    /** 原司机工号 */
    private String oldEmpCode;

    /** 新司机工号 */
    private String newEmpCode;

    /** 换班时间 */
    private Date operateTime;

    /** 累计里程 */
    private Integer changeMiles;

    /** 累计里程 */
    private int changeMilesNew;

    private String deptCode;

    /**
     * 获得原司机工号
     */
    public String getOldEmpCode() {
        return oldEmpCode;
    }

    /**
     * 设定原司机工号
     */
    public void setOldEmpCode(String pOldEmpCode) {
        // Trims surrounding whitespace, so " 123 " and "123" are stored alike; null is kept as
        // null rather than turned into an empty string.
        oldEmpCode = pOldEmpCode == null ? null : pOldEmpCode.trim();
    }

    /**
     * 获得新司机工号
     */
    public String getNewEmpCode() {
        return newEmpCode;
    }

    /**
     * 设定新司机工号
     */
    public void setNewEmpCode(String pNewEmpCode) {
        // Same trimming rule as setOldEmpCode: whitespace is stripped and null stays null.
        newEmpCode = pNewEmpCode == null ? null : pNewEmpCode.trim();
    }

    /**
     * 获得迁移里程
     */
    public Integer getChangeMiles() {
        return changeMiles;
    }

    /**
     * 设定迁移里程
     */
    public void setChangeMiles(Integer pChangeMiles) {
        // Accepts null, so an unset mileage can be told apart from zero; changeMilesNew is a
        // primitive and reads 0 when never set.
        changeMiles = pChangeMiles;
    }

    /**
     * 获得换班时间
     */
    public Date getOperateTime() {
        return operateTime;
    }

    /**
     * 设定换班时间
     */
    public void setOperateTime(Date pOperateTime) {
        operateTime = pOperateTime;
    }

    /** 任务ID */
    private Long taskId;

    /** 任务日志ID */
    private Long taskLogId;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getTaskLogId() {
        return taskLogId;
    }

    public void setTaskLogId(Long pTaskLogId) {
        taskLogId = pTaskLogId;
    }

    private String shiftsSerial;

    /** @return the shiftsSerial */
    public String getShiftsSerial() {
        return shiftsSerial;
    }

    /**
     * @param pShiftsSerial the shiftsSerial to set
     */
    public void setShiftsSerial(String pShiftsSerial) {
        shiftsSerial = pShiftsSerial;
    }

    /**
     * Every new record starts as Pending until setStatus records another state.
     */
    private UploadStatus status = UploadStatus.Pending;

    /**
     * 获得数据上传状态
     */
    public UploadStatus getStatus() {
        return status;
    }

    /**
     * 设定数据上传状态
     */
    public void setStatus(UploadStatus pStatus) {
        status = pStatus;
    }

    private String operator;

    /** @return the operator */
    public String getOperator() {
        return operator;
    }

    /**
     * @param pOperator the operator to set
     */
    public void setOperator(String pOperator) {
        operator = pOperator;
    }

    /** 运输任务号 */
    private String taskSerial;

    public String getTaskSerial() {
        return taskSerial;
    }

    public void setTaskSerial(String pTaskSerial) {
        taskSerial = pTaskSerial;
    }

    /** 是否自定义任务 */
    private Integer isCustomizeTask;

    public Integer getIsCustomizeTask() {
        return isCustomizeTask;
    }

    public void setIsCustomizeTask(Integer pIsCustomizeTask) {
        isCustomizeTask = pIsCustomizeTask;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int isSf;

    public int getIsSf() {
        return isSf;
    }

    public void setIsSf(int isSf) {
        this.isSf = isSf;
    }

    public int getChangeMilesNew() {
        return changeMilesNew;
    }

    public void setChangeMilesNew(int changeMilesNew) {
        this.changeMilesNew = changeMilesNew;
    }

    private String vehicleCode;

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }
}
