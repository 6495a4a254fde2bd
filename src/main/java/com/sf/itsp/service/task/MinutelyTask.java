/*
 * Runs on each alarm tick as a high-priority background task. When the device has a network
 * connection and a user is logged in, it records the run time and launches twelve upload tasks
 * through BackgroundTaskService.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.BackgroundTaskPriority;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.util.DeviceUtil;
import com.sf.itsp.util.AppPreferences;

public class MinutelyTask extends BackgroundTaskBase {
    public static final String TAG = "MinutelyTask";
    public static final int ONE_MINUTE = 5 * 1000;

    public MinutelyTask(Context context) {
        super(context);
        // Sets the inherited priority field to HIGH_PRIORITY for every instance.
        priority = BackgroundTaskPriority.HIGH_PRIORITY;
    }

    @Override
    public void execute() {
        // Both guards return before recordAlarmTaskTime, so a run skipped for lack of network or
        // login leaves the recorded alarm time unchanged.
        if (!DeviceUtil.isNetworkConnected(context)) {
            Logger2.info(TAG, "network is disconnect, stop upload data");
            return;
        }

        if (!AppPreferences.isLoggedIn(context)) {
            Logger2.info(TAG, "not login, stop upload data");
            return;
        }

        Logger2.info(TAG, " MinutelyTask is running");

        AppPreferences.recordAlarmTaskTime(context);
        // Each task is requested by class with the same context, in the order listed here.
        BackgroundTaskService.startTask(UploadDriveLogTask.class, context);
        BackgroundTaskService.startTask(UploadAbnormityReport.class, context);
        BackgroundTaskService.startTask(UploadDriverVehicleDetailTask.class, context);
        BackgroundTaskService.startTask(UploadCustomizeTaskTemplateTask.class, context);
        BackgroundTaskService.startTask(UploadCustomizeTaskLogResult.class, context);
        BackgroundTaskService.startTask(UploadChangeShiftTask.class, context);
        BackgroundTaskService.startTask(GpsGenerationTask.class, context);
        BackgroundTaskService.startTask(UploadTaskOperateLogTask.class, context);
        BackgroundTaskService.startTask(UploadLoginResultTask.class, context);
        BackgroundTaskService.startTask(UploadThreeCheckDataTask.class, context);
        BackgroundTaskService.startTask(UploadAbnormalPhotoTask.class, context);
        BackgroundTaskService.startTask(UploadCustomizeAbnormityReportTask.class, context);
    }
}
