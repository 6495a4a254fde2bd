/*
 * Uploads stored customized task logs. loadItems reads every log and adds their number to the
 * minute task counter, processItem passes each log to uploadTaskLog, and execute starts the
 * runner. uploadTaskLog converts the log and sends it with SaveTaskLogRequest; success removes the
 * log by its serial and releases one count, while a server or network failure calls
 * clearCustomizeTaskLogs with that serial and refreshes the upload tips without releasing.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveTaskLogRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

/**
 *
 * 上报定制化任务 task logs
 */

public class UploadCustomizeTaskLogResult extends BackgroundTaskBase {
    private final ParallelTaskRunner<CustomizeTaskLogResult> helper = new ParallelTaskRunner<CustomizeTaskLogResult>() {

        @Override
        public void processItem(final CustomizeTaskLogResult item) {
            uploadTaskLog(context, item);
        }

        @Override
        public List<CustomizeTaskLogResult> loadItems() {
            List<CustomizeTaskLogResult> logs = DatabaseHelper.getInstance().getAllCustomizeTaskLogs();
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadCustomizeTaskLogResult.this, logs.size());
            return logs;
        }
    };

    public UploadCustomizeTaskLogResult(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        helper.runAll();
    }


    /**
     * Returns as soon as the request is started; the outcome arrives in the callbacks, which key
     * every database call by the item's log serial.
     */
    public void uploadTaskLog(final Context context, final CustomizeTaskLogResult item) {
        SaveTaskLogRequest request = new SaveTaskLogRequest(context);
        request.setTaskLog(CustomizeTaskLogResult.convertFromCustomizeTaskLog(item))
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {
                        DatabaseHelper.getInstance().removeCustomizeTaskLog(item.getLogSerial());
                        MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadCustomizeTaskLogResult.this);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {
                        // Both failure kinds take this same path, so the count added in loadItems
                        // for this log stays raised.
                        DatabaseHelper.getInstance().clearCustomizeTaskLogs(item.getLogSerial());
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadCustomizeTaskLogResult.this);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String status, String msg) {
                DatabaseHelper.getInstance().clearCustomizeTaskLogs(item.getLogSerial());
                MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadCustomizeTaskLogResult.this);
            }
        }).execute();
    }

}
