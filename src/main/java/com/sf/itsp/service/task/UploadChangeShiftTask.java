/*
 * Uploads stored shift handover records. loadItems fetches them from DatabaseHelper and adds their
 * number to the minute task counter, and processItem sends each one with ChangeShiftsSaveRequest.
 * Success removes the record by its shift serial, broadcasts "updating_routing_ui" and releases
 * one count. A server or network failure instead calls updateChangeShifts for the serial and
 * refreshes the upload tips, leaving that record's count held.
 */
package com.sf.itsp.service.task;

import android.content.Context;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.request.ChangeShiftsSaveRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 *
 * 交接班 upload task
 */

public class UploadChangeShiftTask extends BackgroundTaskBase {

    public static final String TAG = "UploadChangeShiftTask";

    public UploadChangeShiftTask(Context context) {
        super(context);
    }

    private final ParallelTaskRunner<ChangeShifts> helper = new ParallelTaskRunner<ChangeShifts>() {

        @Override
        public void processItem(final ChangeShifts item) {
            // The serial is captured here because the callbacks run after processItem returns and
            // use it as the database key.
            final String serial = item.getShiftsSerial();
            ChangeShiftsSaveRequest request = new ChangeShiftsSaveRequest(context);
            request.setChangeShifts(item)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse api) {
                            Logger2.info(TAG,context.getString(R.string.upload_change_shift_suc)
                                    +"UploadChangeShiftTask task id is : " + item.getTaskId());
                            DatabaseHelper.getInstance().removeChangeShifts(serial);
                            // Tells any receiver registered for "updating_routing_ui" that a
                            // handover record has been uploaded and removed.
                            context.sendBroadcast(new Intent("updating_routing_ui"));
                            MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadChangeShiftTask.this);
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String status, String msg) {
                            // Both failure callbacks do the same database and tip updates and
                            // release no count, so the count added in loadItems stays raised for
                            // this record.
                            DatabaseHelper.getInstance().updateChangeShifts(serial);
                            MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadChangeShiftTask.this);
                            Logger2.info(TAG,context.getString(R.string.upload_change_shift_fail)
                                    +"UploadChangeShiftTask task id is : " + item.getTaskId());
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                @Override
                public void onNetworkError(String status, String msg) {
                    DatabaseHelper.getInstance().updateChangeShifts(serial);
                    MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadChangeShiftTask.this);
                    Logger2.info(TAG,context.getString(R.string.upload_change_shift_fail)
                            +"UploadChangeShiftTask task id is : " + item.getTaskId());
                }
            }).execute();
        }

        @Override
        public List<ChangeShifts> loadItems() {
            List<ChangeShifts> changeShiftsList = DatabaseHelper.getInstance().getChangeShifts();
            int itemCount = changeShiftsList.size();
            Logger2.info(TAG,"UploadChangeShiftTask task fetch list size is : " + itemCount);

            // Counts are added per record here and released one per successful upload in the
            // success callback.
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadChangeShiftTask.this, itemCount);
            return changeShiftsList;
        }
    };

    @Override
    public void execute() {
        Logger2.info(TAG,"UploadChangeShiftTask running");
        helper.runAll();
    }

}
