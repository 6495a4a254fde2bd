/*
 * Wipes locally stored driver, task, report and message data when run as a background task. Tables
 * are cleared through DatabaseHelper and GPS records through GpsDatabaseHelper.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;

public class ClearDataTask extends BackgroundTaskBase {

    public static final String TAG = "ClearDataTask";

    public ClearDataTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        Logger2.info(TAG, "delete history data");
        // 删除司机任务
        DatabaseHelper.getInstance().clearDriverTaskLocals();
        // 删除司机日志
        DatabaseHelper.getInstance().clearDriverTaskLogs();
        // 删除异常上报
        DatabaseHelper.getInstance().clearAbnormityReports();
        // 清空自定义任务日志
        DatabaseHelper.getInstance().resetCustomizeTaskLogs();
        DatabaseHelper.getInstance().resetCustomizeTasks();
        DatabaseHelper.getInstance().resetCustomizeTaskAbnormities();
        DatabaseHelper.getInstance().resetCustomizeTaskTemplates();

        // GPS records are kept by a separate helper, so the DatabaseHelper calls alone leave them
        // in place.
        GpsDatabaseHelper.getInstance().clearRecords();

        // Every call runs in sequence with no error handling, so an exception in any earlier call
        // skips these last three.
        DatabaseHelper.getInstance().clearLogReports();
        DatabaseHelper.getInstance().clearUploadStatuses();
        DatabaseHelper.getInstance().clearMessageItems();
    }
}
