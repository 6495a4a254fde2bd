package com.sf.framework.domain;

import com.sf.app.library.service.BackgroundTaskBase;

/**
 * What the background download of an app update fetches, where it stores it, and the title of its
 * progress notification.
 */
public class DownloadParams implements BackgroundTaskBase.RunnableParam {

    private String url;
    private String destPath;
    private String notificationTitle;

    public DownloadParams(String url, String destPath, String notificationTitle) {
        this.url = url;
        this.destPath = destPath;
        this.notificationTitle = notificationTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }
}
