package com.sf.framework;

/**
 * Starts the platform tasks at application start. No platform task is registered in this build:
 * the app's background tasks are started by BackgroundTaskService and MinutelyTaskScheduler.
 */
public class PlatformTaskLauncher {

    public void launch() {
    }
}
