package com.sf.trtmstask.task.domain;

/**
 * Reply of a picture upload: the stored file id and its URL.
 */
public class UploadImageUrl {
    private String fileId;
    private String fileUrl;

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
