/*
 * Uploads stored customized task templates. loadItems reads them all and adds their number to the
 * minute task counter; processItem converts each template and sends it with
 * CustomizeTaskTemplateSaveRequest. Success releases one count and then removes the template by
 * its serial. A server or network failure refreshes the upload tips and calls
 * updateCustomizeTaskTemplate for the serial, leaving the count held.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.request.CustomizeTaskTemplateSaveRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

/**
 * 定制化任务 template upload task
 */

public class UploadCustomizeTaskTemplateTask extends BackgroundTaskBase {

    private final ParallelTaskRunner<CustomizeTaskTemplateResult> helper = new ParallelTaskRunner<CustomizeTaskTemplateResult>() {

        @Override
        public void processItem(final CustomizeTaskTemplateResult item) {
            // Captured for the callbacks, which run later and use the serial as the only database
            // key.
            final String serial = item.getSerial();

            CustomizeTaskTemplateSaveRequest request = new CustomizeTaskTemplateSaveRequest(context);
            request.setTemplate(item.covertToCustomizeTaskTemplate())
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse api) {
                            // The count is released before the row is removed, so the counter
                            // drops even if the removal fails.
                            MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadCustomizeTaskTemplateTask.this);
                            DatabaseHelper.getInstance().removeCustomizeTaskTemplate(serial);
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String status, String msg) {
                            MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadCustomizeTaskTemplateTask.this);
                            // Both failure callbacks are identical; neither releases the count
                            // added for this template.
                            DatabaseHelper.getInstance().updateCustomizeTaskTemplate(serial);
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                @Override
                public void onNetworkError(String timeout, String msg) {
                    MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadCustomizeTaskTemplateTask.this);
                    DatabaseHelper.getInstance().updateCustomizeTaskTemplate(serial);
                }
            }).execute();
        }

        @Override
        public List<CustomizeTaskTemplateResult> loadItems() {
            List<CustomizeTaskTemplateResult> result = DatabaseHelper.getInstance().getAllCustomizeTaskTemplates();
            int itemSize = result.size();
            // One count per template, matched by one release per successful upload.
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadCustomizeTaskTemplateTask.this, itemSize);

            return result;
        }
    };

    public UploadCustomizeTaskTemplateTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        helper.runAll();
    }
}
