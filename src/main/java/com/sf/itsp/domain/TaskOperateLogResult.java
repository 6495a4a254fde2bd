/*
 * Extends the task operate log with a local id, an operator name and an upload status that starts
 * as Pending until changed.
 */
package com.sf.itsp.domain;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.TaskOperateLog;

/**
 * 任务操作日志结果集
 */
public class TaskOperateLogResult extends TaskOperateLog {

    /**
     * Stays 0 until setId is called.
     */
    private long id;

    private String operateUser;

    private UploadStatus status = UploadStatus.Pending;

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns null until setOperateUser is called.
     */
    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }
}
