/*
 * Uploads stored driver task logs. loadItems reads them, logs and adds their number to the minute
 * task counter, and processItem calls upload for each. upload sends the converted log with its
 * department code; success removes the row by id, broadcasts a positive "task_log_uploaded" and
 * releases one count. A server error marks the row with updateDriverTaskLog, refreshes tips and
 * broadcasts a failure, and when the error message contains the reassign button text it also
 * deletes the local task. A network error does the same except for that deletion.
 */
package com.sf.itsp.service.task;

import android.content.Context;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.DriverTaskLogUploadRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * Upload task for driver task logs.
 *
 */
public class UploadDriveLogTask extends BackgroundTaskBase {
    public static final String TAG = "UploadDriveLogTask";
    /**
     * Read once when the class loads, from the application's string resources in the locale active
     * then, and matched as a substring of server error messages.
     */
    private static final String RESIGN_TASK = TransitApplication.getInstance().getString(R.string.re_assign_button_text);

    private final ParallelTaskRunner<DriverTaskLogResult> helper = new ParallelTaskRunner<DriverTaskLogResult>() {

        @Override
        public void processItem(final DriverTaskLogResult item) {
            upload(context, item);
        }

        @Override
        public List<DriverTaskLogResult> loadItems() {
            List<DriverTaskLogResult> result = DatabaseHelper.getInstance().getDriverTaskLogs();

            int itemCount = result.size();
            Logger2.info(TAG,"upload drive log task , this time size is : " + itemCount);

            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadDriveLogTask.this, itemCount);
            return result;
        }
    };

    public UploadDriveLogTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        helper.runAll();
    }

    public void upload(final Context context, final DriverTaskLogResult item) {
        // The row id keys the remove or update in the callbacks, which run after upload returns.
        final long id = item.getId();

        new DriverTaskLogUploadRequest(context)
                .setDriverTaskLog(item.convertToDriverTaskLog())
                .setDeptCode(item.getDeptCode())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {
                        Logger2.info(TAG,"upload drive log task , upload successfully, task id:  "
                                + item.getDriverTaskId()
                                + " child task id "
                                + item.getChildTaskId());

                        DatabaseHelper.getInstance().removeDriverTaskLog(id);

						// The broadcast goes out before the count is released; receivers get the
						// child task id and operate type, not the row id.
						sendBroadcast(context, item.getChildTaskId(), item.getOperateType(), true);
                        MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadDriveLogTask.this);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {

                        DatabaseHelper.getInstance().updateDriverTaskLog(id);
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadDriveLogTask.this);
                        long taskId = item.getDriverTaskId();
                        long childTaskId = item.getChildTaskId();

                        Logger2.info(TAG," handle error " +taskId+" child task id " +childTaskId);

                        sendBroadcast(context, childTaskId, item.getOperateType(), false);

                        // A blank message skips the reassignment check; otherwise only a message
                        // containing RESIGN_TASK leads to deleting the local task.
                        if (StringUtils.isNotBlank(msg)) {
                            if (msg.contains(RESIGN_TASK)) {
                                // The error message mentions reassignment: clean up the local task.
                                String deptCode = item.getDeptCode();
                                DatabaseHelper.getInstance().countDriverTaskLogsByKey(taskId, deptCode);
                                // Deletes the task's local data by driver task id and department
                                // code; the log row itself was already passed to
                                // updateDriverTaskLog above.
                                DatabaseHelper.getInstance().deleteDriverTaskLocal(taskId, deptCode);
                            }
                        }
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String timeout, String msg) {
                        // The network path has no reassignment check, since there is no server
                        // message to match.
                        Logger2.info(TAG," network error " +item.getDriverTaskId()+" child task id " +item.getChildTaskId());
                        DatabaseHelper.getInstance().updateDriverTaskLog(id);
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadDriveLogTask.this);
                        sendBroadcast(context, item.getChildTaskId(), item.getOperateType(), false);
                    }
                }).execute();
    }

    /**
     * Extras are "childTaskId", "operateType" and the success flag, which is stored under the key
     * "updating_routing_ui".
     */
    private static void sendBroadcast(Context context, long taskId, int operateType, boolean uploadResult) {
        Intent intent = new Intent("task_log_uploaded");
        intent.putExtra("childTaskId", taskId);
        intent.putExtra("operateType", operateType);
        intent.putExtra("updating_routing_ui", uploadResult);
        context.sendBroadcast(intent);
    }

}
