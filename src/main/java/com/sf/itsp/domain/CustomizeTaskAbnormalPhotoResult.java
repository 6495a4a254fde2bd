/*
 * Holds one photo of a customize task abnormity report: a String task id, a numeric child-task id,
 * a String type, a uuid, the local and server paths, the user and an UploadStatus. It mirrors
 * AbnormalPhotoResult except that taskId and type are Strings; every field has a setter and id has
 * no getter.
 */
package com.sf.itsp.domain;

import com.sf.app.library.domain.UploadStatus;

/**
 * One photo of a customize task abnormity report, with its upload state.
 */
public class CustomizeTaskAbnormalPhotoResult {

    private int id;
    /**
     * A String, unlike the long taskId of the driver task photo record, so the two records cannot
     * share task-id handling.
     */
    private String taskId;
    private long childTaskId;
    /**
     * Also a String here, where the driver task photo record uses an int.
     */
    private String type;
    private String uuid;
    private String photoPath;
    private String serverPath;
    private String username;
    /**
     * Null on a new object until setUploadStatus is called.
     */
    private UploadStatus uploadStatus;

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getChildTaskId() {
        return childTaskId;
    }

    public void setChildTaskId(long childTaskId) {
        this.childTaskId = childTaskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
