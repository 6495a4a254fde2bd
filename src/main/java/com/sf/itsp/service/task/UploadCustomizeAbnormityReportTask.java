/*
 * Uploads customized task abnormity reports. loadItems returns every stored report without
 * touching the minute task counter, and processItem first writes the item's server path back to
 * its row, then sends the converted report with SaveAbnormityReportRequest. On success the row is
 * removed by its local id; on a server or network failure it goes through
 * archiveCustomizeTaskAbnormity instead. No broadcast or tip refresh follows either outcome.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveAbnormityReportRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * 定制化任务 upload task for customize abnormity reports
 */

public class UploadCustomizeAbnormityReportTask extends BackgroundTaskBase {

    public static final String TAG = "UploadCustomizeAbnormityReportTask";

    private final ParallelTaskRunner<CustomizeTaskAbnormityReportResult> helper =
            new ParallelTaskRunner<CustomizeTaskAbnormityReportResult>() {

        @Override
        public void processItem(final CustomizeTaskAbnormityReportResult item) {
            // The local id keys the delete or archive in the callbacks, which run after
            // processItem returns.
            final long localId = item.getLocalId();
            // This database write happens before the request is sent, so it is done whatever the
            // upload result.
            DatabaseHelper.getInstance().updateCustomizeTaskAbnormity(item, item.getServerPath());

            SaveAbnormityReportRequest request = new SaveAbnormityReportRequest(context);
            request.setReport(item.convertToCustomizeAbnormityReport())
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse api) {
                            Logger2.info(TAG,context.getString(R.string.upload_excep_suc)
                                    + "UploadAbnormityReport task id is : " + item.getAbnormitySerial());
                            DatabaseHelper.getInstance().removeCustomizeTaskAbnormity(localId);
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String status, String msg) {
                            // Both failure kinds archive by local id and only log; nothing here
                            // marks the row for another attempt.
                            DatabaseHelper.getInstance().archiveCustomizeTaskAbnormity(localId);
                            Logger2.info(TAG,context.getString(R.string.upload_excep_fail)
                                    + "UploadAbnormityReport task id is : " + item.getAbnormitySerial());
                        }
                    })
                    .setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String timeout, String msg) {
                            DatabaseHelper.getInstance().archiveCustomizeTaskAbnormity(localId);
                            Logger2.info(TAG,context.getString(R.string.upload_excep_fail)
                                    +"UploadAbnormityReport task id is : "+item.getAbnormitySerial());
                        }
                    }).execute();
        }

        @Override
        public List<CustomizeTaskAbnormityReportResult> loadItems() {
            // No addTaskCount here, which matches the callbacks: none of them releases or
            // refreshes a count.
            return DatabaseHelper.getInstance().getAllCustomizeTaskAbnormities();
        }
    };

    public UploadCustomizeAbnormityReportTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        Logger2.info(TAG,"UploadCustomizeAbnormityReport task running");
        helper.runAll();
    }
}
