/*
 * One step of a task route: a child task paired with an operation type, plus the driver log
 * recorded for it and its upload state. Planned time and place come from the child task, and
 * actual ones from the log. The log getters return empty strings until setLog is called. The
 * neighbour links are set from outside, by TaskStepManager.
 */
package com.sf.base;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;

import java.util.Date;

public class TaskStepNode {

    /**
     * In TaskStepManager's list the prev link is the later step and the next link the earlier one.
     */
    private TaskStepNode prevNode;
    private TaskStepNode nextNode;

    private final ChildTask childTask;
    private final TaskOperateType operateType;
    private DriverTaskLog operateLog;

    /**
     * Becomes true only in setLog and is never cleared.
     */
    private boolean hasOperateLog;
    private boolean confirmed;
    private boolean uploadSuccess;

    public TaskStepNode(ChildTask task, TaskOperateType operateType) {
        this.childTask = task;
        this.operateType = operateType;
    }

    public TaskStepNode getPrevNode() {
        return prevNode;
    }

    public void setPrevNode(TaskStepNode prevNode) {
        this.prevNode = prevNode;
    }

    public TaskStepNode getNextNode() {
        return nextNode;
    }

    public void setNextNode(TaskStepNode nextNode) {
        this.nextNode = nextNode;
    }

    private String formatDate(Date date) {
        return DateTimeUtil.formatMonthDayMinute(date);
    }

    public String getFormattedOperateTime() {
        // Planned time is taken from the operate type for this child task, formatted as month, day
        // and minute.
        return formatDate(operateType.getOperateDatetime(childTask));
    }

    public String getCityName() {
        return childTask.getCityName();
    }

    public String getAddress() {
        return childTask.getAddress();
    }

    public String getLogTime() {
        // Empty string when no log has been attached.
        return hasLog() ? formatDate(operateLog.getOperateTime()) : "";
    }

    public String getLogCityName() {
        return hasLog() ? operateLog.getCityName() : "";
    }

    public String getLogAddress() {
        return hasLog() ? operateLog.getAddress() : "";
    }

    public boolean hasLog() {
        return hasOperateLog;
    }

    public boolean isUploaded() {
        return uploadSuccess;
    }

    public int getOperateTypeCode() {
        // The enum ordinal is the code matched against log operate types, so reordering
        // TaskOperateType changes the codes.
        return operateType.ordinal();
    }

    public String getOperateTypeDisplay() {
        return operateType.display;
    }

    public long getChildTaskId() {
        return childTask.getId();
    }

    public long getDriverTaskId() {
        return childTask.getDriverTaskId();
    }

    public void setLog(DriverTaskLogResult log) {
        operateLog = log;
        hasOperateLog = true;
        // Upload state starts from the log status; setUploaded can later override it.
        uploadSuccess = (log.getStatus() == UploadStatus.Success);
    }

    public boolean isFinishOperate() {
        return operateType == TaskOperateType.Finish;
    }

    public String getNextDeptCode() {
        // Empty when there is no next node; with TaskStepManager's links that is the first step in
        // the list.
        return nextNode == null ? "" : nextNode.getDeptCode();
    }

    public String getDeptCode() {
        return childTask.getDeptCode();
    }

    public void setUploaded(boolean uploaded) {
        uploadSuccess = uploaded;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public LocationInfo toLocationInfo() {
        // Built from the planned child task coordinates and address, not from the log.
        LocationInfo info = new LocationInfo();
        info.setLongitude(childTask.getLongitude());
        info.setLatitude(childTask.getLatitude());
        info.setAddress(childTask.getAddress());
        return info;
    }

    public boolean isStationArrive() {
        return operateType == TaskOperateType.Station_Arrive;
    }
}
