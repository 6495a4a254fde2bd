package com.sf.framework.domain;

public class DownloadParams implements com.sf.app.library.service.BackgroundTaskBase.RunnableParam {
}
